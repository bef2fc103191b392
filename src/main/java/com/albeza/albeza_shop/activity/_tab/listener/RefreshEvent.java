package com.albeza.albeza_shop.activity._tab.listener;

/**
 * Asks the home tabs to reload; messType 1 is sent after the agreement has been signed.
 */
public class RefreshEvent {
    private int messType;

    public int getMessType() {
        return messType;
    }

    public void setMessType(int messType) {
        this.messType = messType;
    }
}
