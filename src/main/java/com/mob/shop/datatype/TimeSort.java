/*
 * Time sort option coded 0 for off, 1 for ascending and 2 for descending; tabulate makes Hashon
 * write the code.
 */
package com.mob.shop.datatype;

import com.mob.tools.utils.Hashon;

/**
 *  描述时间排序
 *       1.DISABLE 不开启
 *       2.ASC 升序
 *       3.DESC 降序
 *
 */
public enum TimeSort implements Hashon.TabulateAdapter, EnumType {
	/**
	 * 不开启
	 */
	DISABLE(0),
	/**
	 * 升序
	 */
	ASC(1),
	/**
	 * 降序
	 */
	DESC(2);

	private int value;

	TimeSort(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public Object tabulate() {
		return value;
	}

	/**
	 * Codes outside 0 to 2 return null rather than DISABLE.
	 */
	public static TimeSort valueOf(int value) {
		switch (value) {
		case 0:
			return DISABLE;
		case 1:
			return ASC;
		case 2:
			return DESC;
		default:
			return null;
		}
	}
}
