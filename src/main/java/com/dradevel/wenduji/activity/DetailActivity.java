/*
 * Shows one topic's body in a WebView. onCreate sets the theme, the keep-screen-on flag and the
 * layout, then calls initView. initView wires the views, reads the "id" and "titlename" extras and
 * calls loadTopicDetail, which sends a GET through the HttpClient helper. The detailCallback
 * handler gets the reply: on stateCode 200 it points image sources at the server host, then either
 * loads the content as a URL or renders it as inline HTML. Any other stateCode shows the server's
 * message, and a network failure shows a generic toast.
 */
package com.dradevel.wenduji.activity;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dradevel.wenduji.R;
import com.dradevel.wenduji.kit.Configkit;
import com.dradevel.wenduji.kit.HttpClient;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends Activity{

    private WebView webView;
    private int id;
    private String titlename;
    private TextView title;

    /**
     * The callbacks write into webView, so initView has to assign webView before it starts the
     * request that uses this handler.
     */
    AsyncHttpResponseHandler detailCallback=new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            try {
                // The body is decoded as UTF-8 and read as an envelope with stateCode, message and
                // result fields. A decoding or JSON error is only printed, and the page stays
                // blank.
                String result=new String(bytes,"UTF-8");
                JSONObject object=new JSONObject(result);
                Log.d("onSuccess",i+"onSuccess"+result);
                int stateCode=object.getInt("stateCode");
                if (stateCode!=200) {
                    Toast.makeText(DetailActivity.this,"" + object.getString("message"), Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject result_obj=object.getJSONObject("result");
                    // 图片地址补全为服务器地址
                    String content=result_obj.getString("content").replaceAll("src=\"","src=\""+ Configkit.HOST);
                    String header="";
                    if(content.length()>4){
                        header=content.substring(0,4);
                    }
                    if(header.contains("http")) {
                        webView.loadUrl(content);
                    }else{
                        // No base URL is passed because the image sources were already prefixed
                        // with Configkit.HOST above.
                        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            Log.d("onFailure","onFailure"+bytes+"statude==="+i);
            Toast.makeText(DetailActivity.this,R.string.request_fails,Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onStart() {
            Log.d("onStart","onStartonStartonStart");
        }
    };

    /**
     * HttpClient is configured through static calls, so the headers are cleared and the proxy is
     * set before each request. The id travels in params, and the first JSON object is sent empty.
     */
    public void loadTopicDetail(int id, AsyncHttpResponseHandler handler) {
        JSONObject jsonObject=new JSONObject();
        JSONObject params=new JSONObject();
        try {
            params.put("id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String path="/api/topic/detail?";
        HttpClient.clearHeader();
        HttpClient.setUseProxy();
        HttpClient.getEx(path, jsonObject, params, handler);
    }

    public void initView(){
        webView= (WebView) findViewById(R.id.webView);
        title= (TextView) findViewById(R.id.titlexq);
        WebSettings webSettings=webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置是否支持变焦
        webView.getSettings().setSupportZoom(false);
        //是否使用内置的变焦机制
        webView.getSettings().setBuiltInZoomControls(false);
        //设置是否使用宽视口
        webView.getSettings().setUseWideViewPort(true);
        //设置布局方式
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //内容缩放至屏幕大小
        webView.getSettings().setLoadWithOverviewMode(true);
        ImageView back= (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent=getIntent();
        // A missing "id" extra gives 0, and that value is still sent to the server.
        id= intent.getIntExtra("id",0);
        Log.d("id==",""+id);
        titlename=getIntent().getStringExtra("titlename");
        title.setText(titlename);
        loadTopicDetail(id,detailCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.activity);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_detail);
        initView();
    }
}
