/*
 * Both calls build their parameters from user(), which parses the stored user JSON for its id.
 * They then clear the shared client headers and send the request through HttpClient.getEx, and the
 * response goes straight to the given handler.
 */
package com.dradevel.wenduji.kit;

import com.dradevel.wenduji.App;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分: the logged-in user's points history, and reporting a finished task (10 phone bound, 14 avatar
 * uploaded, 15 nickname set) to the server, which adds its points.
 */
public class ScoreRepository {

    public static void getScoreList(AsyncHttpResponseHandler callback) {
        HttpClient.clearHeader();
        HttpClient.getEx("/api/user/score_list?", null, user(), callback);
    }

    /** times: how often the task was done here, always 1; the server counts each report once. */
    public static void update(int taskId, AsyncHttpResponseHandler callback, int times) {
        JSONObject params = user();
        try {
            // The task id goes in as a string, as user_id does.
            params.put("task_id", "" + taskId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.clearHeader();
        HttpClient.getEx("/api/user/score_task?", null, params, callback);
    }

    /** user_id of the stored user (Configkit.USER); none when nobody is logged in. */
    private static JSONObject user() {
        JSONObject params = new JSONObject();
        try {
            // An empty stored value makes new JSONObject throw, so the catch leaves params empty
            // and the request goes out without user_id.
            params.put("user_id", "" + new JSONObject(App.me().getShare().getString(Configkit.USER, "")).getInt("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
