/*
 * Comment state of an order item, as code 0 (not yet commented) or 1 (commented), serialized as
 * that integer through tabulate.
 */
package com.mob.shop.datatype;

import com.mob.tools.utils.Hashon;

/**
 * 	描述商品订单的评论状态
 *       1.NOT_COMMENT 未评论
 *       2.COMMENTED 已评论
 *
 */
public enum Commented implements Hashon.TabulateAdapter, EnumType {
	/**
	 * 未评论
	 */
	NOT_COMMENT(0),
	/**
	 * 已评论
	 */
	COMMENTED(1);

	private int value;

	Commented(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public Object tabulate() {
		return value;
	}

	/**
	 * Anything but 0 or 1 maps to null, not to NOT_COMMENT.
	 */
	public static Commented valueOf(int value) {
		switch (value) {
		case 0:
			return Commented.NOT_COMMENT;
		case 1:
			return Commented.COMMENTED;
		default:
			return null;
		}
	}
}
