/*
 * Adds nothing to Switch. Having only the attribute-set constructor, it is created by inflating a
 * layout.
 */
package com.dradevel.wenduji.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/** 开关按钮 / The on-off switch of the settings page (°C / °F). */
public class SwitchButton extends Switch {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
