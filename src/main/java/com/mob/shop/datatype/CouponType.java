/*
 * Coupon kind, cash or discount; unlike most of these enums, its codes start at 1, not 0.
 */
package com.mob.shop.datatype;

import com.mob.tools.utils.Hashon;

/**
 * 	描述优惠券类型
 *       1.COUPON_CASH
 *       2.COUPON_DISCOUNT
 *
 */
public enum CouponType implements Hashon.TabulateAdapter, EnumType {
	/**
	 * 代金券
	 */
	COUPON_CASH(1),

	/**
	 * 折扣券
	 */
	COUPON_DISCOUNT(2);

	private int value;

	CouponType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public Object tabulate() {
		return value;
	}

	/**
	 * Code 0 is not mapped and returns null, as does any code other than 1 or 2.
	 */
	public static CouponType valueOf(int value) {
		switch (value) {
		case 1:
			return CouponType.COUPON_CASH;
		case 2:
			return CouponType.COUPON_DISCOUNT;
		default:
			return null;
		}
	}
}
