/*
 * Operations on an order (cancel, delete or confirm receipt), coded 1 to 3, with no constant for
 * 0.
 */
package com.mob.shop.datatype;

import com.mob.tools.utils.Hashon;

/**
 * 	描述订单下的各种操作
 *       1.CANCEL 取消
 *       2.DELETE 删除
 *       3.CONFIRM 已收货
 *
 */
public enum OrderOperator implements Hashon.TabulateAdapter, EnumType {
	/**
	 * 取消
	 */
	CANCEL(1),
	/**
	 * 删除
	 */
	DELETE(2),
	/**
	 * 已收货
	 */
	CONFIRM(3);

	private int value;

	OrderOperator(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public Object tabulate() {
		return value;
	}

	/**
	 * Code 0, like any code outside 1 to 3, returns null.
	 */
	public static OrderOperator valueOf(int value) {
		switch (value) {
		case 1:
			return OrderOperator.CANCEL;
		case 2:
			return OrderOperator.DELETE;
		case 3:
			return OrderOperator.CONFIRM;
		default:
			return null;
		}
	}
}
