/*
 * A flat account entry with three writable fields (flag, trans_date, money) and five read-only
 * ones (id, settle_type, create_time, out_amount, pay_method). Nothing here assigns the read-only
 * five, so they keep their defaults unless filled from outside.
 */
package com.albeza.albeza_shop.model;

public class AccountInfo {
    private String id;
    private int flag;
    private String trans_date;
    /**
     * money is a double while out_amount is a String, so the two amounts need different handling
     * when they are compared or shown.
     */
    private double money;
    private String settle_type;
    private long create_time;
    private String out_amount;
    private String pay_method;

    public String getId() {
        return id;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getTrans_date() {
        return trans_date;
    }

    public void setTrans_date(String trans_date) {
        this.trans_date = trans_date;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getSettle_type() {
        return settle_type;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getOut_amount() {
        return out_amount;
    }

    public String getPay_method() {
        return pay_method;
    }
}
