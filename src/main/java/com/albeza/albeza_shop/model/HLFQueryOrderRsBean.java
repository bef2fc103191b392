/*
 * One order's id, status and amount in a nested body. All three are Strings, so the amount needs
 * parsing before arithmetic and the status is matched as text.
 */
package com.albeza.albeza_shop.model;

public class HLFQueryOrderRsBean extends JsonHeader {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String orderId;
        private String status;
        private String amount;

        public String getOrderId() {
            return orderId;
        }

        public String getStatus() {
            return status;
        }

        public String getAmount() {
            return amount;
        }
    }
}
