/*
 * Holds one static null-or-empty test; a string of only spaces does not count as empty.
 */
package com.dradevel.wenduji.kit;

/**
 * 字符串工具。
 * String helpers.
 */
public final class StringKit {

	/** null 或空串 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
