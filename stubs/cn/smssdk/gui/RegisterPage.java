package cn.smssdk.gui;

import android.app.Dialog;
import android.content.Context;

import java.util.HashMap;

import cn.smssdk.EventHandler;

/**
 * Stand-in for MobTech SMSSDK's phone-verification page, which no registry serves. No page shows
 * and no SMS is sent: show() ends as if the user closed the page (the callback is not called),
 * unless a test handed it the number and code the user enters ({@link #handNumber}).
 */
public class RegisterPage {

    private static HashMap<String, Object> handed;

    /** The code-entry step while it is open; its dialog is the one shown while the code is checked. */
    public Page page;
    private EventHandler callback;

    public static synchronized void handNumber(String country, String phone, String code) {
        handed = new HashMap<String, Object>();
        handed.put("country", country);
        handed.put("phone", phone);
        handed.put("verificationCode", code);
    }

    public void setTempCode(String code) {
    }

    public void setRegisterCallback(EventHandler callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        HashMap<String, Object> entered;
        synchronized (RegisterPage.class) {
            entered = handed;
            handed = null;
        }
        if (entered == null || callback == null) {
            return;
        }
        // show() calls back before it returns and never shows the page's dialog, whereas SMSSDK
        // reports only after the user has entered the code on its page.
        page = new Page(new Dialog(context));
        // the callers read only the result: -1, completed
        callback.afterEvent(0, -1, entered);
    }

    public void finish() {
        page = null;
    }

    public static class Page {
        private final Dialog dialog;

        Page(Dialog dialog) {
            this.dialog = dialog;
        }

        public Dialog getDialog() {
            return dialog;
        }

        public void finish() {
            dialog.dismiss();
        }
    }
}
