/*
 * Overlays a full-screen green TextView on an inflated layout and appends timestamped log lines to
 * it. screenLog builds the overlay through the shared instance, whose init keeps the TextView
 * behind a weak reference; Log and clear do nothing until it is set or once the view is collected.
 * Log posts its work to the view's thread.
 */
package com.dradevel.wenduji.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradevel.wenduji.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ZLScreenLog {
    /**
     * When false, screenLog returns the plain layout and Log does nothing.
     */
    private static boolean isOpenScreenLog = true;
    private WeakReference<TextView> tv;
    private static ZLScreenLog mScreenLog = new ZLScreenLog();

    public static void Log(final String info) {
        if (isOpenScreenLog && mScreenLog.tv != null && mScreenLog.tv.get() != null) {
            // Posting runs the update on the view's UI thread, so Log can be called from any
            // thread.
            mScreenLog.tv.get().post(new Runnable() {
                @Override
                public void run() {
                    Date currentTime = new Date();
                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                    String dateString = formatter.format(currentTime);
                    mScreenLog.refreshAlarmView(mScreenLog. tv.get(), dateString + ":" + info + "\n");//1048576
                    // Past 1,048,576 characters the whole text is replaced by a single notice
                    // line, which keeps the buffer bounded.
                    if (mScreenLog. tv.get().getText().length() > 1024 *1024) {
                        mScreenLog. tv.get().setText("-------------too mang logcat,Screen clear----------------------\n");

                    }
                }
            });
        }
    }

    public static void clear() {
        if (mScreenLog.tv != null && mScreenLog.tv.get() != null) {
            mScreenLog. tv.get().setText("");
        }
    }

    private void refreshAlarmView(TextView alarmView, String content) {
        alarmView.append(content);
        // Estimates content height as line count times line height; e.g. 50 lines of 40 px give
        // 2000, and in a 1000 px view the scroll becomes 2000-1000+40+20=1060, leaving 60 px below
        // the last line.
        int offset = alarmView.getLineCount() * alarmView.getLineHeight();
        if (offset > alarmView.getHeight() - alarmView.getLineHeight() - 20) {
            alarmView.scrollTo(0, offset - alarmView.getHeight() + alarmView.getLineHeight() + 20);
        }
    }

    public static View screenLog(Context context) {
        View layout = LayoutInflater.from(context).inflate(R.layout.activity_main, null);
        if (isOpenScreenLog) {
            return mScreenLog.init(context, layout);
        } else {
            return layout;
        }

    }

    public View init(Context context, View contentView) {
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameLayout.addView(contentView);
        TextView textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        textView.setFocusable(false);
        textView.setTextColor(Color.GREEN);
        textView.setGravity(Gravity.TOP);
        tv = new WeakReference<>(textView);
        frameLayout.addView(textView);
        return frameLayout;
    }
}
