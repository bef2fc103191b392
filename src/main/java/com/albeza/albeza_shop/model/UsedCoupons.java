/*
 * A used coupon as read from a server reply: its order number, verification fee, creation time and
 * tid, each kept as the text the server sends.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class UsedCoupons implements Serializable {
    private String orderNo;
    private String verificationFee;
    private String createTime;
    private String tid;

    public String getOrderNo() {
        return orderNo;
    }

    public String getVerificationFee() {
        return verificationFee;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getTid() {
        return tid;
    }
}
