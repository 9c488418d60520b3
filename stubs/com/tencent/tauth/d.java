package com.tencent.tauth;

/** Stand-in for QQ Connect's error (obfuscated name); the callers read its message c. */
public class d {
    public String c;
}
