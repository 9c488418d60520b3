/*
 * Availability or refund state of a commodity, coded 0 to 6 in declaration order. getValue and
 * tabulate both return the code, so Hashon writes it as a number and valueOf reads it back.
 */
package com.mob.shop.datatype;

import com.mob.tools.utils.Hashon;

/**
 * 	描述商品状态
 *       1.NORMAL 正常
 *       2.OFF_SHELF 下架
 *       3.OUT_OF_STOCK 缺货
 *       4.UNAVAILABLE 不可用
 *       5.OUT_OF_DELIVERY_AREA 不在配送范围内
 *		 6.REFUNDING 退款中
 *		 7.REFUND_COMPLETE 已完成退款
 *
 *
 */
public enum CommodityStatus implements Hashon.TabulateAdapter, EnumType {
	/**
	 * 正常
	 */
	NORMAL(0),
	/**
	 * 下架
	 */
	OFF_SHELF(1),
	/**
	 * 缺货
	 */
	OUT_OF_STOCK(2),
	/**
	 * 不可用
	 */
	UNAVAILABLE(3),
	
	/**
	 * 不在配送范围中
	 */
	OUT_OF_DELIVERY_AREA(4),

	/**
	 * 退款中
	 */
	REFUNDING(5),

	/**
	 * 已完成退款
	 */
	REFUND_COMPLETE(6);

	private int value;

	CommodityStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public Object tabulate() {
		return value;
	}

	/**
	 * Each case mirrors one constructor argument, so a new constant needs a matching case here or
	 * its code decodes as null. For example, code 4 gives OUT_OF_DELIVERY_AREA and code 7 gives
	 * null.
	 */
	public static CommodityStatus valueOf(int value) {
		switch (value) {
		case 0:
			return CommodityStatus.NORMAL;
		case 1:
			return CommodityStatus.OFF_SHELF;
		case 2:
			return CommodityStatus.OUT_OF_STOCK;
		case 3:
			return CommodityStatus.UNAVAILABLE;
		case 4:
			return CommodityStatus.OUT_OF_DELIVERY_AREA;
		case 5:
			return CommodityStatus.REFUNDING;
		case 6:
			return CommodityStatus.REFUND_COMPLETE;
		default:
			return null;
		}
	}
}
