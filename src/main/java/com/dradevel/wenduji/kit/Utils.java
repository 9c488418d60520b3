/*
 * Converts between Celsius and Fahrenheit in float and formats the result through toOneDecimal.
 * toOneDecimal starts from the Float.toString form rather than the float's exact binary value, so
 * "36.65" rounds half up to "36.7".
 */
package com.dradevel.wenduji.kit;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.EditText;

import java.math.BigDecimal;

/**
 * 摄氏/华氏换算（保留一位小数）和输入框提示文字。
 * Celsius/Fahrenheit conversion to one decimal, and edit-text hints.
 */
public class Utils {

	/** 摄氏转华氏，如 38.5 -> "101.3" */
	public static String cTOf(float c) {
		return toOneDecimal(c * 1.8f + 32);
	}

	/** 华氏转摄氏，如 101.3 -> "38.5" */
	public static String fTOc(float f) {
		return toOneDecimal((f - 32) / 1.8f);
	}

	/** 保留一位小数（四舍五入） */
	public static String toOneDecimal(float value) {
		return new BigDecimal(Float.toString(value)).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
	}

	/** 设置较小字号的提示文字 */
	public static void setEditTextHintFontSize(EditText editText, int strRes, Context context) {
		SpannableString hint = new SpannableString(context.getString(strRes));
		// With true, the span size is in dip, so the hint is 14 dp whatever the field's own text
		// size is.
		hint.setSpan(new AbsoluteSizeSpan(14, true), 0, hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		editText.setHint(hint);
	}
}
