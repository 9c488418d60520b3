/*
 * Whether express details are being added (0) or modified (1); Hashon receives the integer from
 * tabulate.
 */
package com.mob.shop.datatype;

import com.mob.tools.utils.Hashon;

/**
 * 描述新增物流还是修改物流
 *            1.ADD 增加物流
 *            2.MODIFY 修改物流
 *
 *
 */
public enum ExpressOperation implements Hashon.TabulateAdapter, EnumType {
	/**
	 * 添加物流
	 */
	ADD(0),
	/**
	 * 修改物流
	 */
	MODIFY(1);

	private int value;

	ExpressOperation(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public Object tabulate() {
		return value;
	}

	/**
	 * Returns null for any other code instead of defaulting to ADD.
	 */
	public static ExpressOperation valueOf(int value) {
		switch (value) {
		case 0:
			return ExpressOperation.ADD;
		case 1:
			return ExpressOperation.MODIFY;
		default:
			return null;
		}
	}
}
