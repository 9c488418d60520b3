/*
 * Posts a third-party login for one user to the thirdlogin endpoint through HttpClient, with the
 * result delivered to the caller's async callback.
 */
package com.dradevel.wenduji.kit;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户第三方登陆请求
 */
public class ThirdLoginHttp {

    /**
     * 第三方登陆接口
     *
     * @param openId 用户唯一id
     * @param name   名字
     * @param url    头像url地址
     */
    public static void getThirdLogin(String openId, String name, String url, AsyncHttpResponseHandler callback) {
        JSONObject object = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            json.put("openId", openId);
            json.put("name", name);
            json.put("imgUrl", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.clearHeader();
        HttpClient.setUseProxy();
        // Runs after clearHeader() and setUseProxy(). object is passed empty, and openId, name and
        // imgUrl travel only in json.
        HttpClient.postEx("/api/user/thirdlogin?", object, json, callback);
    }
}
