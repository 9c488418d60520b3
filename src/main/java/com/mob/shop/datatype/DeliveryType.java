/*
 * Delivery method coded 0 for logistics and 1 for express, serialized through tabulate as that
 * integer.
 */
package com.mob.shop.datatype;

import com.mob.tools.utils.Hashon;

/**
 * 	描述配送方式
 *       1.LOGISTICS 物流配送
 *       2.EXPRESS 快递配送
 *
 *
 */
public enum DeliveryType implements Hashon.TabulateAdapter, EnumType {
	/**
	 * 物流配送
	 */
	LOGISTICS(0),
	/**
	 * 快递配送
	 */
	EXPRESS(1);

	private int value;

	DeliveryType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public Object tabulate() {
		return value;
	}

	/**
	 * Reverse of getValue; codes other than 0 and 1 return null.
	 */
	public static DeliveryType valueOf(int value) {
		switch (value) {
		case 0:
			return DeliveryType.LOGISTICS;
		case 1:
			return DeliveryType.EXPRESS;
		default:
			return null;
		}
	}
}
