package cn.sharesdk.framework;

import org.json.JSONObject;

/** Stand-in for ShareSDK's store of a platform's signed-in user (see {@link Platform}). */
public class PlatformDb {

    /**
     * Holds only the handed fields; ShareSDK's store also keeps the access token and its expiry.
     */
    JSONObject user;

    public String getUserId() {
        return field("userId");
    }

    public String getUserName() {
        return field("userName");
    }

    public String getUserIcon() {
        return field("userIcon");
    }

    private String field(String name) {
        return user == null ? null : user.optString(name, null);
    }
}
