/*
 * Carries order status, search keyword and paging values for an order list query; status must be
 * non-null before the paging checks run, while keyword may be null or empty and checkLegality
 * accepts any values.
 */
package com.mob.shop.datatype.builder;

import com.mob.shop.datatype.OrderStatus;

/**
 * 订单列表查询条件
 */
public class OrderListQuerier extends PagingBuilder {

    public OrderStatus status;
    public String keyword;

    public OrderListQuerier() {
    }

    /**
     * 查询订单列表的构造方法
     *
     * @param pageSize  一页有多少条订单
     * @param pageIndex 查询哪一页的订单列表
     * @param status    订单状态
     * @param keyword   查询关键字
     */
    public OrderListQuerier(int pageSize, int pageIndex, OrderStatus status, String keyword) {
        super(pageSize, pageIndex);
        this.status = status;
        this.keyword = keyword;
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
