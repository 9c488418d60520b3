/*
 * Runs a task centre screen: on every resume it requests the user's score tasks from the server,
 * shows the returned score, and splits the reply into daily, once and high task lists shown in
 * three tabs. loadTasks builds the request from the user JSON stored in shared preferences.
 * taskCallback parses and orders the reply. showTaskLists hands the lists to the fragments and
 * rewires the segment control so that tab clicks swap fragments in one container. Fragments are
 * created lazily and kept in fields, so later refreshes update them in place, and the SDKs set up
 * in onCreate are released in onDestroy.
 */
package com.dradevel.wenduji.activity;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.waps.AppConnect;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dlnetwork.DevInit;
import com.dradevel.wenduji.App;
import com.dradevel.wenduji.R;
import com.dradevel.wenduji.bean.TaskItem;
import com.dradevel.wenduji.fragment.DailyTaskFragment;
import com.dradevel.wenduji.fragment.HighTaskFragment;
import com.dradevel.wenduji.fragment.OnceTaskFragment;
import com.dradevel.wenduji.kit.HttpClient;
import com.dradevel.wenduji.kit.Configkit;
import com.sevenheaven.segmentcontrol.SegmentControl;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralActivity extends AppCompatActivity{
    /**
     * Each fragment stays null until its tab is first shown, then is reused so that refreshes only
     * call setTasks on it.
     */
    private OnceTaskFragment onceFragment;
    private HighTaskFragment highFragment;
    private DailyTaskFragment dailyFragment;
    /**
     * Displays the score string from the last successful task response; tapping it opens the score
     * history screen.
     */
    private TextView scoreView;

    public static void start(Context context) {
        Intent intent = new Intent(context, IntegralActivity.class);
        // The new-task flag lets callers start this screen from a non-Activity context such as the
        // application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.activity);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_integral);
        getSupportActionBar().hide();
        // Reports one analytics event each time the activity is created, not on each resume.
        StatService.onEvent(App.me(), "IntoTaskCentre", "进入任务中心", 1);
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scoreView = (TextView)findViewById(R.id.tv_current_score);
        scoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntegralDetailActivity.start(IntegralActivity.this);
            }
        });

        // The AppConnect instance obtained here is closed in onDestroy.
        AppConnect.getInstance("",     //应用ID
                "default",    //渠道ID
                this);

        // Without a stored user the uuid is not passed to either SDK; a malformed stored JSON or a
        // missing uuid key throws JSONException, which is only printed and skips the remaining SDK
        // calls in this block.
        String userJson = App.me().getShare().getString(Configkit.USER, "");
        if(userJson.equals("")||userJson==null){

        }else{
            try {
                Log.d("user====",""+userJson);
                JSONObject user = new JSONObject(userJson);

                // pass the stored user's uuid to the SDKs
                xcv.sde.dfa.b.a_2 YouPointsManager = xcv.sde.dfa.b.a_2.a(this);
                YouPointsManager.a(user.getString("uuid"));
                YouPointsManager.a(true);

                DevInit.initGoogleContext(this, "");
                DevInit.setCurrentUserID(this, user.getString("uuid"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // These calls run whether or not a user was found, after any uuid has been set above.
        xcv.sde.dfa.a_2.a(this).a("", "", true);
        xcv.sde.dfa.b.a_2 YouPointsManager = xcv.sde.dfa.b.a_2.a(this);
        YouPointsManager.a();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppConnect.getInstance(this).close();

        // Calls b() on the same manager on which onCreate called a(), pairing the two over the
        // activity's lifetime.
        xcv.sde.dfa.b.a_2 YouPointsManager = xcv.sde.dfa.b.a_2.a(this);
        YouPointsManager.b();
    }


    /**
     * On the first call it creates the daily fragment with the list and puts it in the container;
     * later calls only push the new list into the existing fragment and leave whichever tab is
     * showing in place.
     */
    private void showDailyTasks(List<TaskItem> tasks){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if(dailyFragment == null){
            dailyFragment = dailyFragment.newInstance("", tasks);
            transaction.replace(R.id.layFragme, dailyFragment).commitAllowingStateLoss();
        }else{
            dailyFragment.setTasks(tasks);
        }

    }

    /**
     * Static, so it can be called without an activity instance; sends a GET with the stored user's
     * numeric id and a task_id of -1 as parameters and an empty header object. If no user is
     * stored, or the stored JSON or its id cannot be read, the params stay empty and the request
     * is still sent.
     */
    public static void loadTasks(AsyncHttpResponseHandler callback){
        JSONObject headers = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            String userJson = App.me().getShare().getString(Configkit.USER, "");
            if(userJson.equals("")||userJson==null){

            }else {
                Log.d("user====","" + userJson);
                JSONObject user = new JSONObject(userJson);
                params.put("user_id", "" + user.getInt("id"));
                params.put("task_id", "-1");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // HttpClient is configured through static calls, so headers left by an earlier request are
        // cleared and proxy use is set just before this one.
        HttpClient.clearHeader();
        HttpClient.setUseProxy();
        HttpClient.getEx("/api/user/score_task?", headers, params, callback);
    }
    /**
     * Called after every successful response. Existing once and high fragments get the new lists
     * directly, and the click listener is replaced each time so it captures the latest lists for
     * fragments not yet created; a tab index outside 0 to 2 does nothing.
     */
    private void showTaskLists(final List<TaskItem> dailyTasks, final List<TaskItem> onceTasks, final List<TaskItem> highTasks){
        SegmentControl segmentControl = (SegmentControl)findViewById(R.id.segment_control);

        showDailyTasks(dailyTasks);
        if(onceFragment != null){
            onceFragment.setTasks(onceTasks);
        }
        if(highFragment != null){
            highFragment.setTasks(highTasks);
        }
        segmentControl.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(final int index) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                switch (index){
                    case 0:
                        if(dailyFragment == null)
                            dailyFragment = dailyFragment.newInstance("", dailyTasks);
                        transaction.replace(R.id.layFragme, dailyFragment).commitAllowingStateLoss();
                        break;
                    case 1:
                        if(onceFragment == null)
                            onceFragment = onceFragment.newInstance("", onceTasks);
                        transaction.replace(R.id.layFragme, onceFragment).commitAllowingStateLoss();
                        break;
                    case 2:
                        if(highFragment == null)
                            highFragment = highFragment.newInstance("", highTasks);
                        transaction.replace(R.id.layFragme, highFragment).commitAllowingStateLoss();
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume means the score and task states update after returning from
        // the history screen or from another app.
        refreshTasks();
    }

    public void refreshTasks(){
        loadTasks(taskCallback);
    }

    /**
     * One handler instance serves every refresh.
     */
    AsyncHttpResponseHandler taskCallback = new AsyncHttpResponseHandler() {
        @Override
        public void onStart() {
            Log.d("onStart","onStartonStartonStart");
        }
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            try {
                String result = new String(bytes, "UTF-8");
                JSONObject resposne = new JSONObject(result);
                // Any missing key throws JSONException, which is only printed; the score is set
                // before the task arrays are parsed, so a failure in a task item leaves the new
                // score shown with the old lists.
                JSONObject resultdata = resposne.getJSONObject("result");
                JSONArray daily_tasks = resultdata.getJSONArray("daily_tasks");
                JSONArray once_tasks = resultdata.getJSONArray("once_tasks");
                JSONArray high_tasks = resultdata.getJSONArray("high_tasks");
                String score = resultdata.getString("score");
                scoreView.setText(score);

                List<TaskItem> dailyTasks = new ArrayList<>();

                // Collects the state-1 tasks of the list being built; it is cleared before each
                // later list so done tasks from one category do not leak into the next.
                List<TaskItem> doneTasks = new ArrayList<>();
                // state 0 keeps its order, state 1 goes last, any other state goes first
                for (int j = 0; j < daily_tasks.length(); j++) {
                    JSONObject temp_obj = daily_tasks.getJSONObject(j);
                    TaskItem task = new TaskItem(temp_obj.getInt("id"),
                            temp_obj.getString("name"), temp_obj.getString("desc"),
                            temp_obj.getString("url"), temp_obj.getString("icon_url"), temp_obj.getInt("score"),
                            temp_obj.getInt("state"), temp_obj.getInt("type"));

                    if (task.getState() == 0) {
                        dailyTasks.add(task);
                    } else if (task.getState() == 1) {
                        doneTasks.add(task);
                    } else {
                        // Example for states A0, B1, C2, D0, E3 in response order: A gives [A], B
                        // goes to doneTasks, C gives [C, A], D gives [C, A, D], E gives [E, C, A,
                        // D], and the append yields [E, C, A, D, B], so tasks with other states
                        // come out in reverse response order.
                        dailyTasks.add(0, task);
                    }
                }
                dailyTasks.addAll(doneTasks);
                List<TaskItem> onceTasks = new ArrayList<>();
                doneTasks.clear();
                for (int j = 0; j < once_tasks.length(); j++) {
                    JSONObject temp_obj = once_tasks.getJSONObject(j);
                    TaskItem task = new TaskItem(temp_obj.getInt("id"),
                            temp_obj.getString("name"), temp_obj.getString("desc"),
                            temp_obj.getString("url"), temp_obj.getString("icon_url"), temp_obj.getInt("score"),
                            temp_obj.getInt("state"), temp_obj.getInt("type"));

                    if (task.getState() == 0) {
                        onceTasks.add(task);
                    } else if (task.getState() == 1) {
                        doneTasks.add(task);
                    } else {
                        onceTasks.add(0, task);
                    }
                }
                onceTasks.addAll(doneTasks);

                doneTasks.clear();
                List<TaskItem> highTasks = new ArrayList<>();
                for (int j = 0; j < high_tasks.length(); j++) {
                    JSONObject temp_obj = high_tasks.getJSONObject(j);
                    TaskItem task = new TaskItem(temp_obj.getInt("id"),
                            temp_obj.getString("name"), temp_obj.getString("desc"),
                            temp_obj.getString("url"), temp_obj.getString("icon_url"), temp_obj.getInt("score"),
                            temp_obj.getInt("state"), temp_obj.getInt("type"));
                    // Same ordering as the daily and once lists.
                    if (task.getState() == 0) {
                        highTasks.add(task);
                    } else if (task.getState() == 1) {
                        doneTasks.add(task);
                    } else {
                        highTasks.add(0, task);
                    }
                }
                highTasks.addAll(doneTasks);
                // Handing off only after all three lists parse means a bad item leaves every tab
                // unchanged.
                showTaskLists(dailyTasks, onceTasks, highTasks);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            // Only logs the status code; the score and tabs keep whatever the last success showed.
            Log.d("onFailure", "onFailure" + bytes+"statude==="+i);
        }
    };

    /**
     * Builds a toast from the toast_style layout with the score icon and the given title and text,
     * centred with a 12 by 20 pixel offset and shown for the long duration.
     */
    public void showScoreToast(String title, String text){
        LayoutInflater inflater = getLayoutInflater();

        View layout = inflater.inflate(R.layout.toast_style, null);

        ImageView image = (ImageView) layout.findViewById(R.id.tvImageToast);
        image.setImageResource(R.drawable.score_tip);
        TextView titleView = (TextView)layout.findViewById(R.id.tvTitleToast);
        titleView.setText(title);
        TextView tv = (TextView) layout.findViewById(R.id.tvTextToast);
        tv.setText(text);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 12, 20);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
