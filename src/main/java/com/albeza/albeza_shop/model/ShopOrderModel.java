/*
 * Order reply whose body carries the amount, account and merchant names and numbers, order id,
 * mobile, merchant id and terminal id, each as a string.
 */
package com.albeza.albeza_shop.model;

public class ShopOrderModel extends JsonHeader {
    private BodyEntity body;

    public BodyEntity getBody() {
        return body;
    }

    public static class BodyEntity {
        /**
         * The amount stays text, so a JSON number such as 100 arrives as "100" and callers parse
         * it before any arithmetic.
         */
        private String amount;
        private String accountName;
        private String merchantNo;
        private String merchantName;
        private String orderId;
        private String mobile;
        private String merchantId;
        private String terminalId;

        public String getAmount() {
            return amount;
        }

        public String getAccountName() {
            return accountName;
        }

        public String getMerchantNo() {
            return merchantNo;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getMobile() {
            return mobile;
        }

        public String getMerchantId() {
            return merchantId;
        }

        public String getTerminalId() {
            return terminalId;
        }
    }
}
