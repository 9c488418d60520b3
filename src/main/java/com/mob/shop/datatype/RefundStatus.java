/*
 * Refund states coded 0 to 6, each paired with a display text read from ShopResources when the
 * constant is created. Enum constants are built once, when the class first loads, so each desc is
 * fixed at that moment and every later getDesc call returns the same string. tabulate returns only
 * the integer code, so desc is not part of the tabulated form.
 */
package com.mob.shop.datatype;

import com.mob.shop.resources.ShopResources;
import com.mob.tools.utils.Hashon;

/**
 *  1	APPLYING	申请中
 2	SELLER_AGREED_AND_WAIT_FOR_DELIVERY	同意退货（买家需退货）
 3	SELLER_DISAGREED	商家不同意
 4	DELIVERING	买家已退货
 5	SUCCEEDED	退款成功
 6	CLOSED	退款已关闭
 7	TRANSFERRING	退款中（尚未到账）任何退款方式
 */
public enum  RefundStatus implements Hashon.TabulateAdapter, EnumType {
    /**
     * 申请中
     */
    APPLYING(0, ShopResources.getString("shopsdk_default_refund_status_applying")),
    /**
     * 同意退货（买家需退货）
     */
    SELLER_AGREED_AND_WAIT_FOR_DELIVERY(1, ShopResources.getString("shopsdk_default_refund_status_agreed")),
    /**
     * 商家不同意
     */
    SELLER_DISAGREED(2, ShopResources.getString("shopsdk_default_refund_status_disagreed")),
    /**
     * 买家已退货
     */
    DELIVERING (3,  ShopResources.getString("shopsdk_default_refund_status_delivering")),
    /**
     * 	退款成功
     */
    SUCCEEDED (4, ShopResources.getString("shopsdk_default_refund_status_succeeded")),
    /**
     * 	退款已关闭
     */
    CLOSED (5, ShopResources.getString("shopsdk_default_refund_status_closed")),
    /**
     * 	退款中（尚未到账）
     */
    TRANSFERRING (6, ShopResources.getString("shopsdk_default_refund_status_transferring"));

    private int value;
    /**
     * Text that ShopResources returns for the resource key given in the constant, kept for
     * getDesc.
     */
    private String desc;

    RefundStatus(int value, String desc) {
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
     * Codes follow declaration order, so 6 decodes to TRANSFERRING, and 7 or any negative code
     * decodes to null.
     */
    public static RefundStatus valueOf(int value) {
        switch (value) {
            case 0:
                return RefundStatus.APPLYING;
            case 1:
                return RefundStatus.SELLER_AGREED_AND_WAIT_FOR_DELIVERY;
            case 2:
                return RefundStatus.SELLER_DISAGREED;
            case 3:
                return RefundStatus.DELIVERING;
            case 4:
                return RefundStatus.SUCCEEDED;
            case 5:
                return RefundStatus.CLOSED;
            case 6:
                return RefundStatus.TRANSFERRING;
            default:
                return null;
        }
    }

    /**
     * Returns the text loaded at class initialization, not a fresh resource lookup.
     */
    public String getDesc() {
        return desc;
    }
}
