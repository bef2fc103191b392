/*
 * One body with needActivate, frozenMoney and content, all Strings with getters only. needActivate
 * is text rather than a boolean, and frozenMoney needs parsing for arithmetic.
 */
package com.albeza.albeza_shop.model;

public class HappSendActRsBean extends JsonHeader {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String needActivate;
        private String frozenMoney;
        private String content;

        public String getNeedActivate() {
            return needActivate;
        }

        public String getFrozenMoney() {
            return frozenMoney;
        }

        public String getContent() {
            return content;
        }
    }
}
