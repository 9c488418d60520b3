/*
 * Success type coded 0 when the seller operated and 1 when the operation timed out; tabulate gives
 * the code to Hashon.
 */
package com.mob.shop.datatype;

import com.mob.tools.utils.Hashon;

/**
 * 	描述成功类型
 *       1.SELLER_OPERATED 卖家操作
 *       2.OPERATION_TIME_OUT 操作超时
 *
 */
public enum SuccessType implements Hashon.TabulateAdapter, EnumType {
	/**
	 * 卖家操作
	 */
	SELLER_OPERATED(0),
	/**
	 * 操作超时
	 */
	OPERATION_TIME_OUT(1);

	private int value;

	SuccessType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public Object tabulate() {
		return value;
	}

	/**
	 * Any other code, such as 2, decodes to null.
	 */
	public static SuccessType valueOf(int value) {
		switch (value) {
		case 0:
			return SuccessType.SELLER_OPERATED;
		case 1:
			return SuccessType.OPERATION_TIME_OUT;
		default:
			return null;
		}
	}
}
