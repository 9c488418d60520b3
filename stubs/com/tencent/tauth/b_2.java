package com.tencent.tauth;

/** Stand-in for QQ Connect's answer listener (obfuscated name): cancelled, completed, error. */
public interface b_2 {

    void a();

    void a(Object response);

    void a(d error);
}
