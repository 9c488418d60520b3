package com.tencent.connect;

import android.content.Context;

import com.tencent.tauth.b_2;
import com.tencent.tauth.c;

/**
 * Stand-in for QQ Connect's UserInfo (obfuscated name), which no registry serves: answers with the
 * profile of the user signed in with the token, or "cancelled" when there is none.
 */
public class a_2 {

    private final c.Token token;

    public a_2(Context context, c.Token token) {
        this.token = token;
    }

    /** Gets the user's profile. */
    public void a(b_2 listener) {
        if (token.d() == null || token.profile() == null) {
            listener.a();
        } else {
            listener.a(token.profile());
        }
    }
}
