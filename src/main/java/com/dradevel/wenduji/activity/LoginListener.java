/*
 * After AuthListener.onComplete has checked the login response, stores its token and openid in the
 * shared Tencent instance and then requests the user's profile.
 */
package com.dradevel.wenduji.activity;

import android.os.SystemClock;
import android.util.Log;

import org.json.JSONObject;

class LoginListener extends QQActivity.AuthListener{
    final QQActivity qqActivity;

    LoginListener(QQActivity qqActivity) {
        // The superclass is an inner class of QQActivity, so its constructor needs the enclosing
        // instance through a qualified super call.
        qqActivity.super();
        this.qqActivity = qqActivity;
    }

    @Override
    protected void handleResult(JSONObject jsonObject){
        Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
        QQActivity.initOpenidAndToken(jsonObject);
        qqActivity.updateUserInfo();
    }
}
