/*
 * A server reply that adds to the JsonHeader header a body with order_no, bx_type, n_prm and
 * policy_no.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class ZjxTransOrderDetailRsBean extends JsonHeader {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean implements Serializable {
        /**
         * The body fields keep the reply's own snake_case key names, so they match the JSON keys
         * without any renaming.
         */
        private String order_no;
        private String bx_type;
        private String n_prm;
        private String policy_no;

        public String getOrder_no() {
            return order_no;
        }

        public String getBx_type() {
            return bx_type;
        }

        public String getN_prm() {
            return n_prm;
        }

        public String getPolicy_no() {
            return policy_no;
        }
    }
}
