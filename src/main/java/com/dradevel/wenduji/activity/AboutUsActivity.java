/*
 * Shows an about screen with the app's version and rows that open a web page, copy a text to the
 * clipboard and offer to launch another app, compose an email, or open a privacy page. Each row
 * gets its own anonymous click listener in onCreate, and the activity keeps no state beyond the
 * version label. getVersionText is static and reads the package info through the application
 * object, so it needs no activity instance.
 */
package com.dradevel.wenduji.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradevel.wenduji.App;
import com.dradevel.wenduji.R;

public class AboutUsActivity extends Activity {
    /**
     * Convenience launcher with no extras; callers need only a context.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context,AboutUsActivity.class);
        context.startActivity(starter);
    }

    private TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout uses it.
        setTheme(R.style.activity);
        // Keeps the screen on while this activity is in front.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_about_us);
        ImageView backView = (ImageView)findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        versionText = (TextView)findViewById(R.id.appVersionID);
        // If getVersionText throws, the stack trace is printed and the label keeps the text from
        // its layout.
        try {
            versionText.setText(getResources().getString(R.string.strSettingsWithAboutUsAppVersion) + "  " + getVersionText());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((LinearLayout) findViewById(R.id.about_us_start_url)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW lets the system pick an app, usually a browser, to show the page.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.acmeco.example")));
            }
        });


        ((LinearLayout) findViewById(R.id.about_us_copy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first argument is only a label for the clip; the copied content is the
                // second.
                ClipData clip = ClipData.newPlainText("text","acmeco");
                ClipboardManager clipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(clip);
                // With setCancelable(false), back and outside taps do not close the dialog, so the
                // user has to press one of its two buttons.
                AlertDialog.Builder dialog = new AlertDialog.Builder(AboutUsActivity.this);
                dialog.setTitle(getResources().getString(R.string.strSettingsWithAboutUsWXCopyTip));
                dialog.setMessage(getResources().getString(R.string.strSettingsWithAboutUsWXCopyTipContent));
                dialog.setCancelable(false);
                dialog.setPositiveButton(getResources().getString(R.string.strSettingsWithAboutUsWXCopyTipStartWeChat), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Builds an explicit launcher intent for a fixed component in another
                            // app's package; FLAG_ACTIVITY_NEW_TASK starts it in its own task.
                            Intent intent = new Intent();
                            ComponentName cmp=new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
                            intent.setAction(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(cmp);
                            // When that component is not installed, the start call throws, and the
                            // catch shows a toast instead of letting the activity crash.
                            startActivityForResult(intent, 0);
                        } catch (Exception e) {
                            Toast.makeText(AboutUsActivity.this,getResources().getString(R.string.strSettingsWithAboutUsWXCopyTipNotInstallWeChat),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialog.setNegativeButton(getResources().getString(R.string.strSettingsWithAboutUsWXCopyTipCancel),
                        new DialogInterface.OnClickListener() {
                            // Nothing to do here, because the dialog closes on its own when a
                            // button is pressed.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                dialog.show();
            }
        });


        ((LinearLayout) findViewById(R.id.about_us_service_email)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message/rfc822 type narrows the targets to email apps, EXTRA_EMAIL takes a
                // String array of recipients, and the chooser asks the user to pick an app each
                // time.
                Intent intent = new Intent(Intent.ACTION_SEND);
                String[] tos = {"service@acmeco.example"};
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, tos);
                intent.putExtra(Intent.EXTRA_SUBJECT, "您的建议");
                intent.putExtra(Intent.EXTRA_TEXT, "我们很希望能得到您的建议！！！");
                startActivity(Intent.createChooser(intent, "Select email application."));
            }
        });


        ((LinearLayout) findViewById(R.id.about_us_start_private_url)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the first link row, this opens the privacy page in whatever app handles
                // ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.acmeco.example/privacy.html")));
            }
        });
    }


    /**
     * The result is versionName followed by versionCode in brackets, e.g. name 1.2 and code 12
     * give "1.2(12)". It throws if the package manager cannot find the app's own package.
     */
    public static String getVersionText() throws Exception {
        PackageInfo pi = App.me().getPackageManager().getPackageInfo(App.me().getPackageName(), 0);
        return pi.versionName + "(" + pi.versionCode + ")";
    }


}
