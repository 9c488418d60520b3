/*
 * Holds what a payment request needs: order id, amount, payment method and a zero-amount flag,
 * either given directly or copied from an Order. checkRequired decides whether a payment method is
 * needed, and checkLegality checks the id and amount.
 */
package com.mob.shop.datatype.builder;

import com.mob.shop.datatype.PayWay;
import com.mob.shop.datatype.entity.Order;

/**
 * 支付订单时，需要提供的信息
 */
public class OrderPayBuilder extends BaseBuilder {

    public long orderId;
    public int paidMoney;
    public PayWay payWay;
    public boolean freeOfCharge;

    public OrderPayBuilder() {
    }

    /**
     * @param orderId      订单ID
     * @param paidMoney    支付金额
     * @param payWay       支付方式，非0元支付时必填
     * @param freeOfCharge 是否是0元支付
     */
    public OrderPayBuilder(long orderId, int paidMoney, PayWay payWay, boolean freeOfCharge) {
        this.orderId = orderId;
        this.paidMoney = paidMoney;
        this.payWay = payWay;
        this.freeOfCharge = freeOfCharge;
    }

    /**
     * @param order      订单
     * @param payWay       支付方式，非0元支付时必填
     */
    public OrderPayBuilder(Order order, PayWay payWay) {
        // With a null order every field, payWay included, stays at zero or null, so checkLegality
        // fails on orderId 0.
        if (order != null) {
            this.orderId = order.getOrderId();
            this.paidMoney = order.getPaidMoney();
            this.payWay = payWay;
            this.freeOfCharge = order.isFreeOfCharge();
        }
    }

    public boolean checkRequired() {
        // A payment method is needed only when the order is not free: freeOfCharge true with
        // payWay null passes, false with payWay null fails.
        return freeOfCharge || payWay != null;
    }

    public boolean checkLegality() {
        if (orderId <= 0) {
            return false;
        }
        if (paidMoney < 0) {
            return false;
        }
        return true;
    }
}
