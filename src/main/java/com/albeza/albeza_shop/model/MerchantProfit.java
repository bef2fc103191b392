/*
 * One profit record with an amount, a creation time and a remark, all strings. Unlike the
 * JsonHeader replies, it carries no header.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class MerchantProfit implements Serializable {
    private String amount;
    private String create_time;
    private String remark;

    public String getAmount() {
        return amount;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getRemark() {
        return remark;
    }
}
