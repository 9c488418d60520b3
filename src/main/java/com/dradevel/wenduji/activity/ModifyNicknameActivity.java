/*
 * Edits the user's nickname. start passes in the current name and the uuid, and the page shows
 * that name for editing. Save posts the uuid and new name to the update_info API. On success the
 * reply replaces the stored user and the matching saved-account entry is renamed. The main title
 * is then refreshed, a score update is sent and the page closes; the server's message is shown
 * either way.
 */
package com.dradevel.wenduji.activity;

import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.AsyncHttpResponseHandler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dradevel.wenduji.App;
import com.dradevel.wenduji.MainActivity;
import com.dradevel.wenduji.R;
import com.dradevel.wenduji.listener.ApiCallBack;
import com.dradevel.wenduji.kit.Configkit;
import com.dradevel.wenduji.kit.ApiKit;
import com.dradevel.wenduji.kit.ScoreRepository;
import com.dradevel.wenduji.models.ApiMsg;
import com.dradevel.wenduji.models.Temperature;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyNicknameActivity extends Activity {
    private EditText nicknameEdit;
    /**
     * nickname must not be null, because onCreate calls length() on it. NEW_TASK allows starting
     * this page from a non-Activity context.
     */
    public static void start(Context context, String nickname, String uuid) {
        Intent intent = new Intent(context, ModifyNicknameActivity.class);
        intent.putExtra("nickname", nickname);
        intent.putExtra("uuid", uuid);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_modify_nickname);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nicknameEdit = (EditText) findViewById(R.id.et_nick_name);
        nicknameEdit.setText(getIntent().getStringExtra("nickname"));
        // Puts the cursor after the last character of the current name.
        nicknameEdit.setSelection(getIntent().getStringExtra("nickname").length());
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; a name of spaces is sent.
                if (nicknameEdit.getText().toString().length() == 0) {
                    App.me().toast("请输入昵称~");
                    return;
                }
                RequestParams params = new RequestParams();
                // The request uses the uuid from the intent; the list lookup below uses the uuid
                // in the stored reply instead.
                params.addBodyParameter("uuid", getIntent().getStringExtra("uuid"));
                params.addBodyParameter("type_name", "name");
                params.addBodyParameter("value", nicknameEdit.getText().toString());
                ApiKit.send(HttpRequest.HttpMethod.POST, ApiKit.getUrl("api/user/update_info"), params, new ApiCallBack() {
                    @Override
                    public synchronized void onSuccess(ApiMsg msg) throws Exception {
                        if (msg.isSuccess()) {
                            // The reply's result replaces Configkit.USER. uuid is then read back from
                            // it to find the matching entry in the local list.
                            JSONObject result = new JSONObject(msg.getResult());
                            App.me().getShare().edit().putString(Configkit.USER, result.toString()).apply();
                            String savedAccounts = App.me().getShare().getString(Configkit.Temperature, "");
                            List<Temperature> temperatures = new ArrayList<>();
                            // Nothing stored yet leaves the list empty: there is no entry to rename.
                            if (!savedAccounts.equals("")) {
                                temperatures.addAll(JSON.parseArray(savedAccounts, Temperature.class));
                            }
                            String userJson = App.me().getShare().getString(Configkit.USER, "");
                            String uuid = "";
                            // Configkit.USER was written just above, so this is empty only when
                            // the reply's result serialised to an empty string.
                            if (!userJson.equals("") && userJson != null) {
                                try {
                                    JSONObject tempJsonObject = new JSONObject(userJson);
                                    uuid = tempJsonObject.getString("uuid");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Only the first matching entry is renamed, and the list is saved
                                // only then; with no match the saved list is left as it was.
                                for (int i = 0; i < temperatures.size(); i++) {
                                    if (temperatures.get(i).getUdid().equals(uuid)) {
                                        temperatures.get(i).setName(nicknameEdit.getText().toString());
                                        App.me().getShare().edit().putString(Configkit.Temperature, JSON.toJSONString(temperatures)).apply();
                                        break;
                                    }
                                }
                            }
                            // The new name shows in the main title.
                            MainActivity.setUserTitle();
                            // The "昵称设置成功." toast appears only if this score update succeeds; a
                            // failure is silent.
                            ScoreRepository.update(15, new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                    App.me().toast("昵称设置成功.");
                                }

                                @Override
                                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                                }
                            }, 1);
                            // The page closes before the message toast below is shown.
                            ModifyNicknameActivity.this.finish();
                        }
                        // Shown for failed as well as successful updates.
                        App.me().toast(msg.getMessage());
                    }

                    @Override
                    public void onFailure(Exception e, String msg) {
                        // Failure handling is left to ApiCallBack's default.
                        super.onFailure(e, msg);
                    }
                });
            }
        });

    }
}
