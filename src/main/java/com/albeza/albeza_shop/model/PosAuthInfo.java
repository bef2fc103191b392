/*
 * The body holds a list of ContentBean, which declares no fields, so Gson keeps only how many
 * elements arrived.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class PosAuthInfo extends JsonHeader {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private List<ContentBean> content;

        public List<ContentBean> getContent() {
            return content;
        }

        public static class ContentBean {
        }
    }
}
