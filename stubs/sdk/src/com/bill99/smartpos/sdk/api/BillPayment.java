// Stand-in for the bill99 (快钱) smart-POS SDK's BillPayment (not served by any registry): there is no POS
// device here, so every call that needs the card device answers on the main thread through onFailed with
// {"code":"-1","msg":...} saying the device is not connected, and the device never counts as initialised.
// The two online steps of a C-scan-B order do answer: initPayment signs in a terminal given both its
// merchantId and terminalId (code "-2" otherwise), and startScanCSBWithAuthCode returns the code the payer
// scans for an order with an id and a positive amount in fen; no payer scans here, so no payment stage follows.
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

import java.util.UUID;

public final class BillPayment {

    private static final String CODE_OK = "00";
    private static final String CODE_NOT_CONNECTED = "-1";
    private static final String CODE_NO_TERMINAL = "-2";
    private static final String CODE_BAD_ORDER = "-3";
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
        if (isEmpty(msg.merchantId) || isEmpty(msg.terminalId)) {
            fail(callback, CODE_NO_TERMINAL, "商户号或终端号为空，初始化失败");
            return;
        }
        succeed(callback, "初始化成功", "sessionId", UUID.randomUUID().toString().replace("-", ""));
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
     * Only the first (QR code) stage answers; the payment stage would follow a payer's scan.
     */
    public static void startScanCSBWithAuthCode(Activity activity, BLScanCSBConsumeMsg msg,
                                                BillPaymentCallback qrCallback, BillPaymentCallback payCallback) {
        long fen;
        try {
            fen = Long.parseLong(msg.amt);
        } catch (NumberFormatException e) {
            fen = 0;
        }
        if (isEmpty(msg.orderId) || fen <= 0) {
            fail(qrCallback, CODE_BAD_ORDER, "订单号或金额有误，无法生成二维码");
            return;
        }
        succeed(qrCallback, "生成二维码成功", "authCode",
                "https://qr.bill99.example/csb?orderId=" + msg.orderId + "&amt=" + fen + "&payType=" + msg.payType);
    }

    public static void queryOQSOrder(Context context, BLOQSOrderQueryMsg msg, BillPaymentCallback callback) {
        fail(callback, MSG_NOT_CONNECTED);
    }

    public static void autographQuery(Activity activity, BLAutographQueryMsg msg, BillPaymentCallback callback) {
        fail(callback, MSG_NOT_CONNECTED);
    }

    private static void fail(BillPaymentCallback callback, String msg) {
        fail(callback, CODE_NOT_CONNECTED, msg);
    }

    private static void fail(final BillPaymentCallback callback, String code, String msg) {
        final String data;
        try {
            data = new JSONObject().put("code", code).put("msg", msg).toString();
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

    private static void succeed(final BillPaymentCallback callback, String msg, String key, String value) {
        final String reply;
        try {
            JSONObject data = new JSONObject().put(key, value);
            reply = new JSONObject().put("code", CODE_OK).put("msg", msg).put("data", data).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(reply);
            }
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
