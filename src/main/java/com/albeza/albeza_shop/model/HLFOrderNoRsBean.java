/*
 * A single order id in a nested body; both body and orderId stay null unless filled from outside.
 */
package com.albeza.albeza_shop.model;

public class HLFOrderNoRsBean extends JsonHeader {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String orderId;

        public String getOrderId() {
            return orderId;
        }
    }
}
