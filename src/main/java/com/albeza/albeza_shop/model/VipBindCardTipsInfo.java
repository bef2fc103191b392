/*
 * A server reply that adds to the JsonHeader header a body holding a single tips text.
 */
package com.albeza.albeza_shop.model;

public class VipBindCardTipsInfo extends JsonHeader {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String tips;

        public String getTips() {
            return tips;
        }
    }
}
