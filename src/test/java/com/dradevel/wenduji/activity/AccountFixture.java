package com.dradevel.wenduji.activity;

import com.alibaba.fastjson.JSON;
import com.dradevel.wenduji.App;
import com.dradevel.wenduji.kit.Configkit;
import com.dradevel.wenduji.kit.HttpClient;
import com.dradevel.wenduji.models.Temperature;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

import server.TestServer;

/** Test helper for the account screens: a user logged in on the server stand-in. */
final class AccountFixture {

    private AccountFixture() {
    }

    /**
     * Registers name (password "secret1") through the app's HttpClient and keeps the reply as the
     * logged-in user, with the user in the saved accounts, as a login from the accounts grid leaves them.
     */
    static JSONObject loggedIn(String name) throws Exception {
        JSONObject params = new JSONObject().put("username", name).put("password", "secret1").put("password2", "secret1");
        JSONObject user = TestServer.reply(h -> HttpClient.postEx("/api/user/reg?", null, params, h)).getJSONObject("result");
        App.me().getShare().edit().putString(Configkit.USER, user.toString())
                .putString(Configkit.Temperature, JSON.toJSONString(Collections.singletonList(
                        new Temperature(1, "", name, name, "secret1", 0, name, user.getString("uuid"))))).apply();
        return user;
    }

    /** A field of the stored logged-in user ("" when none is stored). */
    static String stored(String field) {
        try {
            return new JSONObject(App.me().getShare().getString(Configkit.USER, "")).optString(field);
        } catch (JSONException e) {
            return "";
        }
    }
}
