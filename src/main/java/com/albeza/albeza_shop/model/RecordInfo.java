/*
 * Holds one row of a record list, where a row can carry transaction columns (order number, time,
 * amount, settlement), coupon columns (name, explanation, face value, dates) and balance or
 * cash-return columns side by side. Every value except itemType and flag is kept as text, and
 * nothing in the class decides which group of fields a given row fills. Each accessor reads or
 * replaces one field with no checks, so consistency between fields is left to whoever fills the
 * object.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

/**
 * Implements Serializable so whole instances can be written out, and it declares no custom
 * serialization logic.
 */
public class RecordInfo implements Serializable {
    /**
     * String fields here have no initializer and so start as null, unlike the "" defaults in
     * RecordDetailInfo.BodyEntity; callers must check for null before calling String methods on
     * them.
     */
    private String id;
    private String order_no;
    /**
     * Kept as a String here although BodyEntity stores trans_time as a long, so moving a value
     * between the two classes requires parsing or formatting.
     */
    private String trans_time;
    private String trans_amount;
    private String pay_method;
    private String settlement_method;
    private String settle_status;
    private String settle_status_n;
    private String pay_method_n;
    private String nonce_str;
    private String isZJX;
    private String isActivityOrder;
    /**
     * The only field given a starting value, so getSmallSign returns "0" on a fresh object while
     * every other String getter returns null.
     */
    private String smallSign = "0";
    private String isDetail;
    private String status_enname;
    private String vasStatus;
    /**
     * The two int fields default to 0, which is indistinguishable from an explicit 0 set later.
     */
    private int itemType;
    private int flag;
    private String coupon_name;
    private String coupon_explain;
    /**
     * money, t0Money and t1Money are stored independently; no method keeps one equal to the sum of
     * the others.
     */
    private String money;
    private String t0Money;
    private String t1Money;
    private String start_time;
    private String end_time;
    private String status_cnname;
    /**
     * Text here, while the field of the same name in BodyEntity is a double, so the same fee is
     * typed differently in the two classes.
     */
    private String verification_fee;
    private String remark;
    private String cash_returned;
    private String balance;
    private String uc_id;
    private String face_value;
    private String enabled;
    private String create_time;
    private String tid;
    private String trans_date;
    private String cash_returned_type;

    /**
     * Returns the int as stored; 0 is both the default and a possible set value.
     */
    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSettlement_method() {
        return settlement_method;
    }

    public void setSettlement_method(String settlement_method) {
        this.settlement_method = settlement_method;
    }

    public String getTrans_date() {
        return trans_date;
    }

    public void setTrans_date(String trans_date) {
        this.trans_date = trans_date;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getT0Money() {
        return t0Money;
    }

    public void setT0Money(String t0Money) {
        this.t0Money = t0Money;
    }

    public String getT1Money() {
        return t1Money;
    }

    public void setT1Money(String t1Money) {
        this.t1Money = t1Money;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getTrans_time() {
        return trans_time;
    }

    /**
     * Stores the text without parsing it, so any format or null is accepted.
     */
    public void setTrans_time(String trans_time) {
        this.trans_time = trans_time;
    }

    public String getTrans_amount() {
        return trans_amount;
    }

    public void setTrans_amount(String trans_amount) {
        this.trans_amount = trans_amount;
    }

    public String getPay_method() {
        return pay_method;
    }

    public void setPay_method(String pay_method) {
        this.pay_method = pay_method;
    }

    public String getSettle_status() {
        return settle_status;
    }

    public void setSettle_status(String settle_status) {
        this.settle_status = settle_status;
    }


    public String getSettle_status_n() {
        return settle_status_n;
    }

    public void setSettle_status_n(String settle_status_n) {
        this.settle_status_n = settle_status_n;
    }

    public String getPay_method_n() {
        return pay_method_n;
    }

    public void setPay_method_n(String pay_method_n) {
        this.pay_method_n = pay_method_n;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
    }

    public String getIsZJX() {
        return isZJX;
    }

    public void setIsZJX(String isZJX) {
        this.isZJX = isZJX;
    }

    public String getIsDetail() {
        return isDetail;
    }

    public void setIsDetail(String isDetail) {
        this.isDetail = isDetail;
    }

    public String getIsActivityOrder() {
        return isActivityOrder;
    }

    public void setIsActivityOrder(String isActivityOrder) {
        this.isActivityOrder = isActivityOrder;
    }

    public String getVasStatus() {
        return vasStatus;
    }

    public void setVasStatus(String vasStatus) {
        this.vasStatus = vasStatus;
    }

    public int getItemType() {
        return itemType;
    }

    /**
     * Overwrites the type only; none of the other fields are cleared or checked against it.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public String getStatus_enname() {
        return status_enname;
    }

    public void setStatus_enname(String status_enname) {
        this.status_enname = status_enname;
    }

    public String getCoupon_explain() {
        return coupon_explain;
    }

    public void setCoupon_explain(String coupon_explain) {
        this.coupon_explain = coupon_explain;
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

    public String getStatus_cnname() {
        return status_cnname;
    }

    public void setStatus_cnname(String status_cnname) {
        this.status_cnname = status_cnname;
    }

    public String getCash_returned() {
        return cash_returned;
    }

    public void setCash_returned(String cash_returned) {
        this.cash_returned = cash_returned;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getUc_id() {
        return uc_id;
    }

    public void setUc_id(String uc_id) {
        this.uc_id = uc_id;
    }

    public String getFace_value() {
        return face_value;
    }

    public void setFace_value(String face_value) {
        this.face_value = face_value;
    }

    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public String getVerification_fee() {
        return verification_fee;
    }

    public void setVerification_fee(String verification_fee) {
        this.verification_fee = verification_fee;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getCash_returned_type() {
        return cash_returned_type;
    }

    public void setCash_returned_type(String cash_returned_type) {
        this.cash_returned_type = cash_returned_type;
    }

    public String getSmallSign() {
        return smallSign;
    }

    /**
     * Passing null replaces the "0" default, after which getSmallSign returns null.
     */
    public void setSmallSign(String smallSign) {
        this.smallSign = smallSign;
    }
}
