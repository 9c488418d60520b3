/*
 * Lists articles fetched page by page from the server in a pull-to-refresh list, and opens a
 * detail screen for a tapped article. onRefresh and onLoadMore both call loadArticles with the
 * shared requestCallback. That callback parses the JSON reply, appends each article to the list
 * behind the adapter and stops the list's refresh or load-more state. pageIndex and loadingMore
 * are shared by the request methods and the callback, and they tell the callback which kind of
 * request it is answering. On a first-page reply, the callback also keeps a string of article ids
 * in shared preferences and may raise a new-articles flag.
 */
package com.dradevel.wenduji.activity;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dradevel.wenduji.App;
import com.dradevel.wenduji.R;
import com.dradevel.wenduji.adapter.SystemInfoAdapter;
import com.dradevel.wenduji.kit.HttpClient;
import com.dradevel.wenduji.models.SystemInfoModel;
import com.dradevel.wenduji.utils.XListView;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthKnowActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private XListView listView;
    private SystemInfoAdapter adapter;
    /**
     * The same LinkedList is passed to the adapter; the code here only adds to it or clears it.
     */
    private List<SystemInfoModel> articles = null;
    /**
     * Page number of the latest request; it starts at 1 and steps back by one when a load-more
     * fails.
     */
    private int pageIndex = 1;
    /**
     * Stays true from a load-more until the next refresh; the callback uses it to choose
     * stopLoadMore over stopRefresh and to skip id recording.
     */
    private boolean loadingMore = false;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.activity);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_health_know);
        ImageView back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        listView = (XListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        listView.setRefreshTime();
        listView.setXListViewListener(this, 1);
        articles = new LinkedList<SystemInfoModel>();
        // The cast holds because articles was just created as a LinkedList.
        adapter = new SystemInfoAdapter((LinkedList<SystemInfoModel>) articles, this);
        listView.setAdapter(adapter);
        // Loads the first page at once, as a pull-to-refresh would.
        onRefresh(1);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh(int id) {
        // Clearing the flag first makes the callback treat the reply as a first page, so its ids
        // are recorded and it ends with stopRefresh.
        loadingMore = false;
        // The list is cleared, and the adapter told, before the request.
        articles.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        loadArticles(pageIndex,requestCallback);
    }

    @Override
    public void onLoadMore(int id) {
        Log.d("加载更多","加载更多");
        loadingMore = true;
        // The page number rises before the request, e.g. after page 1 the first load-more asks for
        // page 2.
        pageIndex++;
        loadArticles(pageIndex,requestCallback);
    }


    /**
     * Sends a GET to the topic endpoint with the page number as its only parameter, and the reply
     * goes to httpCallback.
     */
    public void loadArticles(int pageIndex, AsyncHttpResponseHandler httpCallback) {

        // headers stays empty; only the page number goes out, in requestParams.
        JSONObject headers = new JSONObject();
        JSONObject requestParams = new JSONObject();


        try {
            // If this put fails, the exception is only logged and the request goes out without a
            // page number.
            requestParams.put("page", pageIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The shared client's headers are cleared and its proxy setting is applied before each
        // request.
        HttpClient.clearHeader();
        HttpClient.setUseProxy();
        HttpClient.getEx("/api/topic/", headers,requestParams, httpCallback);
    }

    /**
     * One handler serves both refreshes and load-mores; only loadingMore tells them apart.
     */
    AsyncHttpResponseHandler requestCallback = new AsyncHttpResponseHandler() {
        @Override
        public void onStart() {
            Log.d("onStart", "onStartonStartonStart");
        }
        @Override
        public void onSuccess(int statusCode, Header[] headers,  byte[] responseBody) {
            String resString = null;
            try {
                // The body is decoded as UTF-8; a malformed body or a missing key ends in an
                // exception that is only logged, and the list's refresh or load state is not
                // stopped.
                resString = new String(responseBody, "UTF-8");
                JSONObject jsonObject = new JSONObject(resString);
                Log.d("onSuccess", statusCode + "onSuccess" + resString);

                if (jsonObject.getInt("stateCode") == 200) {
                    // Joins the ids, each between commas, e.g. ids 12, 3 and 45 give ",12,,3,,45,".
                    StringBuilder idBuilder = new StringBuilder();
                    JSONArray articlesArr = jsonObject.getJSONArray("result");
                    for (int i = 0; i < articlesArr.length(); i++) {
                        JSONObject articleObj = articlesArr.getJSONObject(i);
                        idBuilder.append(",").append(articleObj.getInt("id")).append(",");
                    }
                    String recordedIds = App.me().getShare().getString("PushConentRecordIDKEY", "");
                    // Only the first page is recorded. A page whose id string is already inside the
                    // stored string changes nothing, and an empty result gives "", which always
                    // matches. Otherwise the new string replaces the stored one. The new-article
                    // flag is set only if the new string is at least as long as the old one, e.g.
                    // stored ",12,,3," and new ",67,,12,,3," sets it.
                    if (!loadingMore && !recordedIds.contains(idBuilder)) {
                        App.me().getShare().edit().putString("PushConentRecordIDKEY",idBuilder.toString()).apply();
                        if (idBuilder.length()>=recordedIds.length()) {
                            //有新文章
                            App.me().getShare().edit().putBoolean("IsExistNewArticlesKey",true).apply();
                        }
                    }
                }

                // A non-200 response shows the server's message, adds nothing to the list and ends
                // the refresh or load.
                if (jsonObject.getInt("stateCode") != 200) {
                    Toast.makeText(HealthKnowActivity.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    listView.stopRefresh();
                    return;
                }

                // Each element needs cover, id, title, add_time and content; a missing one stops
                // the loop, keeping the rows added so far but not notifying the adapter.
                JSONArray resultArr = jsonObject.getJSONArray("result");
                for (int i = 0; i < resultArr.length(); i++) {
                    JSONObject articleObj = resultArr.getJSONObject(i);
                    articles.add(new SystemInfoModel(articleObj.getString("cover"), articleObj.getInt("id"), articleObj.getString("title"), articleObj.getString("add_time"), articleObj.getString("content")));
                }

                adapter.notifyDataSetChanged();
                if (!loadingMore) {
                    listView.stopRefresh();
                } else {
                    listView.stopLoadMore();
                }



                // A reply with fewer than 10 articles is taken as the last page and turns
                // pull-to-load off, while 10 or more turns it back on; e.g. 7 articles end
                // load-more.
                if (resultArr.length() < 10) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Log.d("onFailure", "onFailure" + responseBody + "statude===" + statusCode);
            Toast.makeText(HealthKnowActivity.this, R.string.request_fails, Toast.LENGTH_SHORT).show();
            listView.stopRefresh();
            // The page that failed is asked for again by the next load-more.
            if (loadingMore) {
                pageIndex--;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 and positions past the list are ignored; position n maps to articles[n - 1],
        // e.g. a tap at position 1 opens the first article.
        if (position > articles.size() || position == 0) {
            return;
        }


        Log.d("点击了我", "position" + position + ":" + articles.get(position - 1).getId());
        // The detail screen receives the title under "titlename" and the article id under "id".
        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtra("titlename", articles.get(position - 1).getTitle());
        intent.putExtra("id", articles.get(position - 1).getId());
        startActivity(intent);
    }
}
