package com.albeza.albeza_shop.model;

/**
 * The object a WebView exposes to page scripts as "AndroidJS"; the screen supplies the behaviour.
 */
public interface AndroidJS {
    void downloadAndroidApk(String url);
}
