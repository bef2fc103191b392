/*
 * Holds the detail of one record as a header object (inherited from JsonHeader) that wraps a
 * single BodyEntity full of transaction, settlement, fee and acquirer fields. RecordDetailInfo
 * adds only the body reference, and all record data sits in the nested BodyEntity. No method
 * computes anything: every getter returns the stored field and every setter overwrites it. Callers
 * fill a BodyEntity, attach it with setBody, and later read it back through getBody.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

/**
 * The implicit no-argument constructor leaves body null, so code that calls
 * getBody().getOrder_no() on a fresh instance throws a NullPointerException until setBody has been
 * called.
 */
public class RecordDetailInfo extends JsonHeader implements Serializable {
    private BodyEntity body;

    /**
     * Returns the stored reference itself, so changes made through the returned BodyEntity are
     * seen by every later caller of getBody on this object.
     */
    public BodyEntity getBody() {
        return body;
    }

    /**
     * Accepts null and simply replaces any earlier body; nothing copies or checks the argument.
     */
    public void setBody(BodyEntity body) {
        this.body = body;
    }

    /**
     * Being a static nested class, it can be built on its own as new RecordDetailInfo.BodyEntity()
     * without an outer instance, and it implements Serializable itself so it can travel inside the
     * outer object.
     */
    public static class BodyEntity implements Serializable {
        private int id;
        /**
         * Every String field in this class starts as "" rather than null, so getters return "" for
         * fields never set; a setter called with null replaces that default and the getter then
         * returns null.
         */
        private String order_no = "";
        /**
         * A long with no initializer, so it reads 0 until set; this class does not fix its unit.
         */
        private long trans_time;
        /**
         * Stored as a double and returned exactly as set, with no rounding or scale applied here.
         */
        private double trans_amount;
        private String pay_method = "";
        private String settlement_method = "";
        /**
         * The int settle_status and the String settle_status_n are separate fields, and neither
         * setter updates the other, so both must be set to keep them consistent.
         */
        private int settle_status;
        private double merchant_fee;
        private String merchant_name = "";
        private String device_sn = "";
        private String settle_status_n = "";
        private String account_no = "";
        private String bank_name = "";
        private String acq_enname = "";
        private String trans_type = "";
        private String trans_status_n = "";
        private String trans_type_n = "";
        private String merchant_no = "";
        private String acq_serial_no = "";
        private String acq_batch_no = "";
        private String acq_reference_no = "";
        private String acq_auth_no = "";
        private String bp_name = "";
        private String nonce_str = "";
        private String sign_img = "";
        private String pay_method_n = "";
        /**
         * The three fees here are doubles defaulting to 0.0, while the two after them are Strings
         * defaulting to ""; summing them needs parsing, and Double.parseDouble("") throws
         * NumberFormatException for an unset String fee.
         */
        private double verification_fee;   //手续费
        private double actual_fee;             //实际手续费
        private double deduction_fee;       //抵扣费率
        private String deduction_mer_fee = "";       //商家手续费
        private String mer_actual_fee = "";   //商家实际手续费

        /**
         * A String like the fees above it, so it carries no numeric type check; any text passed to
         * the setter is stored.
         */
        private String merchant_price="";  //商家价格
        private String acq_merchant_name = "";  //收单机构商户名称
        private String acq_merchant_no = "";    //收单机构商户号
        private String acq_terminal_no = "";    //收单机构终端号
        private String special = "";    //特惠
        private String unionpay_mer_no = "";    //收单银联商户号

        /**
         * These five Strings default to "" like the rest, even where a name suggests a flag, so a
         * test against "" is how an unset value shows.
         */
        private String vasFee = "";
        private String isZJX = "";
        private String bx_type="";
        private String n_prm="";
        private String order_type="";

        /**
         * Declared after the other fields with no initializer, so it reads 0 until set, and 0
         * cannot be told apart from an explicit 0.
         */
        private int tisId;

        public int getTisId() {
            return tisId;
        }

        public void setTisId(int tisId) {
            this.tisId = tisId;
        }

        /**
         * An int default of 0, so an unset id and an id of 0 look the same.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getOrder_no() {
            return order_no;
        }

        /**
         * Example: setOrder_no(null) makes getOrder_no() return null instead of the "" default.
         */
        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public long getTrans_time() {
            return trans_time;
        }

        public void setTrans_time(long trans_time) {
            this.trans_time = trans_time;
        }

        public double getTrans_amount() {
            return trans_amount;
        }

        /**
         * No validation: a negative or NaN amount is stored as given.
         */
        public void setTrans_amount(double trans_amount) {
            this.trans_amount = trans_amount;
        }

        public String getPay_method() {
            return pay_method;
        }

        public void setPay_method(String pay_method) {
            this.pay_method = pay_method;
        }

        public String getSettlement_method() {
            return settlement_method;
        }

        public void setSettlement_method(String settlement_method) {
            this.settlement_method = settlement_method;
        }

        public int getSettle_status() {
            return settle_status;
        }

        /**
         * Changes only the int status; settle_status_n keeps its previous text.
         */
        public void setSettle_status(int settle_status) {
            this.settle_status = settle_status;
        }

        public double getMerchant_fee() {
            return merchant_fee;
        }

        public void setMerchant_fee(double merchant_fee) {
            this.merchant_fee = merchant_fee;
        }

        public String getMerchant_name() {
            return merchant_name;
        }

        public void setMerchant_name(String merchant_name) {
            this.merchant_name = merchant_name;
        }

        public String getDevice_sn() {
            return device_sn;
        }

        public void setDevice_sn(String device_sn) {
            this.device_sn = device_sn;
        }

        public String getSettle_status_n() {
            return settle_status_n;
        }

        public void setSettle_status_n(String settle_status_n) {
            this.settle_status_n = settle_status_n;
        }

        public String getAccount_no() {
            return account_no;
        }

        public void setAccount_no(String account_no) {
            this.account_no = account_no;
        }

        public String getBank_name() {
            return bank_name;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }

        public String getAcq_enname() {
            return acq_enname;
        }

        public void setAcq_enname(String acq_enname) {
            this.acq_enname = acq_enname;
        }

        public String getTrans_type() {
            return trans_type;
        }

        public void setTrans_type(String trans_type) {
            this.trans_type = trans_type;
        }

        public String getTrans_status_n() {
            return trans_status_n;
        }

        public void setTrans_status_n(String trans_status_n) {
            this.trans_status_n = trans_status_n;
        }

        public String getTrans_type_n() {
            return trans_type_n;
        }

        public void setTrans_type_n(String trans_type_n) {
            this.trans_type_n = trans_type_n;
        }

        public String getMerchant_no() {
            return merchant_no;
        }

        public void setMerchant_no(String merchant_no) {
            this.merchant_no = merchant_no;
        }

        public String getAcq_serial_no() {
            return acq_serial_no;
        }

        public void setAcq_serial_no(String acq_serial_no) {
            this.acq_serial_no = acq_serial_no;
        }

        public String getAcq_batch_no() {
            return acq_batch_no;
        }

        public void setAcq_batch_no(String acq_batch_no) {
            this.acq_batch_no = acq_batch_no;
        }

        public String getAcq_reference_no() {
            return acq_reference_no;
        }

        public void setAcq_reference_no(String acq_reference_no) {
            this.acq_reference_no = acq_reference_no;
        }

        public String getAcq_auth_no() {
            return acq_auth_no;
        }

        public void setAcq_auth_no(String acq_auth_no) {
            this.acq_auth_no = acq_auth_no;
        }

        public String getBp_name() {
            return bp_name;
        }

        public void setBp_name(String bp_name) {
            this.bp_name = bp_name;
        }

        public String getNonce_str() {
            return nonce_str;
        }

        public void setNonce_str(String nonce_str) {
            this.nonce_str = nonce_str;
        }

        public String getSign_img() {
            return sign_img;
        }

        public void setSign_img(String sign_img) {
            this.sign_img = sign_img;
        }

        public String getPay_method_n() {
            return pay_method_n;
        }

        public void setPay_method_n(String pay_method_n) {
            this.pay_method_n = pay_method_n;
        }

        public double getVerification_fee() {
            return verification_fee;
        }

        /**
         * Overwrites the double fee; actual_fee and deduction_fee are not recalculated from it.
         */
        public void setVerification_fee(double verification_fee) {
            this.verification_fee = verification_fee;
        }

        public double getActual_fee() {
            return actual_fee;
        }

        public void setActual_fee(double actual_fee) {
            this.actual_fee = actual_fee;
        }

        public double getDeduction_fee() {
            return deduction_fee;
        }

        public void setDeduction_fee(double deduction_fee) {
            this.deduction_fee = deduction_fee;
        }

        public String getDeduction_mer_fee() {
            return deduction_mer_fee;
        }

        /**
         * Stores the text unchanged; no conversion to a number happens here or in mer_actual_fee.
         */
        public void setDeduction_mer_fee(String deduction_mer_fee) {
            this.deduction_mer_fee = deduction_mer_fee;
        }

        public String getMer_actual_fee() {
            return mer_actual_fee;
        }

        public void setMer_actual_fee(String mer_actual_fee) {
            this.mer_actual_fee = mer_actual_fee;
        }

        public String getMerchant_price() {
            return merchant_price;
        }

        public void setMerchant_price(String merchant_price) {
            this.merchant_price = merchant_price;
        }


        public String getAcq_merchant_name() {
            return acq_merchant_name;
        }

        public void setAcq_merchant_name(String acq_merchant_name) {
            this.acq_merchant_name = acq_merchant_name;
        }

        public String getAcq_merchant_no() {
            return acq_merchant_no;
        }

        public void setAcq_merchant_no(String acq_merchant_no) {
            this.acq_merchant_no = acq_merchant_no;
        }

        public String getAcq_terminal_no() {
            return acq_terminal_no;
        }

        public void setAcq_terminal_no(String acq_terminal_no) {
            this.acq_terminal_no = acq_terminal_no;
        }

        public String getUnionpay_mer_no() {
            return unionpay_mer_no;
        }

        public void setUnionpay_mer_no(String unionpay_mer_no) {
            this.unionpay_mer_no = unionpay_mer_no;
        }

        public String getSpecial() {
            return special;
        }

        public void setSpecial(String special) {
            this.special = special;
        }

        /**
         * The value is a String, not a boolean, and the getter name getIsZJX makes the bean
         * property name isZJX.
         */
        public String getIsZJX() {
            return isZJX;
        }

        public void setIsZJX(String isZJX) {
            this.isZJX = isZJX;
        }

        public String getBx_type() {
            return bx_type;
        }

        public void setBx_type(String bx_type) {
            this.bx_type = bx_type;
        }

        public String getN_prm() {
            return n_prm;
        }

        public void setN_prm(String n_prm) {
            this.n_prm = n_prm;
        }

        public String getVasFee() {
            return vasFee;
        }

        public void setVasFee(String vasFee) {
            this.vasFee = vasFee;
        }
        /**
         * Paired with setOrder_type below; like every other accessor here it has no side effects
         * beyond the one field.
         */
        public String getOrder_type() {
            return order_type;
        }

        public void setOrder_type(String order_type) {
            this.order_type = order_type;
        }

    }
}
