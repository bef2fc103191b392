/*
 * Wraps the single PayManger made with this object and forwards listener registration, discovery
 * and connection queries to it. CustomApplcation keeps one instance, so callers going through it
 * share one PayManger.
 */
package com.albeza.box.alipay;

/**
 * Holds the one PayManger of the process and its listeners.
 */
public class PayMangerUtil {
    private final PayManger payManger = new PayManger();

    public PayManger getPayManger() {
        return payManger;
    }

    public void registerListener(UINotifyListener listener) {
        payManger.addUINotifyListener(listener);
    }

    public void unregisterListener(UINotifyListener listener) {
        payManger.removeUINotifyListener(listener);
    }

    public void startDiscovery() {
        payManger.startDiscovery();
    }

    public boolean isDeviceConnected() {
        return payManger.isDeviceConnected();
    }
}
