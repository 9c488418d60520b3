package com.f.a;

import android.content.Context;

/**
 * Stand-in for an unidentified SDK (obfuscated name) that WorkFragment calls on resume (c) and
 * destroy (f): does nothing.
 */
public class b_2 {

    private static final b_2 instance = new b_2();

    public static b_2 a(Context context) {
        return instance;
    }

    public void c() {
    }

    public void f() {
    }
}
