/*
 * After-sales type, 0 for refund only and 1 for refund with return, each carrying display text
 * fetched from ShopResources once when the enum class initializes; tabulate returns only the code.
 */
package com.mob.shop.datatype;

import com.mob.shop.resources.ShopResources;
import com.mob.tools.utils.Hashon;

/**
 * 	描述售后类型
 *       0.REFUND_ONLY 仅退款
 *       1.REFUND_WITH_RETURN 退货退款
 *
 */
public enum RefundType implements Hashon.TabulateAdapter, EnumType {
    /**
     * 仅退款
     */
    REFUND_ONLY(0, ShopResources.getString("shopsdk_default_refund_money")),

    /**
     * 退货退款
     */
    REFUND_WITH_RETURN(1, ShopResources.getString("shopsdk_default_refund_product"));

    private int value;

    private String desc;

    RefundType(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public int getValue() {
        return value;
    }

    public Object tabulate() {
        return value;
    }

    /**
     * Codes other than 0 and 1 yield null, so calling getDesc on the result needs a null check
     * first.
     */
    public static RefundType valueOf(int value) {
        switch (value) {
            case 0:
                return RefundType.REFUND_ONLY;
            case 1:
                return RefundType.REFUND_WITH_RETURN;
            default:
                return null;
        }
    }

    public String getDesc() {
        return desc;
    }
}
