/*
 * Price sort option coded 0 for off, 1 for ascending and 2 for descending; tabulate hands the code
 * to Hashon.
 */
package com.mob.shop.datatype;

import com.mob.tools.utils.Hashon;

/**
 * 描述价格排序方式
 *       1.DISABLE 不开启
 *       2.ASC 升序
 *       3.DESC 降序
 *
 */
public enum PriceSort implements Hashon.TabulateAdapter, EnumType {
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

	PriceSort(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public Object tabulate() {
		return value;
	}

	/**
	 * Undefined codes give null, not DISABLE, so a null check is needed before calling getValue on
	 * the result.
	 */
	public static PriceSort valueOf(int value) {
		switch (value) {
		case 0:
			return PriceSort.DISABLE;
		case 1:
			return PriceSort.ASC;
		case 2:
			return PriceSort.DESC;
		default:
			return null;
		}
	}
}
