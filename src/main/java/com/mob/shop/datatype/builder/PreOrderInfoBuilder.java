/*
 * Holds the data for an order preview before the order is created: address id, goods total, item
 * count, coupon ids, a coupon toggle and the purchase list. checkRequired needs a positive count
 * and at least one item, and checkLegality allows a zero address id.
 */
package com.mob.shop.datatype.builder;

import com.mob.shop.datatype.entity.BaseBuyingItem;

import java.util.List;

/**
 * 用户填写购买信息，选择完优惠券和收货人地址后的订单预览信息
 */
public class PreOrderInfoBuilder extends BaseBuilder {

    public long shippingAddrId;
    public int totalMoney;
    public int totalCount;
    public List<Long> couponList;
    public boolean enableCoupon;
    public List<BaseBuyingItem> orderCommodityList;

    public PreOrderInfoBuilder() {
    }

    /**
     * 订单初始信息
     *
     * @param shippingAddrId    到货地点（可为0）
     * @param totalMoney        订单商品总金额
     * @param totalCount        购买物品的总数量
     * @param couponList        优惠券列表
     * @param enableCoupon      是否使用优惠券
     * @param orderCommodityList 购买清单，即用户提交的填写完购买信息的商品信息
     */
    public PreOrderInfoBuilder(long shippingAddrId, int totalMoney, int totalCount,
                               List<Long> couponList, boolean enableCoupon,
                               List<BaseBuyingItem> orderCommodityList) {
        this.shippingAddrId = shippingAddrId;
        this.totalMoney = totalMoney;
        this.totalCount = totalCount;
        this.couponList = couponList;
        this.enableCoupon = enableCoupon;
        this.orderCommodityList = orderCommodityList;
    }

    /**
     * Same rule as OrderInfoBuilder: totalCount must be above zero and the purchase list must hold
     * at least one entry.
     */
    public boolean checkRequired() {
        if (totalCount <= 0) {
            return false;
        }
        if (orderCommodityList == null || orderCommodityList.size() == 0) {
            return false;
        }
        return true;
    }

    public boolean checkLegality() {
        if (totalMoney < 0) {
            return false;
        }
        // Address id 0 is accepted, matching the constructor doc; only negative ids fail.
        if (shippingAddrId < 0) {
            return false;
        }
        return true;
    }

}
