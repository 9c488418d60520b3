package com.tencent.tauth;

/** Stand-in for QQ Connect's error answer; the callers read its errorDetail. */
public class UiError {
    /**
     * Only errorDetail is here; the real class also carries errorCode and errorMessage.
     */
    public String errorDetail;
}
