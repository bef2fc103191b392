/*
 * A read-only response with a success flag, a String payload and a message. status is false and
 * the Strings are null unless set from outside.
 */
package com.albeza.albeza_shop.model;

public class AdvertBannerRsBean {
    private boolean status;
    private String data;
    private String msg;

    public boolean isStatus() {
        return status;
    }

    public String getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
