/*
 * Holds only an int id, read-only and 0 unless set from outside.
 */
package com.albeza.albeza_shop.model;

public class FinanceInfo {
    private int id;

    public int getId() {
        return id;
    }
}
