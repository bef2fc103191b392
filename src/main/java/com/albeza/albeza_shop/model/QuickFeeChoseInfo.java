/*
 * The outer class only wraps BodyBean, which holds one rate name.
 */
package com.albeza.albeza_shop.model;

public class QuickFeeChoseInfo {

    public static class BodyBean {
        private String rateName;

        public String getRateName() {
            return rateName;
        }
    }
}
