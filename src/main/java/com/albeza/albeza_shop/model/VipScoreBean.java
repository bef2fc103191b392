/*
 * A server reply that adds to the JsonHeader header a body with a title and a url, both kept as
 * plain strings.
 */
package com.albeza.albeza_shop.model;

public class VipScoreBean extends JsonHeader {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
