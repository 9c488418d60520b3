package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

/**
 * Stand-in for Tencent QQ Connect's Tencent class, which no registry serves. No QQ client is
 * installed and no server is reached: login answers "cancelled" unless a test handed it the user
 * to return ({@link #handUser}); no identity is made up.
 */
public class Tencent {

    private static JSONObject handedLogin;
    private static JSONObject handedProfile;

    private final QQToken token = new QQToken();

    /** The next login's answer (access_token, expires_in, openid) and that user's profile. */
    public static synchronized void handUser(JSONObject login, JSONObject profile) {
        handedLogin = login;
        handedProfile = profile;
    }

    /**
     * The app id and context are ignored here; the real SDK ties the instance to that app id.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * Answers at once, before returning, and opens no login screen; the real SDK calls the
     * listener only after the user has acted.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        JSONObject login;
        synchronized (Tencent.class) {
            login = handedLogin;
            token.setProfile(handedProfile);
            handedLogin = null;
            handedProfile = null;
        }
        if (login == null) {
            listener.onCancel();
        } else {
            listener.onComplete(login);
        }
    }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        token.setAccessToken(accessToken, expiresInSeconds);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    /** The session holds a token and an openid and has not expired. */
    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public QQToken getQQToken() {
        return token;
    }

    /** No QQ screen is started for a result here, so there is nothing to hand on. */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
    }
}
