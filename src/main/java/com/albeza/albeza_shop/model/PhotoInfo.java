/*
 * The outer class is empty and only namespaces Body. Body is a Serializable photo item with an id,
 * name, photo, remark and required text, plus a file path and a service picture name.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class PhotoInfo {

    public static class Body implements Serializable {
        private int item_id;
        private String item_name;
        private String photo;
        private String remark;
        private String requiredStr;
        private String filaPath;
        private String service_pic_name;
        /**
         * Write-only here: setExample_photo stores it, but no getter reads it back.
         */
        private int example_photo;

        public int getItem_id() {
            return item_id;
        }

        public String getItem_name() {
            return item_name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getRemark() {
            return remark;
        }

        public String getRequiredStr() {
            return requiredStr;
        }

        public String getFilaPath() {
            return filaPath;
        }

        /**
         * filaPath and service_pic_name have setters, so callers can replace them after the item
         * is built; each setter stores the value as given, with no check.
         */
        public void setFilaPath(String filaPath) {
            this.filaPath = filaPath;
        }

        public String getService_pic_name() {
            return service_pic_name;
        }

        public void setService_pic_name(String service_pic_name) {
            this.service_pic_name = service_pic_name;
        }

        public void setExample_photo(int example_photo) {
            this.example_photo = example_photo;
        }
    }
}
