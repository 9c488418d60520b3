/*
 * Carries the coupon status filter plus page size and index for a coupon list query; checkRequired
 * rejects a null status before falling back to the paging checks, and checkLegality accepts any
 * values.
 */
package com.mob.shop.datatype.builder;

import com.mob.shop.datatype.CouponStatus;

/**
 * 优惠券列表查询条件
 */
public class CouponQuerier extends PagingBuilder {

    public CouponStatus status;

    public CouponQuerier() {
    }

    /**
     * 构建查询条件
     *
     * @param pageSize  一页中显示的记录数
     * @param pageIndex 从1开始
     * @param status    优惠券状态
     */
    public CouponQuerier(int pageSize, int pageIndex, CouponStatus status) {
        super(pageSize, pageIndex);
        this.status = status;
    }

    public boolean checkRequired() {
        if (status == null) {
            return false;
        }
        return super.checkRequired();
    }

    public boolean checkLegality() {
        return true;
    }

}
