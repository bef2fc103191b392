/*
 * A Serializable card record that orders cards by repayment day through compareTo. Every other
 * field has a getter only.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class CreditCardInfo implements Serializable, Comparable<CreditCardInfo> {
    private String account_no;
    private String mobile;
    private String bank_name;
    private String effective_date;
    private String warn_switch;
    private String repayment_date;
    private String warn_day;

    /**
     * Cards sort by the day of month of their repayment ("每月15日" is day 15); cards without one go last.
     */
    @Override
    public int compareTo(CreditCardInfo other) {
        // Integer.compare avoids the overflow that subtraction would hit with MAX_VALUE, for
        // example 15 minus MAX_VALUE. Two cards without a day compare as equal.
        return Integer.compare(repaymentDay(), other.repaymentDay());
    }

    private int repaymentDay() {
        // Removes every non-digit, so a null or digit-free date yields an empty string. All digits
        // are joined, so "1/15" would give 115.
        String digits = repayment_date == null ? "" : repayment_date.replaceAll("\\D", "");
        // Integer.MAX_VALUE for no digits puts such cards after every real day. A run of digits
        // beyond int range makes parseInt throw NumberFormatException.
        return digits.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(digits);
    }

    public String getAccount_no() {
        return account_no;
    }

    public String getMobile() {
        return mobile;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getEffective_date() {
        return effective_date;
    }

    public String getWarn_switch() {
        return warn_switch;
    }

    public String getRepayment_date() {
        return repayment_date;
    }

    public String getWarn_day() {
        return warn_day;
    }
}
