/*
 * Payment channel coded 0 for MobPay and 1 for a custom payment method, serialized as that
 * integer.
 */
package com.mob.shop.datatype;

import com.mob.tools.utils.Hashon;

/**
 * 	描述支付类型
 *       1:MOB_PAY MobPay
 *       2:CUSTOMIZED_PAY 自定义支付方式
 *
 */
public enum PayType implements Hashon.TabulateAdapter, EnumType {
	/**
	 * MobPay
	 */
	MOB_PAY(0),
	/**
	 * 自定义支付方式
	 */
	CUSTOMIZED_PAY(1);

	private int value;

	PayType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public Object tabulate() {
		return value;
	}

	/**
	 * Returns null for any code other than 0 or 1.
	 */
	public static PayType valueOf(int value) {
		switch (value) {
		case 0:
			return PayType.MOB_PAY;
		case 1:
			return PayType.CUSTOMIZED_PAY;
		default:
			return null;
		}
	}
}
