/*
 * A Serializable record of an item type, an id, three double amounts, two codes, a name and three
 * time strings. Most fields have both a getter and a setter. cid, rem and cancel_verification_code
 * have no getter, so this class only lets them be set.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class GiveMoney implements Serializable {
    /**
     * 0 by default; the setter lets the same object be tagged with a different kind after it is
     * built.
     */
    private int itemType;
    private int cid;
    /**
     * balance, rem and face_value are doubles, so a value like 0.1 is stored inexactly and
     * repeated sums can drift by tiny amounts.
     */
    private double balance;
    private double rem;
    private double face_value;
    private String cancel_verification_code;
    private String coupon_code;
    private String coupon_name;
    /**
     * The three times are kept as Strings, so no date parsing or format check happens here.
     */
    private String create_time;
    private String start_time;
    private String end_time;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setRem(double rem) {
        this.rem = rem;
    }

    public double getFace_value() {
        return face_value;
    }

    public void setFace_value(double face_value) {
        this.face_value = face_value;
    }

    public void setCancel_verification_code(String cancel_verification_code) {
        this.cancel_verification_code = cancel_verification_code;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
