/*
 * Holds the session fields and judges validity by the clock against the expiry time that
 * setAccessToken computes from the seconds it is given.
 */
package com.tencent.connect.auth;

import org.json.JSONObject;

/**
 * Stand-in for QQ Connect's QQToken, the signed-in session (see com.tencent.tauth.Tencent). It also
 * keeps the profile a test handed Tencent for that user, which UserInfo answers with.
 */
public class QQToken {

    private String accessToken;
    private String openId;
    private long expiresAt;
    private JSONObject profile;

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        this.accessToken = accessToken;
        expiresAt = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    /** The session holds a token and an openid and has not expired. */
    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
    }

    /** The signed-in user's profile, or null. */
    public JSONObject profile() {
        return profile;
    }

    public void setProfile(JSONObject profile) {
        this.profile = profile;
    }
}
