package com.dlnetwork;

import android.app.Activity;
import android.content.Context;

/** Stand-in for the DianLe offer-wall SDK, which no registry serves: does nothing. */
public class DevInit {

    public static void initGoogleContext(Activity activity, String appId) {
    }

    public static void setCurrentUserID(Context context, String userId) {
    }
}
