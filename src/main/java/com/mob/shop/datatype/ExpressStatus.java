/*
 * Shipment progress from waiting for delivery through delivered or failed, coded 0 to 4. getValue
 * and tabulate return the code, and valueOf turns a code from a response back into the constant.
 */
package com.mob.shop.datatype;

import com.mob.tools.utils.Hashon;

/**
 *  描述配送的所处状态
 *       1.WAITING_FOR_DELIVERY 待配送
 *       2.EXPRESS_RECEIPTED 快递已揽件
 *       3.EXPRESS_DELIVERED 快递在途
 *       4.EXPRESS_DELIVERY_COMPLETED 快递配送完成
 *       5.EXPRESS_DELIVERY_FAILED 快递配送失败
 *
 */
public enum ExpressStatus implements Hashon.TabulateAdapter, EnumType {
	/**
	 * 待配送
	 */
	WAITING_FOR_DELIVERY(0),
	/**
	 * 快递已揽件
	 */
	EXPRESS_RECEIPTED(1),
	/**
	 * 快递在途
	 */
	EXPRESS_DELIVERED(2),

	/**
	 * 快递配送完成
	 */
	EXPRESS_DELIVERY_COMPLETED(3),

	/**
	 * 快递配送失败
	 */
	EXPRESS_DELIVERY_FAILED(4);

	private int value;

	ExpressStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public Object tabulate() {
		return value;
	}

	/**
	 * Codes follow declaration order, so code 2 is EXPRESS_DELIVERED (in transit) and 3 is
	 * completed; anything outside 0 to 4 gives null.
	 */
	public static ExpressStatus valueOf(int value) {
		switch (value) {
		case 0:
			return ExpressStatus.WAITING_FOR_DELIVERY;
		case 1:
			return ExpressStatus.EXPRESS_RECEIPTED;
		case 2:
			return ExpressStatus.EXPRESS_DELIVERED;
		case 3:
			return ExpressStatus.EXPRESS_DELIVERY_COMPLETED;
		case 4:
			return ExpressStatus.EXPRESS_DELIVERY_FAILED;
		default:
			return null;
		}
	}
}
