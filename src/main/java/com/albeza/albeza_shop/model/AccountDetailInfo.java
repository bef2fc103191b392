/*
 * Wraps one account detail record in a nested body on top of JsonHeader. Every accessor is a
 * getter, so none of the shown methods assigns a field. Each field therefore stays null, or 0 for
 * create_time, unless it is filled from outside.
 */
package com.albeza.albeza_shop.model;

public class AccountDetailInfo extends JsonHeader {
    /**
     * Null until assigned, so callers of getBody must check it before reading the record.
     */
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    /**
     * The money values (amount, actual_fee, out_amount and the three fees) are Strings, so sums or
     * comparisons need parsing first. A blank or non-numeric value would make that parsing fail.
     */
    public static class BodyBean {
        private String in_acc_no;
        private String bank_name;
        private String order_no;
        private long create_time;
        private String settle_type;
        private String settle_type_n;
        private String settle_status;
        private String pay_method_n;
        private String amount;
        private String actual_fee;
        private String out_amount;
        private String fee_amount;
        private String settle_fee;
        private String verification_fee;

        public String getIn_acc_no() {
            return in_acc_no;
        }

        public String getBank_name() {
            return bank_name;
        }

        public String getOrder_no() {
            return order_no;
        }

        public long getCreate_time() {
            return create_time;
        }

        public String getSettle_type() {
            return settle_type;
        }

        public String getSettle_type_n() {
            return settle_type_n;
        }

        public String getSettle_status() {
            return settle_status;
        }

        public String getPay_method_n() {
            return pay_method_n;
        }

        public String getAmount() {
            return amount;
        }

        public String getActual_fee() {
            return actual_fee;
        }

        public String getOut_amount() {
            return out_amount;
        }

        public String getFee_amount() {
            return fee_amount;
        }

        public String getSettle_fee() {
            return settle_fee;
        }

        public String getVerification_fee() {
            return verification_fee;
        }
    }
}
