/*
 * Life-cycle state of a coupon, from receivable through used, expired or forbidden, coded 0 to 4
 * and serialized as that integer via tabulate.
 */
package com.mob.shop.datatype;

import com.mob.tools.utils.Hashon;

/**
 * 	描述优惠券状态
 *       1.RECEIVABLE 可领取
 *       2.RECEIVED_AND_USABLE 已领取（可用）
 *       3.USED 已使用
 *       4.EXPIRED 已过期
 *       5.FORBIDDEN 已禁用
 *
 */
public enum CouponStatus implements Hashon.TabulateAdapter, EnumType {
	/**
	 * 可领取
	 */
	RECEIVABLE(0),

	/**
	 * 已领取（可用）
	 */
	RECEIVED_AND_USABLE(1),

	/**
	 * 已使用
	 */
	USED(2),

	/**
	 * 已过期
	 */
	EXPIRED(3),

	/**
	 * 已禁用
	 */
	FORBIDDEN(4);

	private int value;

	CouponStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public Object tabulate() {
		return value;
	}

	/**
	 * Decodes a code from data; values above 4 or below 0 give null, so callers must handle a null
	 * result.
	 */
	public static CouponStatus valueOf(int value) {
		switch (value) {
		case 0:
			return CouponStatus.RECEIVABLE;
		case 1:
			return CouponStatus.RECEIVED_AND_USABLE;
		case 2:
			return CouponStatus.USED;
		case 3:
			return CouponStatus.EXPIRED;
		case 4:
			return CouponStatus.FORBIDDEN;
		default:
			return null;
		}
	}
}
