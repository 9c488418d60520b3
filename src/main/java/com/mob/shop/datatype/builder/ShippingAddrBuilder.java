/*
 * Holds a shipping address entry: recipient name, phone, street, default flag and province, city
 * and district ids. checkRequired uses Android TextUtils, so null and empty text both count as
 * missing; checkLegality needs all three region ids to be positive.
 */
package com.mob.shop.datatype.builder;

import android.text.TextUtils;

/**
 * 用户地址构造信息
 */
public class ShippingAddrBuilder extends BaseBuilder {

    public String realName;
    public String telephone;
    public boolean defaultAddr;
    public String street;
    public long provinceId;
    public long cityId;
    public long districtId;

    public ShippingAddrBuilder() {
    }

    /**
     * 构建用户地址构造类
     *
     * @param realName    真实姓名
     * @param telephone   手机号码
     * @param defaultAddr 是否是默认地址
     * @param street      街道
     * @param provinceId       省id
     * @param cityId      城市id
     * @param districtId  县区id
     */
    public ShippingAddrBuilder(String realName, String telephone, boolean defaultAddr, String street,
                               long provinceId, long cityId, long districtId) {
        this.realName = realName;
        this.telephone = telephone;
        this.defaultAddr = defaultAddr;
        this.street = street;
        this.provinceId = provinceId;
        this.cityId = cityId;
        this.districtId = districtId;
    }

    public boolean checkRequired() {
        // TextUtils.isEmpty treats null and zero length alike but not whitespace, so a name of a
        // single space passes.
        if (TextUtils.isEmpty(realName)) {
            return false;
        }
        if (TextUtils.isEmpty(telephone)) {
            return false;
        }
        if (TextUtils.isEmpty(street)) {
            return false;
        }
        return true;
    }

    public boolean checkLegality() {
        // The region ids default to 0, so a builder made with the no-argument constructor fails
        // here until all three are set.
        if (provinceId <= 0) {
            return false;
        }
        if (cityId <= 0) {
            return false;
        }
        if (districtId <= 0) {
            return false;
        }
        return true;
    }

}
