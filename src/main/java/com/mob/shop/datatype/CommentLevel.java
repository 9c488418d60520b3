/*
 * Comment rating filter with codes 0 to 3, where 0 selects every rating; tabulate exposes the code
 * so Hashon serializes it as a number.
 */
package com.mob.shop.datatype;

import com.mob.tools.utils.Hashon;

/**
 * 	描述评论等级
 *       1.ALL 全部
 *       2.PRAISE 好评
 *       3.AVERAGE 中评
 *       4.BAD 差评
 *
 */
public enum CommentLevel implements Hashon.TabulateAdapter, EnumType {
	/**
	 * 全部
	 */
	ALL(0),
	/**
	 * 好评
	 */
	PRAISE(1),
	/**
	 * 中评
	 */
	AVERAGE(2),
	/**
	 * 差评
	 */
	BAD(3);

	private int value;

	CommentLevel(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public Object tabulate() {
		return value;
	}

	/**
	 * Unknown codes, such as 4, return null, so callers need a null check before use.
	 */
	public static CommentLevel valueOf(int value) {
		switch (value) {
		case 0:
			return CommentLevel.ALL;
		case 1:
			return CommentLevel.PRAISE;
		case 2:
			return CommentLevel.AVERAGE;
		case 3:
			return CommentLevel.BAD;
		default:
			return null;
		}
	}
}
