/*
 * Check result for a pre-order, coded 0 when fine, 1 when commodity data is abnormal and 2 when
 * the shipping address is; tabulate exposes the code to Hashon.
 */
package com.mob.shop.datatype;

import com.mob.tools.utils.Hashon;

/**
 * 	描述预订单中商品或收货人信息是否正确
 *       1.NORMAL 正常
 *       2.COMMODITY_ABNORMAL 商品信息不正常
 *       3.SHIPPING_ADDR_ABNORMAL 收货人信息不正确
 *
 */
public enum PreOrderStatus implements Hashon.TabulateAdapter, EnumType {
	/**
	 * 正常
	 */
	NORMAL(0),
	/**
	 * 商品信息不正常
	 */
	COMMODITY_ABNORMAL(1),
	/**
	 * 收货人信息不正确
	 */
	SHIPPING_ADDR_ABNORMAL(2);

	private int value;

	PreOrderStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public Object tabulate() {
		return value;
	}

	/**
	 * Any code outside 0 to 2 returns null rather than NORMAL.
	 */
	public static PreOrderStatus valueOf(int value) {
		switch (value) {
		case 0:
			return PreOrderStatus.NORMAL;
		case 1:
			return PreOrderStatus.COMMODITY_ABNORMAL;
		case 2:
			return PreOrderStatus.SHIPPING_ADDR_ABNORMAL;
		default:
			return null;
		}
	}
}
