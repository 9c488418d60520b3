/*
 * Whether comments with pictures are wanted, coded 0 for all, 1 for with pictures and 2 for
 * without; tabulate gives Hashon the code.
 */
package com.mob.shop.datatype;

import com.mob.tools.utils.Hashon;

/**
 * 描述评论中是否带图片
 *       1.ALL 全部
 *       2.HAVE 有图
 *       3.NONE 没图
 *
 */
public enum CommentPic implements Hashon.TabulateAdapter, EnumType {
	/**
	 * 全部
	 */
	ALL(0),
	/**
	 * 有图
	 */
	HAVE(1),
	/**
	 * 没图
	 */
	NONE(2);

	private int value;

	CommentPic(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public Object tabulate() {
		return value;
	}

	/**
	 * Returns null for any code other than 0, 1 or 2.
	 */
	public static CommentPic valueOf(int value) {
		switch (value) {
		case 0:
			return CommentPic.ALL;
		case 1:
			return CommentPic.HAVE;
		case 2:
			return CommentPic.NONE;
		default:
			return null;
		}
	}
}
