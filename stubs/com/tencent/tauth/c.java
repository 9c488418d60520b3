package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/**
 * Stand-in for Tencent QQ Connect's Tencent class (obfuscated name), which no registry serves. No
 * QQ client is installed and no server is reached: login answers "cancelled" unless a test handed
 * it the user to return ({@link #handUser}); no identity is made up.
 */
public class c {

    private static JSONObject handedLogin;
    private static JSONObject handedProfile;

    private final Token token = new Token();

    /** The next login's answer (access_token, expires_in, openid) and that user's profile. */
    public static synchronized void handUser(JSONObject login, JSONObject profile) {
        handedLogin = login;
        handedProfile = profile;
    }

    public static c a(String appId, Context context) {
        return new c();
    }

    /** Login. */
    public void a(Activity activity, String scope, b_2 listener) {
        JSONObject login;
        synchronized (c.class) {
            login = handedLogin;
            token.profile = handedProfile;
            handedLogin = null;
            handedProfile = null;
        }
        if (login == null) {
            listener.a();
        } else {
            listener.a(login);
        }
    }

    public void a(String accessToken, String expiresInSeconds) {
        token.accessToken = accessToken;
        token.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000;
    }

    public void a(String openId) {
        token.openId = openId;
    }

    /** The session holds a token and an openid and has not expired. */
    public boolean a() {
        return token.accessToken != null && token.openId != null
                && System.currentTimeMillis() < token.expiresAt;
    }

    public Token c() {
        return token;
    }

    /** No QQ screen is started for a result here, so there is nothing to hand on. */
    public static void a(int requestCode, int resultCode, Intent data, b_2 listener) {
    }

    public static class Token {
        String accessToken;
        String openId;
        long expiresAt;
        JSONObject profile;

        public String d() {
            return openId;
        }

        /** The signed-in user's profile, or null. */
        public JSONObject profile() {
            return profile;
        }
    }
}
