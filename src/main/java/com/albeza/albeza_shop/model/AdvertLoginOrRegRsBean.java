/*
 * A read-only response that pairs a success flag with one data object holding an image, a link and
 * a title.
 */
package com.albeza.albeza_shop.model;

public class AdvertLoginOrRegRsBean {
    private boolean status;
    private DataBean data;

    public boolean isStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * All three fields are Strings with getters only, null unless filled from outside.
     */
    public static class DataBean {
        private String img;
        private String link;
        private String title;

        public String getImg() {
            return img;
        }

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }
    }
}
