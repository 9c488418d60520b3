/*
 * A progress dialog the user cannot dismiss, showing a frame animation and a tip text in a custom
 * layout. The constructor only stores the drawable resource id and the text; onCreate, which runs
 * when the dialog is first shown, inflates the layout, applies both and starts the animation.
 */
package com.dradevel.wenduji.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradevel.wenduji.R;

/**
 * 动画加载对话框
 * 
 */
public class Loading_Dialog extends ProgressDialog
{
    private int resid;
    private String loadingTip;
    private ImageView mImageView;

    private TextView mTextView;
    private AnimationDrawable mAnimation;

    public Loading_Dialog(Context context, String content, int id)
    {
        super(context);
        this.loadingTip = content;
        this.resid = id;
        setCanceledOnTouchOutside(false);
        setCancelable(false);// 点击其他区域和返回键不能取消对话框
        setIndeterminate(true);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_loading);

        mTextView = (TextView) this.findViewById(R.id.TextView1);
        mImageView = (ImageView) findViewById(R.id.imageView1);

        // 通过ImageView对象拿到背景显示的AnimationDrawable
        mImageView.setBackgroundResource(resid);
        // The cast holds only if resid names an animation-list drawable; any other drawable type
        // throws ClassCastException here.
        mAnimation = (AnimationDrawable) this.mImageView.getBackground();

        // 为了防止在onCreate方法中只显示第一帧的解决方案之一
        mImageView.post(new Runnable()
        {
            @Override
            public void run()
            {
                mAnimation.start();
            }
        });
        mTextView.setText(loadingTip);
    }
}
