/*
 * Holds the order details sent when an order is created: address id, money totals, item count,
 * buyer remark, custom fields, coupon ids and purchased items. The fields are filled one by one or
 * copied from a PreOrder, and in the copy each coupon and commodity entry is reduced to its ids
 * and count. checkRequired demands a positive count and a non-empty item list. checkLegality
 * demands non-negative amounts and a positive address id.
 */
package com.mob.shop.datatype.builder;

import com.mob.shop.datatype.entity.BaseBuyingItem;
import com.mob.shop.datatype.entity.BaseCoupon;
import com.mob.shop.datatype.entity.OrderCommodity;
import com.mob.shop.datatype.entity.PreOrder;
import com.mob.shop.datatype.entity.ShippingAddr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户填写完购买信息，准备创建订单时，选择完优惠券和收货人地址后的订单信息
 */
public class OrderInfoBuilder extends BaseBuilder {

    public long shippingAddrId;
    public int totalMoney;
    public int totalFreight;
    public int totalCoupon;
    public int paidMoney;
    public int totalCount;
    public String buyerRemark;
    public HashMap<String, String> customField;
    public List<Long> couponList;
    public List<BaseBuyingItem> orderCommodityList;

    public OrderInfoBuilder() {
    }

    /**
     * 订单信息
     *
     * @param shippingAddrId    收货地址id
     * @param totalMoney        为商品的总金额
     * @param totalFreight      为运费的总金额
     * @param totalCoupon       为优惠的总金额
     * @param paidMoney         订单支付价格
     * @param totalCount        购买物品的总数量
     * @param buyerRemack       买家留言
     * @param customField       自定义字段
     * @param couponList        优惠券列表
     * @param orderCommodityList 购买清单
     */
    public OrderInfoBuilder(long shippingAddrId, int totalMoney, int totalFreight, int totalCoupon,
                            int paidMoney, int totalCount, String buyerRemack,
                            HashMap<String, String> customField, List<Long> couponList,
                            List<BaseBuyingItem> orderCommodityList) {
        this.shippingAddrId = shippingAddrId;
        this.totalMoney = totalMoney;
        this.totalFreight = totalFreight;
        this.totalCoupon = totalCoupon;
        this.paidMoney = paidMoney;
        this.totalCount = totalCount;
        this.buyerRemark = buyerRemack;
        this.customField = customField;
        this.couponList = couponList;
        this.orderCommodityList = orderCommodityList;
    }

    /**
     * 订单信息
     *
     * @param preOrder    预订单
     * @param buyerRemack       买家留言
     * @param customField       自定义字段
     */
    public OrderInfoBuilder(PreOrder preOrder, String buyerRemack,
                            HashMap<String, String> customField) {
        // A null preOrder leaves every field at its default of zero or null, so checkRequired then
        // fails on totalCount 0.
        if (preOrder != null) {
            ShippingAddr shippingAddr = preOrder.getShippingAddrInfo();
            // A missing address becomes id 0, which checkLegality rejects because it requires a
            // positive shippingAddrId.
            this.shippingAddrId = shippingAddr==null? 0 : shippingAddr.getShippingAddrId() ;
            this.totalMoney = preOrder.getTotalMoney();
            this.totalFreight = preOrder.getTotalFreight();
            this.totalCoupon = preOrder.getTotalCoupon();
            this.paidMoney = preOrder.getPaidMoney();
            this.totalCount = preOrder.getTotalCount();
            this.buyerRemark = buyerRemack;
            this.customField = customField;

            List<BaseCoupon> couponBaseList = preOrder.getCouponsList();
            // couponList stays null when the pre-order has no coupons; an empty source list is not
            // turned into an empty id list.
            if (couponBaseList != null && couponBaseList.size() > 0) {
                List<Long> couponList =  new ArrayList<Long>();
                for (BaseCoupon bc : couponBaseList) {
                    // A null coupon entry becomes id 0 instead of being skipped, so the id list
                    // keeps the length and order of the source list.
                    couponList.add(bc == null? 0 : bc.getCouponId());
                }
                this.couponList = couponList;
            }

            List<OrderCommodity> orderList = preOrder.getOrderCommodityList();
            if (orderList != null && orderList.size() > 0) {
                List<BaseBuyingItem> itemList = new ArrayList<BaseBuyingItem>();
                // Each commodity yields one BaseBuyingItem holding only its commodity id and
                // count; a null entry still adds an item with unset fields, so the list size
                // matches the source.
                for (OrderCommodity oc : orderList) {
                    BaseBuyingItem item = new BaseBuyingItem();
                    if (oc != null) {
                        item.setCommodityId(oc.getCommodityId());
                        item.setCount(oc.getCount());
                    }
                    itemList.add(item);
                }
                this.orderCommodityList = itemList;
            }

        }
    }

    /**
     * Only presence is checked: totalCount 3 with a one-entry list passes even though the count is
     * never compared with the list contents, while totalCount 0 fails whatever the list holds.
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
        if (totalFreight < 0) {
            return false;
        }
        if (totalCoupon < 0) {
            return false;
        }
        if (paidMoney < 0) {
            return false;
        }
        // PreOrderInfoBuilder accepts address id 0, but here any id of 0 or below fails, including
        // the 0 set for a pre-order without an address.
        if (shippingAddrId <= 0) {
            return false;
        }
        return true;
    }

}
