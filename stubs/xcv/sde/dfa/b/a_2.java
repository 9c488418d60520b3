package xcv.sde.dfa.b;

import android.content.Context;

/**
 * Stand-in for the Youmi offer wall's manager (obfuscated name; its calls are those of Youmi's
 * OffersManager), which no registry serves: does nothing.
 */
public class a_2 {

    private static final a_2 instance = new a_2();

    public static a_2 a(Context context) {
        return instance;
    }

    /** The user the points belong to (setCustomUserId). */
    public void a(String userId) {
    }

    /** Server callback on or off (setUsingServerCallBack). */
    public void a(boolean serverCallback) {
    }

    /** App launched (onAppLaunch). */
    public void a() {
    }

    /** App left (onAppExit). */
    public void b() {
    }
}
