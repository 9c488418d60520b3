package xcv.sde.dfa;

import android.content.Context;

/**
 * Stand-in for the Youmi ad SDK's manager (obfuscated name; its calls are those of Youmi's
 * AdManager), which no registry serves: does nothing.
 */
public class a_2 {

    private static final a_2 instance = new a_2();

    public static a_2 a(Context context) {
        return instance;
    }

    /** Init with app id, secret and test mode (AdManager.init). */
    public void a(String appId, String appSecret, boolean testMode) {
    }
}
