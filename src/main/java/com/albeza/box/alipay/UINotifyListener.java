package com.albeza.box.alipay;

/**
 * Receives notices from the card device: what is a PayManger.NOTIFY_* code, obj its message.
 */
public interface UINotifyListener {
    void onUINotify(int what, Object obj);
}
