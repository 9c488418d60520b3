/*
 * Order states coded 0 to 5 in declaration order. Code 0 (ALL) stands for every status rather than
 * one stage; the others run from awaiting payment to completed or closed. getValue and tabulate
 * both return the code, so Hashon serializes the status as an integer and valueOf decodes it.
 */
package com.mob.shop.datatype;

import com.mob.tools.utils.Hashon;

/**
 * 	描述订单状态
 *       1.ALL 所有
 *       2.CREATED_AND_WAIT_FOR_PAY 已创建且等待付款
 *       3.PAID_AND_WAIT_FOR_DILIVER 已付款待发货
 *       4.DILIVERED_AND_WAIT_FOR_RECEIPT 已发货待收货
 *       5.COMPLETED 已完成（买家已经收货，完成交易）
 *       6.CLOSED 已关闭
 *
 *
 */
public enum OrderStatus implements Hashon.TabulateAdapter, EnumType {
	/**
	 * 全部
	 */
	ALL(0),

	/**
	 * 已创建且等待付款
	 */
	CREATED_AND_WAIT_FOR_PAY(1),

	/**
	 * 已付款待发货
	 */
	PAID_AND_WAIT_FOR_DILIVER(2),

	/**
	 * 已发货待收货
	 */
	DILIVERED_AND_WAIT_FOR_RECEIPT(3),

	/**
	 * 已完成（买家已经收货，完成交易）
	 */
	COMPLETED(4),

	/**
	 * 已关闭
	 */
	CLOSED(5);

	private int value;

	OrderStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public Object tabulate() {
		return value;
	}

	/**
	 * For example, 2 decodes to PAID_AND_WAIT_FOR_DILIVER, while 6 or -1 decodes to null.
	 */
	public static OrderStatus valueOf(int value) {
		switch (value) {
		case 0:
			return OrderStatus.ALL;
		case 1:
			return OrderStatus.CREATED_AND_WAIT_FOR_PAY;
		case 2:
			return OrderStatus.PAID_AND_WAIT_FOR_DILIVER;
		case 3:
			return OrderStatus.DILIVERED_AND_WAIT_FOR_RECEIPT;
		case 4:
			return OrderStatus.COMPLETED;
		case 5:
			return OrderStatus.CLOSED;
		default:
			return null;
		}
	}
}
