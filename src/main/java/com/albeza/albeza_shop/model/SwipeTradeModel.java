/*
 * The outer class only wraps BodyEntity, a Serializable record of one card trade. It holds the
 * acquiring merchant name and number, terminal number, card number, trade type, order id, amount,
 * time and bxType, all as strings.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class SwipeTradeModel {

    /**
     * Getters only, with no setters, so the values come from parsing or Java deserialization and
     * stay as they were read.
     */
    public static class BodyEntity implements Serializable {
        private String acqMerchantName;
        private String acqMerchantNo;
        private String acqTerminalNo;
        private String cardNo;
        private String transType;
        private String orderId;
        private String amount;
        private String transTime;
        private String bxType;

        public String getAcqMerchantName() {
            return acqMerchantName;
        }

        public String getAcqMerchantNo() {
            return acqMerchantNo;
        }

        public String getAcqTerminalNo() {
            return acqTerminalNo;
        }

        public String getCardNo() {
            return cardNo;
        }

        public String getTransType() {
            return transType;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getAmount() {
            return amount;
        }

        public String getTransTime() {
            return transTime;
        }

        public String getBxType() {
            return bxType;
        }
    }
}
