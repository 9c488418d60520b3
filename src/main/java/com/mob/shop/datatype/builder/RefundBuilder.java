/*
 * Holds a refund or return request for one order commodity: type, reason, amount, description and
 * image URLs. checkRequired needs a type and a positive fee, and checkLegality needs a positive
 * commodity id; reason, description and images are not checked.
 */
package com.mob.shop.datatype.builder;

import com.mob.shop.datatype.RefundType;
import com.mob.shop.datatype.entity.ImgUrl;

import java.util.List;

/**
 * 用户请求退款、退货时需要提供的信息
 */
public class RefundBuilder extends BaseBuilder {

    public long orderCommodityId;
    public RefundType refundType;
    public String refundReason;
    public int refundFee;
    public String refundDesc;
    public List<ImgUrl> refundImgUrls;

    public RefundBuilder() {
    }

    /**
     * 构建退款构造类
     *
     * @param orderCommodityId 订单商品项的id
     * @param refundType       退款类型
     * @param refundReason     退款理由
     * @param refundFee        退款金额
     * @param refundDesc       退款描述
     * @param refundImgUrls    退款图片
     */
    public RefundBuilder(long orderCommodityId, RefundType refundType, String refundReason,
                        int refundFee, String refundDesc, List<ImgUrl> refundImgUrls) {
        this.orderCommodityId = orderCommodityId;
        this.refundType = refundType;
        this.refundReason = refundReason;
        this.refundFee = refundFee;
        this.refundDesc = refundDesc;
        this.refundImgUrls = refundImgUrls;
    }

    public boolean checkRequired() {
        if (refundType == null) {
            return false;
        }
        // A fee of 0 counts as missing, not just negatives, so the amount must be at least 1.
        if (refundFee <= 0) {
            return false;
        }
        return true;
    }

    public boolean checkLegality() {
        // Fails for the value 0 left by the no-argument constructor.
        if (orderCommodityId <= 0) {
            return false;
        }
        return true;
    }
}
