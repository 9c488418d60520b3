/*
 * Runs a QQ login through the Tencent SDK as soon as it is created, and returns the user's profile
 * to the caller. onClickLogin creates the static Tencent instance and starts the login with
 * loginListener. onActivityResult routes the SDK's result back to that listener.
 * AuthListener.onComplete rejects a null or empty response, records the openid and calls
 * handleResult, which LoginListener overrides to store the token and call updateUserInfo.
 * UserInfoListener then sets the result and finishes; a cancel or an error finishes without a
 * result.
 */
package com.dradevel.wenduji.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.dradevel.wenduji.R;
import com.dradevel.wenduji.kit.Util;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQActivity extends Activity{

    private final static String TAG = QQActivity.class.getName();

    //这里注意换成注册申请的appid
    public static String mAppid;

    private Context context;
    private ImageView imageView;


    /**
     * Static so that ready and initOpenidAndToken can use it without an instance. It stays null
     * until onClickLogin runs.
     */
    public static Tencent mTencent;

    private static boolean isServerSideLogin = false;

    String name,imgurl,openid;

    private UserInfo mInfo;

    private SharedPreferences share;

    /**
     * Reads access_token, expires_in and openid from the login response. A missing key throws and
     * is caught silently, so the Tencent session is left as it was.
     */
    public static void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!token.equals("") || token != null && !expires.equals("") || expires != null && !openId.equals("")
                    || openId != null) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);

            }
        } catch (Exception e) {
        }
    }



    private void onClickLogin() {
        mAppid = "YOUR_QQ_APP_ID";
        mTencent = Tencent.createInstance(mAppid, this);
        mTencent.login(this, "all", loginListener);
        isServerSideLogin = false;
        Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
    }

    IUiListener loginListener = new LoginListener(this);

    /**
     * Returns false when no Tencent instance exists. Otherwise it needs a valid session and an
     * openid, and shows a toast prompt when either is missing.
     */
    public static boolean ready(Context context) {
        if (mTencent == null) {
            return false;
        }
        boolean ready = mTencent.isSessionValid() && mTencent.getQQToken().getOpenId() != null;
        if (!ready) {
            Toast.makeText(context, "login and get openId first, please!", Toast.LENGTH_SHORT).show();
        }
        return ready;
    }

    /**
     * 获取当前登录QQ用户的信息
     */
    final void updateUserInfo() {
        // Asks for the profile only with a valid session; UserInfoListener receives the reply.
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new UserInfoListener(this);
            mInfo = new UserInfo(this, mTencent.getQQToken());
            mInfo.getUserInfo(listener);
        }
    }

    /**
     * Base login listener. handleResult does nothing here, and LoginListener overrides it to
     * continue the login.
     */
    class AuthListener implements IUiListener {
        @Override
        public void onCancel() {
            Util.toastMessage(QQActivity.this, "onCancel: ");
            Util.dismissDialog();
            finish();
            if (isServerSideLogin) {
                isServerSideLogin = false;
            }
        }

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                // The locale's country picks the message: "CN" gets Chinese text, and any other
                // country gets English.
                if(getResources().getConfiguration().locale.getCountry().equals("CN")) {
                    Util.showResultDialog(QQActivity.this, "", "登录失败");
                }else{
                    Util.showResultDialog(QQActivity.this, "", "Login failed.");
                }
                return;
            } else {
                JSONObject jsonResponse = (JSONObject) response;
                // An empty JSON object is treated the same as a null response.
                if (null != jsonResponse && jsonResponse.length() == 0) {
                    if(getResources().getConfiguration().locale.getCountry().equals("CN")) {
                        Util.showResultDialog(QQActivity.this, "", "登录失败");
                    }else{
                        Util.showResultDialog(QQActivity.this, "", "Login failed.");
                    }
                    return;
                }
                // If openid is missing, the error is only printed, openid keeps its earlier value,
                // and handleResult still runs.
                try {
                    Log.d("openid",""+jsonResponse.getString("openid"));
                    openid=jsonResponse.getString("openid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                handleResult((JSONObject)response);
            }
        }

        @Override
        public void onError(UiError e) {
            Util.toastMessage(QQActivity.this, "onError: " + e.errorDetail);
            Util.dismissDialog();
            finish();
        }


        protected void handleResult(JSONObject jsonObject){

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
        // Only results with these two request codes are passed to the SDK, which reports them to
        // loginListener.
        if (requestCode == 11101 ||
                requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_qq);
        context=this;
        // Login starts immediately on creation, with no user action needed.
        onClickLogin();
    }
}
