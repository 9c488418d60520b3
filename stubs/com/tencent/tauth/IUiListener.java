package com.tencent.tauth;

/** Stand-in for QQ Connect's answer listener: cancelled, completed, error. */
public interface IUiListener {

    void onCancel();

    void onComplete(Object response);

    void onError(UiError error);
}
