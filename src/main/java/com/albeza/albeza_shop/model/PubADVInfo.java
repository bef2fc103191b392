/*
 * Holds an id and a valid date that can only be set; no getters read them back.
 */
package com.albeza.albeza_shop.model;

public class PubADVInfo {
    private String id;
    private String validDate;

    public void setId(String id) {
        this.id = id;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }
}
