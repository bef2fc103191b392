/*
 * One recharge coupon offer with its id, name, amount, explanation, effective days, recharge
 * counts and sellout mark. All are strings and read only through getters.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class Recharge implements Serializable {
    private String id;
    private String coupon_name;
    /**
     * Read with Gson, a JSON number such as 12.50 is kept as the text "12.50", so callers parse it
     * themselves before doing arithmetic.
     */
    private String coupon_amount;
    private String coupon_explain;
    private String effective_days;
    private String count_recharge;
    private String gift_recharge;
    private String coupon_sellout;

    public String getId() {
        return id;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public String getCoupon_amount() {
        return coupon_amount;
    }

    public String getCoupon_explain() {
        return coupon_explain;
    }

    public String getEffective_days() {
        return effective_days;
    }

    public String getCount_recharge() {
        return count_recharge;
    }

    public String getGift_recharge() {
        return gift_recharge;
    }

    public String getCoupon_sellout() {
        return coupon_sellout;
    }
}
