/*
 * Shows the user's score history as a two-line list, with a description and signed amount over a
 * time. onCreate binds a SimpleAdapter to the records list, then makes one request through
 * ScoreRepository.getScoreList. The success handler appends one map per record to that same list
 * and notifies the adapter, and the tip text then shows an empty message or is hidden. A failed
 * request leaves the list empty and the tip as the layout defines it.
 */
package com.dradevel.wenduji.activity;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dradevel.wenduji.R;
import com.dradevel.wenduji.kit.ScoreRepository;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralDetailActivity extends Activity {

    ListView listView;
    private SimpleAdapter adapter;
    /**
     * The adapter holds this list itself, so records must be added to it in place rather than
     * replaced, followed by notifyDataSetChanged.
     */
    private List<Map<String, String>> records = new ArrayList<>();

    public static void start(Context context){
        Intent intent = new Intent(context, IntegralDetailActivity.class);
        // Started without the new-task flag, so it expects an Activity context.
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.activity);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_integral_detail);
        final TextView tipView = (TextView) findViewById(R.id.tv_tip);
        // Keys desc and time feed text1 and text2 of the platform two-line item layout.
        adapter = new SimpleAdapter(IntegralDetailActivity.this,
                records, android.R.layout.simple_list_item_2, new String[]{"desc", "time"},
                new int[]{android.R.id.text1, android.R.id.text2});
        listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(adapter);

        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Fetched once per creation; unlike the task centre, this screen does not refresh on
        // resume.
        ScoreRepository.getScoreList(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String result = new String(bytes, "UTF-8");
                    JSONObject response = new JSONObject(result);
                    JSONObject info = response.getJSONObject("result");
                    JSONArray score_list = info.getJSONArray("score_list");
                    for (int j = 0; j < score_list.length(); j++) {
                        JSONObject from = score_list.getJSONObject(j);
                        String time = from.getString("time");
                        Map<String, String> level = new HashMap<>();
                        int addScore = from.getInt("add_score");
                        // Negative amounts carry their own minus sign, so only a space is added:
                        // for a desc_score of X, add_score 5 gives "X +5", -3 gives "X -3" and 0
                        // gives "X +0".
                        level.put("desc", "" + from.getString("desc_score")+(addScore<0?" ":" +")
                                + from.getInt("add_score") + "");
                        level.put("time", time);
                        records.add(level);
                    }
                    // A JSONException partway through the loop skips this check and the notify
                    // call, so records added before the bad item stay in the list while the tip
                    // and adapter are not updated.
                    if(records.size() == 0){
                        tipView.setText("暂无积分记录");
                    }else{
                        tipView.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored: no message is shown and the tip keeps its layout text.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });
    }
}
