package cn.sharesdk.framework;

import java.util.HashMap;

/** Stand-in for ShareSDK's answer to Platform.authorize(): the user's fields, or cancelled. */
public interface PlatformActionListener {

    /**
     * ShareSDK's listener also has onError, and each of its methods takes an int action; this one
     * has neither.
     */
    void onComplete(Platform platform, HashMap<String, Object> res);

    void onCancel(Platform platform);
}
