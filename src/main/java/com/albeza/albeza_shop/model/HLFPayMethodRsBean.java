/*
 * A list of payment methods, each a payMethod value with its payName. The list and the fields are
 * read-only and null unless filled from outside.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class HLFPayMethodRsBean extends JsonHeader {
    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean {
        private String payMethod;
        private String payName;

        public String getPayMethod() {
            return payMethod;
        }

        public String getPayName() {
            return payName;
        }
    }
}
