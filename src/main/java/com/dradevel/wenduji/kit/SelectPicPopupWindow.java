/*
 * Bottom popup menu inflated from popup_window. The constructor wires cancel to dismiss and the
 * take and pick buttons to the caller's listener, makes the window full width, content height and
 * focusable, gives it a translucent background and an entrance animation, and closes it on a
 * release above pop_layout. setup can then relabel the buttons with sex or age choices, reusing
 * the same view ids.
 */
package com.dradevel.wenduji.kit;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.dradevel.wenduji.R;

public class SelectPicPopupWindow extends PopupWindow {

	private Button btn_take_photo, btn_pick_photo, btn_cancel;
	private View mMenuView;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent; it becomes the popup's content view below.
		mMenuView = inflater.inflate(R.layout.popup_window, null);
		btn_take_photo = (Button) mMenuView
				.findViewById(R.id.btn_take_photo);
		btn_pick_photo = (Button) mMenuView
				.findViewById(R.id.btn_pick_photo);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		// 取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		// 设置按钮监听
		btn_pick_photo.setOnClickListener(itemsOnClick);
		btn_take_photo.setOnClickListener(itemsOnClick);
		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.dialogWindowAnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Both values are in mMenuView's coordinates: with pop_layout's top at 400, a
				// release at y 250 dismisses the popup and one at y 500 keeps it open.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the menu view, not just those that
				// dismiss.
				return true;
			}
		});
	}

	/**
	 * kind 0 keeps the photo choices; 1 names the two buttons man and woman (btn_take_photo 1,
	 * btn_pick_photo 2), 2 shows the seven age groups (btn_take_photo, btn_pick_photo,
	 * btn_take_3..btn_take_7 for codes 1..7).
	 */
	public void setup(int kind, View.OnClickListener itemsOnClick) {
		// Kind 0 keeps the labels from the layout and the listeners set in the constructor.
		if (kind == 0)
			return;
		// Any nonzero kind other than 1 uses popup_age.
		String[] names = mMenuView.getResources().getStringArray(kind == 1 ? R.array.popup_sex : R.array.popup_age);
		int[] ids = {R.id.btn_take_photo, R.id.btn_pick_photo, R.id.btn_take_3, R.id.btn_take_4,
				R.id.btn_take_5, R.id.btn_take_6, R.id.btn_take_7};
		// Only the first names.length buttons are changed; each is made visible and given the
		// listener, which replaces the constructor's listener on the first two.
		for (int i = 0; i < names.length; i++) {
			Button button = (Button) mMenuView.findViewById(ids[i]);
			button.setText(names[i]);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(itemsOnClick);
		}
	}
}
