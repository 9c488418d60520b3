/*
 * Outcome of a payment, coded 0 for success, 1 for failed, 2 for canceled and 3 for still paying;
 * tabulate gives Hashon that code.
 */
package com.mob.shop.datatype;

import com.mob.tools.utils.Hashon;

/**
 * 	描述支付结果
 *       1.SUCCESS 支付成功
 *       2.FAILED 支付失败
 *       3.CANCELED 支付取消
 *       4.PAYING 支付中
 *
 */
public enum PayResult implements Hashon.TabulateAdapter, EnumType {
	/**
	 * 支付成功
	 */
	SUCCESS(0),
	/**
	 * 支付失败
	 */
	FAILED(1),
	/**
	 * 支付取消
	 */
	CANCELED(2),
	/**
	 * 支付中
	 */
	PAYING(3);

	private int value;

	PayResult(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public Object tabulate() {
		return value;
	}

	/**
	 * Codes outside 0 to 3 give null, which is distinct from FAILED, so callers must handle it
	 * separately.
	 */
	public static PayResult valueOf(int value) {
		switch (value) {
		case 0:
			return PayResult.SUCCESS;
		case 1:
			return PayResult.FAILED;
		case 2:
			return PayResult.CANCELED;
		case 3:
			return PayResult.PAYING;
		default:
			return null;
		}
	}
}
