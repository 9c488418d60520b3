/*
 * Reasons an order was closed, each tied to an integer code; tabulate returns that code so Hashon
 * writes the constant as a plain number.
 */
package com.mob.shop.datatype;

import com.mob.tools.utils.Hashon;

/**
 * 	描述关闭类型
 *       1.SELLER_CLOSED 卖家关闭
 *       2.BUYER_CANCELED 买家取消
 *       3.OPERATION_TIME_OUT 操作超时
 *
 */
public enum CloseType implements Hashon.TabulateAdapter, EnumType {
	/**
	 * 卖家关闭
	 */
	SELLER_CLOSED(0),
	/**
	 * 买家取消
	 */
	BUYER_CANCELED(1),
	/**
	 * 操作超时
	 */
	OPERATION_TIME_OUT(2);

	private int value;

	CloseType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public Object tabulate() {
		return value;
	}

	/**
	 * Maps a code back to its constant; any code outside 0 to 2 yields null rather than an
	 * exception.
	 */
	public static CloseType valueOf(int value) {
		switch (value) {
		case 0:
			return CloseType.SELLER_CLOSED;
		case 1:
			return CloseType.BUYER_CANCELED;
		case 2:
			return CloseType.OPERATION_TIME_OUT;
		default:
			return null;
		}
	}
}
