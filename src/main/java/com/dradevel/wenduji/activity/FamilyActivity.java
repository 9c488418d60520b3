/*
 * Shows a fixed family screen whose only behaviour is a back image that finishes it.
 */
package com.dradevel.wenduji.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dradevel.wenduji.R;

public class FamilyActivity extends AppCompatActivity {
    public static void start(Context context) {
        Intent starter = new Intent(context,FamilyActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before the layout is inflated, and the window keeps the screen on while
        // shown.
        setTheme(R.style.activity);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_family);
        // The action bar is hidden; the back image in the layout takes its place.
        getSupportActionBar().hide();
        ImageView back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
