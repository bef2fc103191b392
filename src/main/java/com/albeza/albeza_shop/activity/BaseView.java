package com.albeza.albeza_shop.activity;

/**
 * What a presenter may ask of its screen while a request runs.
 */
public interface BaseView {
    void showBVProgressDialog();

    void dismissBVProgressDialog();

    void showBVMsg(String msg);
}
