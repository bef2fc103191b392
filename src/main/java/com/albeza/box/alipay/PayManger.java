/*
 * Tracks whether the card device counts as connected by combining its own flag with the live state
 * from KQ_TY_PayManger, and reports outcomes to registered UINotifyListener objects on the main
 * thread. startDiscovery refreshes the flag from the device, and stopConnectionDevice clears it.
 * showQRCode always answers with a failure notice, and the connection decides which message it
 * carries. Listeners sit in a copy-on-write set, so they can register or leave while a notice is
 * being delivered.
 */
package com.albeza.box.alipay;

import android.os.Handler;
import android.os.Looper;

import com.albeza.shop_library.log.LogUtils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The app's view of the card device. The device itself is driven by KQ_TY_PayManger over the
 * bill99 SDK; this class keeps the connected state and tells listeners what happened.
 */
public class PayManger {
    public static final int NOTIFY_SHOW_QR_FAILED = 10;
    public static final int NOTIFY_NOT_CONNECTED = 17;

    private final Set<UINotifyListener> listeners = new CopyOnWriteArraySet<>();
    private boolean deviceConnected = false;

    public boolean isDeviceConnected() {
        // Both must hold, so a device that dropped after discovery, or a flag cleared by
        // stopConnectionDevice, reads as not connected.
        return deviceConnected && KQ_TY_PayManger.getInstance().isDeviceConnected();
    }

    public void setDeviceConnected(boolean connected) {
        deviceConnected = connected;
    }

    public String getKsn() {
        return KQ_TY_PayManger.getInstance().getDevKsn();
    }

    public void addUINotifyListener(UINotifyListener listener) {
        listeners.add(listener);
    }

    public void removeUINotifyListener(UINotifyListener listener) {
        listeners.remove(listener);
    }

    void startDiscovery() {
        // Reached through PayMangerUtil.startDiscovery. Only the not-connected case sends a
        // notice; a connected device stays silent.
        deviceConnected = KQ_TY_PayManger.getInstance().isDeviceConnected();
        if (!deviceConnected) {
            notifyUI(NOTIFY_NOT_CONNECTED, "未连接设备");
        }
    }

    public void stopConnectionDevice() {
        LogUtils.d("PayManger", "stop device " + getKsn());
        deviceConnected = false;
    }

    public void showQRCode(String type, String content) {
        LogUtils.d("PayManger", "showQRCode type=" + type + " content=" + content);
        if (!isDeviceConnected()) {
            notifyUI(NOTIFY_SHOW_QR_FAILED, "设备未连接");
        } else {
            // A connected device still gets NOTIFY_SHOW_QR_FAILED, with a message saying the
            // device does not support showing QR codes.
            notifyUI(NOTIFY_SHOW_QR_FAILED, "设备不支持显示二维码");
        }
    }

    private void notifyUI(final int what, final Object obj) {
        // Each notice posts to the main looper, so listeners run on the UI thread after this
        // method returns, whatever thread called it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (UINotifyListener listener : listeners) {
                    listener.onUINotify(what, obj);
                }
            }
        });
    }
}
