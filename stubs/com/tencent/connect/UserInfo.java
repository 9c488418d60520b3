/*
 * Answers at once on the caller's thread from the profile kept in the token, with no request; QQ
 * Connect's UserInfo fetches the profile over the network.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

/**
 * Stand-in for QQ Connect's UserInfo, which no registry serves: answers with the profile of the
 * user signed in with the token, or "cancelled" when there is none.
 */
public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** Gets the user's profile. */
    public void getUserInfo(IUiListener listener) {
        if (token.getOpenId() == null || token.profile() == null) {
            listener.onCancel();
        } else {
            listener.onComplete(token.profile());
        }
    }
}
