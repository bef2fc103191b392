// Stand-in for the bill99 (快钱) smart-POS SDK's BillPayment (not served by any registry): there is no POS
// device here, so every call answers on the main thread through onFailed with {"code":"-1","msg":...}
// saying the device is not connected, and the SDK never counts as initialised.
package com.bill99.smartpos.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bill99.smartpos.sdk.api.model.BLAutographQueryMsg;
import com.bill99.smartpos.sdk.api.model.BLCPSignUpToTradeMsg;
import com.bill99.smartpos.sdk.api.model.BLInitMsg;
import com.bill99.smartpos.sdk.api.model.BLOQSOrderQueryMsg;
import com.bill99.smartpos.sdk.api.model.BLPaymentRequest;
import com.bill99.smartpos.sdk.api.model.BLQueryTransDetailsMsg;
import com.bill99.smartpos.sdk.api.model.BLQueryTransRecordMsg;
import com.bill99.smartpos.sdk.api.model.BLReceiptQueryMsg;
import com.bill99.smartpos.sdk.api.model.BLScanCSBConsumeMsg;

import org.json.JSONException;
import org.json.JSONObject;

public final class BillPayment {

    private static final String CODE_NOT_CONNECTED = "-1";
    private static final String MSG_NOT_CONNECTED = "POS设备未连接";
    private static final String MSG_TRADE_FAILED = "POS设备未连接，交易无法完成";

    private BillPayment() {
    }

    public static boolean isInit() {
        return false;
    }

    public static void queryDeviceInfo(Activity activity, BillPaymentCallback callback) {
        fail(callback, MSG_NOT_CONNECTED);
    }

    public static void initPayment(Context context, BLInitMsg msg, BillPaymentCallback callback) {
        fail(callback, "POS设备未连接，无法初始化");
    }

    public static <T> void startPayment(Activity activity, BLPaymentRequest<T> request, BillPaymentCallback callback) {
        fail(callback, MSG_TRADE_FAILED);
    }

    public static void startSignUp(Activity activity, BillPaymentCallback callback) {
        fail(callback, "POS设备未连接，无法签到");
    }

    public static void startReadCard(BLPaymentRequest<BLCPSignUpToTradeMsg> request, BillPaymentCallback callback) {
        fail(callback, "POS设备未连接，无法读卡");
    }

    public static void startInputPin(BLPaymentRequest<BLCPSignUpToTradeMsg> request, BillPaymentCallback callback) {
        fail(callback, MSG_TRADE_FAILED);
    }

    public static void queryTransDetails(Context context, BLQueryTransDetailsMsg msg, BillPaymentCallback callback) {
        fail(callback, MSG_NOT_CONNECTED);
    }

    public static void queryTransRecord(Context context, BLQueryTransRecordMsg msg, BillPaymentCallback callback) {
        fail(callback, MSG_NOT_CONNECTED);
    }

    public static void startScanner(Activity activity, int timeout, BillPaymentCallback callback) {
        fail(callback, "POS设备未连接，无法扫码");
    }

    public static void receiptQuery(Activity activity, BLReceiptQueryMsg msg, BillPaymentCallback callback) {
        fail(callback, MSG_NOT_CONNECTED);
    }

    /**
     * Only the first (QR code) stage answers: with no device no code is shown, so no payment stage follows.
     */
    public static void startScanCSBWithAuthCode(Activity activity, BLScanCSBConsumeMsg msg,
                                                BillPaymentCallback qrCallback, BillPaymentCallback payCallback) {
        fail(qrCallback, "POS设备未连接，无法生成二维码");
    }

    public static void queryOQSOrder(Context context, BLOQSOrderQueryMsg msg, BillPaymentCallback callback) {
        fail(callback, MSG_NOT_CONNECTED);
    }

    public static void autographQuery(Activity activity, BLAutographQueryMsg msg, BillPaymentCallback callback) {
        fail(callback, MSG_NOT_CONNECTED);
    }

    private static void fail(final BillPaymentCallback callback, String msg) {
        final String data;
        try {
            data = new JSONObject().put("code", CODE_NOT_CONNECTED).put("msg", msg).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(data);
            }
        });
    }
}
