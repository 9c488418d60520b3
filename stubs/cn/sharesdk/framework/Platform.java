package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Stand-in for a ShareSDK sign-in platform (QQ, Wechat, SinaWeibo, ...), which no registry serves.
 * No client app is installed, and authorize() answers "cancelled" unless a test handed the
 * platform the user to return ({@link #handUser}); no identity is made up.
 */
public class Platform {

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private JSONObject handed;

    Platform() {
    }

    /** The user the next authorize() signs in: userId, userName, userIcon and any other fields. */
    public void handUser(JSONObject user) {
        handed = user;
    }

    public boolean isClientValid() {
        return false;
    }

    public boolean isValid() {
        return db.user != null;
    }

    public boolean isAuthValid() {
        return isValid();
    }

    public void removeAccount() {
        db.user = null;
    }

    public void removeAccount(boolean removeCookie) {
        removeAccount();
    }

    /**
     * Ignored here; in ShareSDK it turns off signing in through the platform's client app.
     */
    public void SSOSetting(boolean disabled) {
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Calls the listener before returning, on the caller's thread, whereas ShareSDK answers later,
     * after its sign-in page.
     */
    public void authorize() {
        JSONObject user = handed;
        handed = null;
        if (user != null) {
            db.user = user;
        }
        if (listener == null) {
            return;
        }
        if (user == null) {
            listener.onCancel(this);
            return;
        }
        HashMap<String, Object> res = new HashMap<String, Object>();
        for (Iterator<String> keys = user.keys(); keys.hasNext(); ) {
            String key = keys.next();
            res.put(key, user.opt(key));
        }
        listener.onComplete(this, res);
    }
}
