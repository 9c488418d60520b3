package cn.waps;

import android.content.Context;

/** Stand-in for the Waps (Wanpu) offer-wall SDK, which no registry serves: does nothing. */
public class AppConnect {

    private static final AppConnect instance = new AppConnect();

    /**
     * appId and channel are ignored here, unlike in the real SDK; every call gives the same
     * instance.
     */
    public static AppConnect getInstance(String appId, String channel, Context context) {
        return instance;
    }

    public static AppConnect getInstance(Context context) {
        return instance;
    }

    public void close() {
    }
}
