/*
 * Limit setting coded 0 for no limit and 1 for the limit under refund-only; tabulate serializes
 * the code.
 */
package com.mob.shop.datatype;

import com.mob.tools.utils.Hashon;

/**
 * 	描述限制类型（订单、商户、商品）
 *       1、NO_LIMIT 不设置限制
 *       2、REFUND_ONLY_LIMITED 退货下的限制
 *
 */
public enum LimitType implements Hashon.TabulateAdapter, EnumType {
	/**
	 * 不设置限制
	 */
	NO_LIMIT(0),
	/**
	 * 退货下的限制
	 */
	REFUND_ONLY_LIMITED(1);

	private int value;

	LimitType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public Object tabulate() {
		return value;
	}

	/**
	 * Other codes return null rather than NO_LIMIT, so callers choose their own fallback.
	 */
	public static LimitType valueOf(int value) {
		switch (value) {
		case 0:
			return LimitType.NO_LIMIT;
		case 1:
			return LimitType.REFUND_ONLY_LIMITED;
		default:
			return null;
		}
	}
}
