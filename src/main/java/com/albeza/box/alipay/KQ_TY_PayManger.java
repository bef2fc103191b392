/*
 * Wraps the BillPayment smart-POS SDK behind one shared instance. Each public method builds an SDK
 * request message and starts an asynchronous SDK call. The SDK's JSON reply is turned into a bean
 * with Gson or org.json and handed to a caller-supplied ResultCallBack. Card payments read order
 * id, merchant name, amount or session id from an InitPayInfo, the same bean type initPayment
 * delivers, while startCSBPayment drives QR payment in two stages. getDevKSN stores the device
 * serial and also sets mContext and activity, which the query methods and startScanner read later.
 * In several handlers a parse error is only printed and the callback is never called.
 */
package com.albeza.box.alipay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import bean.CSBPaymentInfo;
import bean.CSBPaymentSimpleInfo;
import bean.DevKsnInfo;
import bean.FailedInfo;
import bean.InitPayInfo;
import bean.ReceiptQueryInfo;
import bean.StartPayInfo;

import com.bill99.smartpos.sdk.api.BillPayment;
import com.bill99.smartpos.sdk.api.BillPaymentCallback;
import com.bill99.smartpos.sdk.api.model.BLAutographQueryMsg;
import com.bill99.smartpos.sdk.api.model.BLCPConsumeMsg;
import com.bill99.smartpos.sdk.api.model.BLCPSignUpToTradeMsg;
import com.bill99.smartpos.sdk.api.model.BLInitMsg;
import com.bill99.smartpos.sdk.api.model.BLOQSOrderQueryMsg;
import com.bill99.smartpos.sdk.api.model.BLPaymentRequest;
import com.bill99.smartpos.sdk.api.model.BLQueryTransDetailsMsg;
import com.bill99.smartpos.sdk.api.model.BLQueryTransRecordMsg;
import com.bill99.smartpos.sdk.api.model.BLReceiptQueryMsg;
import com.bill99.smartpos.sdk.api.model.BLScanBSCConsumeMsg;
import com.bill99.smartpos.sdk.api.model.BLScanCSBConsumeMsg;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快钱 POS 支付接入类
 */
public class KQ_TY_PayManger {
    /**
     * volatile makes the double-checked locking in getInstance work: without it another thread
     * could see a non-null reference to an instance whose constructor has not finished.
     */
    private static volatile KQ_TY_PayManger instance = null;
    private Activity activity;
    private Context mContext;
    private String strMd5;
    /**
     * Passed unchanged to BillPayment.startScanner as its timeout; the unit is whatever the SDK
     * expects.
     */
    private int intTimeOut = 3000;
    /**
     * merchantId and terminalId are public and are not assigned anywhere in this class;
     * queryTransDetails copies whatever they hold into its request.
     */
    public String merchantId;
    public String terminalId = "";
    public String termOperId;
    private Map<String, String> cardInfo;
    private String deviceName;
    static String tempRecordDeviceName = "";
    private String tradeTime;
    /**
     * Starts as an empty string and only changes when getDevKSN receives a non-empty serial, so
     * callers can test it with TextUtils.isEmpty.
     */
    public String devKsn = "";
    //设备连接是否成功
    protected boolean deviceConnected = false;

    /**
     * Both arguments are Object because their type differs by method: a status text, the Integer
     * 10, an SDK code string, or a stage tag "1"/"2", paired with either a message string or a
     * parsed bean.
     */
    public interface ResultCallBack {
        void onSucceed(Object code, Object data);

        void onFailure(Object code, Object data);
    }

    /**
     * Double-checked locking: the unsynchronized first check avoids locking once the instance
     * exists, and the second check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static KQ_TY_PayManger getInstance() {
        if (instance == null) {
            synchronized (KQ_TY_PayManger.class) {
                if (instance == null) {
                    instance = new KQ_TY_PayManger();
                }
            }
        }
        return instance;
    }

    /**
     * 获取设备编号
     *
     * @param activity
     * @param resultCallBack
     */
    public void getDevKSN(Activity activity, final ResultCallBack resultCallBack) {
        // mContext stays null until this method runs, and queryTransDetails, queryTransRecord and
        // queryOQSOrder all pass mContext to the SDK, so they depend on getDevKSN having been
        // called first.
        mContext = CustomApplcation.getInstance();
        // Kept for startScanner, which has no activity parameter of its own and uses this field.
        this.activity = activity;

        BillPayment.queryDeviceInfo(activity, new BillPaymentCallback() {
            @Override
            public void onSuccess(String successData) {
                LogUtils.d("queryDeviceInfo : successData= " + successData);
                try {
                    // If the reply has no data object, getData() returns null and the next line
                    // throws; the catch turns that into onFailure(10, ...) rather than letting the
                    // exception escape.
                    DevKsnInfo dataBean = new Gson().fromJson(successData, DevKsnInfo.class);
                    String devSn = dataBean.getData().getDeviceSN();
                    // A null or empty serial counts as failure, so devKsn is only overwritten with
                    // a real value.
                    if (!TextUtils.isEmpty(devSn)) {
                        setDevKsn(devSn);
                        String devtype = dataBean.getData().getPid();
                        // The serial is delivered as the data argument; the code argument is a
                        // fixed status text.
                        resultCallBack.onSucceed("获取设备编号成功", devSn);
                    } else {
                        resultCallBack.onFailure(10, "获取设备编号失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    resultCallBack.onFailure(10, "获取设备编号数据解析异常");
                }
            }

            @Override
            public void onFailed(String failedData) {
                LogUtils.d("queryDeviceInfo : failedData= " + failedData);

                try {
                    // The SDK's own failure code is parsed but not forwarded: the caller always
                    // gets the Integer 10 with the SDK message.
                    FailedInfo dataBean = new Gson().fromJson(failedData, FailedInfo.class);
                    String code = dataBean.getCode();
                    String msg = dataBean.getMsg();
                    resultCallBack.onFailure(10, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    resultCallBack.onFailure(10, "获取设备编号数据解析异常");
                }
            }

            @Override
            public void onCancel(String cancelData) {
                // Cancellation is only logged, so a caller gets no callback at all when the device
                // query is cancelled.
                LogUtils.d("queryDeviceInfo : cancelData= " + cancelData);
            }
        });
    }

    /**
     * 初始化支付
     *
     * @param params         商户号与终端号
     * @param resultCallBack
     */
    public void initPayment(Context context, Map<String, String> params, final ResultCallBack resultCallBack) {
        // Map.get returns null for an absent key, so a params map without "merchantId" or
        // "terminalId" sends null for that field to the SDK.
        BLInitMsg sdkMsg = new BLInitMsg();
        sdkMsg.merchantId = params.get("merchantId");
        sdkMsg.terminalId = params.get("terminalId");
        LogUtils.d("initPayment : merchantId= " + params.get("merchantId") + ",terminalId=" + params.get("terminalId"));
        BillPayment.initPayment(context, sdkMsg, new BillPaymentCallback() {
            @Override
            public void onSuccess(String successData) {
                LogUtils.d("initPayment : successData= " + successData);
                try {
                    InitPayInfo dataBean = new Gson().fromJson(successData, InitPayInfo.class);
                    String code = dataBean.getCode();
                    String msg = dataBean.getMsg();
                    // Any reply that Gson can parse is reported as success; code and msg are not
                    // inspected, and the whole InitPayInfo bean is passed on so the caller can
                    // feed it to the payment methods.
                    resultCallBack.onSucceed("初始化成功", dataBean);
                } catch (Exception e) {
                    // A parse error here is only printed and neither callback method runs.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String failedData) {
                LogUtils.d("initPayment : failedData= " + failedData);
                try {
                    FailedInfo dataBean = new Gson().fromJson(failedData, FailedInfo.class);
                    String code = dataBean.getCode();
                    String msg = dataBean.getMsg();
                    // Unlike onCancel below, which passes the Integer 10 and the message text,
                    // this passes the SDK's code string and the whole FailedInfo bean, so callers
                    // of initPayment must handle both shapes of failure.
                    resultCallBack.onFailure(code, dataBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(String cancelData) {
                LogUtils.d("initPayment : cancelData= " + cancelData);
                try {
                    FailedInfo dataBean = new Gson().fromJson(cancelData, FailedInfo.class);
                    String code = dataBean.getCode();
                    String msg = dataBean.getMsg();
                    resultCallBack.onFailure(10, msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 开始支付//刷卡
     *
     * @param dataBean
     * @param resultCallBack
     */
    public void startPayment(Activity activity, InitPayInfo dataBean, final ResultCallBack resultCallBack) {
        // Order id, merchant name and amount are copied from the InitPayInfo data as is, with no
        // conversion of the amount.
        BLCPConsumeMsg sdkMsg = new BLCPConsumeMsg();
        sdkMsg.orderId = dataBean.getData().getOrderId();
        sdkMsg.merchName = dataBean.getData().getMerchName();
        sdkMsg.amt = dataBean.getData().getMoney();
        // The SDK takes the consume message wrapped in a BLPaymentRequest through its data field.
        BLPaymentRequest<BLCPConsumeMsg> params = new BLPaymentRequest<>();
        params.data = sdkMsg;
        BillPayment.startPayment(activity, params, new BillPaymentCallback() {
            @Override
            public void onSuccess(String successData) {
                LogUtils.d("startPayment : successData= " + successData);
                try {
                    StartPayInfo dataBean = new Gson().fromJson(successData, StartPayInfo.class);
                    resultCallBack.onSucceed("刷卡成功", dataBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failures are not logged here; the SDK code and message go straight to onFailure, and
            // a parse error produces no callback.
            @Override
            public void onFailed(String failedData) {
                try {
                    FailedInfo dataBean = new Gson().fromJson(failedData, FailedInfo.class);
                    String code = dataBean.getCode();
                    String msg = dataBean.getMsg();
                    resultCallBack.onFailure(code, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Cancelling a card payment produces no callback.
            @Override
            public void onCancel(String cancelData) {

            }
        });
    }

    /**
     * 开始签到
     *
     * @param activity
     * @param dataBean
     */
    public void startSignUp(Activity activity, InitPayInfo dataBean, final ResultCallBack resultCallBack) {
        // Sign-up sends no request message; only the callback is registered.
        BillPayment.startSignUp(activity, new BillPaymentCallback() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("startSignUp onSuccess : s= " + s);
                try {
                    // Unlike initPayment, a reply that cannot be parsed still reaches the caller,
                    // as onFailure("签到失败", "签到失败").
                    StartPayInfo dataBean = new Gson().fromJson(s, StartPayInfo.class);
                    resultCallBack.onSucceed("签到成功", dataBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    resultCallBack.onFailure("签到失败", "签到失败");
                }
            }

            @Override
            public void onFailed(String s) {
                LogUtils.d("startSignUp onFailed : s= " + s);
                try {
                    FailedInfo dataBean = new Gson().fromJson(s, FailedInfo.class);
                    String code = dataBean.getCode();
                    String msg = dataBean.getMsg();
                    resultCallBack.onFailure(code, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    resultCallBack.onFailure("签到失败", "签到失败");
                }
            }

            @Override
            public void onCancel(String s) {
                LogUtils.d("startSignUp onCancel : s= " + s);
                try {
                    // A cancel reply is parsed as FailedInfo and reported through onFailure with
                    // the SDK code and message; if that parse fails the fallback text "签到取消" is
                    // used for both arguments.
                    FailedInfo dataBean = new Gson().fromJson(s, FailedInfo.class);
                    String code = dataBean.getCode();
                    String msg = dataBean.getMsg();
                    resultCallBack.onFailure(code, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    resultCallBack.onFailure("签到取消", "签到取消");
                }
            }
        });
    }

    /**
     * 开始读卡
     *
     * @param dataBean
     * @param resultCallBack
     */
    public void startReadCard(InitPayInfo dataBean, final ResultCallBack resultCallBack) {
        // Reading the card sends only the amount and the session id; of the card steps, only this
        // message carries the amount.
        BLCPSignUpToTradeMsg sdkMsg = new BLCPSignUpToTradeMsg();
        sdkMsg.amt = dataBean.getData().getMoney();
        sdkMsg.sessionId = dataBean.getData().getSessionId();
        BLPaymentRequest<BLCPSignUpToTradeMsg> params = new BLPaymentRequest<>();
        params.data = sdkMsg;
        BillPayment.startReadCard(params, new BillPaymentCallback() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("startReadCard onSuccess : s= " + s);
                try {
                    // Success and failure paths follow the same pattern as startSignUp: every
                    // parse error still produces an onFailure call with a fixed text, "读卡失败" or
                    // "读卡取消".
                    StartPayInfo dataBean = new Gson().fromJson(s, StartPayInfo.class);
                    resultCallBack.onSucceed("读卡成功", dataBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    resultCallBack.onFailure("读卡失败", "读卡失败");
                }
            }

            @Override
            public void onFailed(String s) {
                LogUtils.d("startReadCard onFailed : s= " + s);
                try {
                    FailedInfo dataBean = new Gson().fromJson(s, FailedInfo.class);
                    String code = dataBean.getCode();
                    String msg = dataBean.getMsg();
                    resultCallBack.onFailure(code, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    resultCallBack.onFailure("读卡失败", "读卡失败");
                }
            }

            @Override
            public void onCancel(String s) {
                LogUtils.d("startReadCard onCancel : s= " + s);
                try {
                    FailedInfo dataBean = new Gson().fromJson(s, FailedInfo.class);
                    String code = dataBean.getCode();
                    String msg = dataBean.getMsg();
                    resultCallBack.onFailure(code, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    resultCallBack.onFailure("读卡取消", "读卡取消");
                }
            }
        });
    }

    /**
     * 开始输密
     *
     * @param dataBean
     * @param resultCallBack
     */
    public void startInputPin(InitPayInfo dataBean, final ResultCallBack resultCallBack) {
        // The PIN step sends session id, order id and merchant name but no amount, relying on the
        // session for the amount sent in startReadCard.
        BLCPSignUpToTradeMsg sdkMsg = new BLCPSignUpToTradeMsg();
        sdkMsg.sessionId = dataBean.getData().getSessionId();
        sdkMsg.orderId = dataBean.getData().getOrderId();
        sdkMsg.merchName = dataBean.getData().getMerchName();
        BLPaymentRequest<BLCPSignUpToTradeMsg> params = new BLPaymentRequest<>();
        params.data = sdkMsg;
        BillPayment.startInputPin(params, new BillPaymentCallback() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("startInputPin onSuccess : s= " + s);
                try {
                    StartPayInfo dataBean = new Gson().fromJson(s, StartPayInfo.class);
                    // sdkMsg is captured by the anonymous callback, so the session id that was
                    // sent is written into the reply bean. For example, sending sessionId "S1"
                    // makes dataBean.getData().getSessionId() return "S1" whatever the reply
                    // contained. A reply without data throws here and becomes onFailure("交易异常",
                    // "交易异常").
                    dataBean.getData().setSessionId(sdkMsg.sessionId);
                    resultCallBack.onSucceed("交易成功", dataBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    resultCallBack.onFailure("交易异常", "交易异常");
                }
            }

            @Override
            public void onFailed(String s) {
                LogUtils.d("startInputPin onFailed : s= " + s);
                try {
                    // Failure and cancel both forward the SDK code and message; parse errors fall
                    // back to "交易失败" or "交易取消".
                    FailedInfo dataBean = new Gson().fromJson(s, FailedInfo.class);
                    String code = dataBean.getCode();
                    String msg = dataBean.getMsg();
                    resultCallBack.onFailure(code, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    resultCallBack.onFailure("交易失败", "交易失败");
                }
            }

            @Override
            public void onCancel(String s) {
                LogUtils.d("startInputPin onCancel : s= " + s);
                try {
                    FailedInfo dataBean = new Gson().fromJson(s, FailedInfo.class);
                    String code = dataBean.getCode();
                    String msg = dataBean.getMsg();
                    resultCallBack.onFailure(code, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    resultCallBack.onFailure("交易取消", "交易取消");
                }
            }
        });
    }

    /**
     * 查询详情
     */
    public void queryTransDetails() {
        BLQueryTransDetailsMsg params = new BLQueryTransDetailsMsg();
        params.transType = "transType";
        params.refId = "refId";
        params.txnId = "txnId";
        params.orderId = "orderId";
        params.txnTypeCode = "txnTypeCode";
        params.termTraceNo = "termTraceNo";
        // Merchant and terminal come from the public fields, so they must be set before calling
        // this.
        params.merchantId = merchantId;
        params.terminalId = terminalId;

        // Uses mContext set by getDevKSN; the result is only logged and nothing is returned to the
        // caller.
        BillPayment.queryTransDetails(mContext, params, new BillPaymentCallback() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("queryTransDetails : onSuccess= " + s);
            }

            @Override
            public void onFailed(String s) {
                LogUtils.d("queryTransDetails : onFailed= " + s);
            }

            @Override
            public void onCancel(String s) {
                LogUtils.d("queryTransDetails : onCancel= " + s);
            }
        });
    }

    /**
     * 查询列表
     */
    public void queryTransRecord() {
        BLQueryTransRecordMsg params = new BLQueryTransRecordMsg();
        params.startTime = "startTime";
        params.endTime = "endTime";
        params.pageIndex = "pageIndex";
        params.pageSize = "pageSize";
        params.txnType = "txnType";
        params.orderId = "orderId";
        params.idTxnCtrl = "idTxnCtrl";
        params.idTxn = "idTxn";

        // Also uses mContext from getDevKSN, and like queryTransDetails only logs the SDK reply.
        BillPayment.queryTransRecord(mContext, params, new BillPaymentCallback() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("queryTransRecord : onSuccess= " + s);
            }

            @Override
            public void onFailed(String s) {
                LogUtils.d("queryTransRecord : onFailed= " + s);
            }

            @Override
            public void onCancel(String s) {
                LogUtils.d("queryTransRecord : onCancel= " + s);

            }
        });
    }

    /**
     * 启动二维码扫描
     */
    private void startScanner() {
        // Private and not called within this class; it reads the activity field set by getDevKSN
        // and the intTimeOut of 3000, and only logs the outcome.
        BillPayment.startScanner(activity, intTimeOut, new BillPaymentCallback() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("startScanner : onSuccess= " + s);
            }

            @Override
            public void onFailed(String s) {
                LogUtils.d("startScanner : onFailed= " + s);
            }

            @Override
            public void onCancel(String s) {
                LogUtils.d("startScanner : onCancel= " + s);
            }
        });
    }

    /**
     * 获取小票
     *
     * @param idTxnCtrl
     */
    public void receiptQuery(Activity activity, String idTxnCtrl, final ResultCallBack resultCallBack) {
        BLReceiptQueryMsg params = new BLReceiptQueryMsg();
        // The receipt is looked up by the idTxnCtrl value the caller supplies.
        params.idTxnCtrl = idTxnCtrl;
        BillPayment.receiptQuery(activity, params, new BillPaymentCallback() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("startScanner : onSuccess= " + s);
                try {
                    // Only a parsable success reply reaches the caller; failure and cancel below
                    // are logged only, and a parse error is printed only, so in those cases
                    // resultCallBack is never called.
                    ReceiptQueryInfo dataBean = new Gson().fromJson(s, ReceiptQueryInfo.class);
                    resultCallBack.onSucceed("获取小票成功", dataBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String s) {
                LogUtils.d("startScanner : onFailed= " + s);
            }

            @Override
            public void onCancel(String s) {
                LogUtils.d("startScanner : onCancel= " + s);
            }
        });
    }

    /**
     * 扫B支付
     *
     * @param dataBean
     * @param resultCallBack
     */
    public void startBSCPayment(Activity activity, InitPayInfo dataBean, final ResultCallBack resultCallBack) {
        BLScanBSCConsumeMsg sdkMsg = new BLScanBSCConsumeMsg();
        sdkMsg.orderId = "";
        sdkMsg.settleMerchantId = "";
        sdkMsg.merchName = "";
        sdkMsg.amt = "";
        sdkMsg.cur = "";
        sdkMsg.idCardNo = "";
        sdkMsg.termSettleDays = "";
        sdkMsg.authCode = "";
        BLPaymentRequest<BLScanBSCConsumeMsg> params = new BLPaymentRequest<>();
        params.data = sdkMsg;
        // The scan-B message goes through the same BillPayment.startPayment entry point as card
        // payment, and the reply handling matches startPayment, including the "刷卡成功" status text
        // on success.
        BillPayment.startPayment(activity, params, new BillPaymentCallback() {
            @Override
            public void onSuccess(String successData) {
                LogUtils.d("startPayment : successData= " + successData);
                try {
                    StartPayInfo dataBean = new Gson().fromJson(successData, StartPayInfo.class);
                    resultCallBack.onSucceed("刷卡成功", dataBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String failedData) {
                try {
                    FailedInfo dataBean = new Gson().fromJson(failedData, FailedInfo.class);
                    String code = dataBean.getCode();
                    String msg = dataBean.getMsg();
                    resultCallBack.onFailure(code, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // As with startPayment, cancellation produces no callback.
            @Override
            public void onCancel(String cancelData) {

            }
        });
    }


    /**
     * C扫B支付
     *
     * @param dataBean
     * @param resultCallBack
     */
    public void startCSBPayment(Activity activity, InitPayInfo dataBean, final ResultCallBack resultCallBack) {
        BLScanCSBConsumeMsg sdkMsg = new BLScanCSBConsumeMsg();
        sdkMsg.orderId = dataBean.getData().getOrderId();
        sdkMsg.merchName = dataBean.getData().getMerchName();
        // Order id, merchant name and amount come from the InitPayInfo data, while payType is
        // fixed to "CUPCSB".
        sdkMsg.amt = dataBean.getData().getMoney();
        sdkMsg.payType = "CUPCSB";
        BLPaymentRequest<BLScanCSBConsumeMsg> params = new BLPaymentRequest<>();
        params.data = sdkMsg;
        // The SDK takes two callbacks: the first reports QR code generation and the second the
        // final transaction result. Both feed the same resultCallBack and tag the code with "1" or
        // "2", so one call can fire it twice, for example onSucceed("1", CSBPaymentSimpleInfo)
        // when the code is generated, then onSucceed("2", CSBPaymentInfo) or onFailure("2",
        // FailedInfo) when the payment ends.
        BillPayment.startScanCSBWithAuthCode(activity, sdkMsg, new BillPaymentCallback() {
            @Override
            public void onSuccess(String successData) {
                //生产二维码成功
                LogUtils.d("startPayment : C扫B生产二维码成功= " + successData);
                try {
                    CSBPaymentSimpleInfo dataBean = new Gson().fromJson(successData, CSBPaymentSimpleInfo.class);
                    resultCallBack.onSucceed("1", dataBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String failedData) {
                //生产二维码失败
                LogUtils.d("startPayment : C扫B生成失败= " + failedData);
                try {
                    FailedInfo dataBean = new Gson().fromJson(failedData, FailedInfo.class);
                    String code = dataBean.getCode();
                    String msg = dataBean.getMsg();
                    // The stage tag replaces the SDK code, and the whole FailedInfo bean is passed
                    // so the caller can still read the SDK code and message.
                    resultCallBack.onFailure("1", dataBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(String cancelData) {

            }
        }, new BillPaymentCallback() {
            @Override
            public void onSuccess(String successData) {
                //交易成功
                LogUtils.d("startPayment : C扫B交易成功= " + successData);
                try {
                    // The final result parses into CSBPaymentInfo, a different bean from the
                    // stage-one CSBPaymentSimpleInfo.
                    CSBPaymentInfo dataBean = new Gson().fromJson(successData, CSBPaymentInfo.class);
                    resultCallBack.onSucceed("2", dataBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String failedData) {
                //交易失败
                LogUtils.d("startPayment : C扫B交易失败= " + failedData);
                try {
                    FailedInfo dataBean = new Gson().fromJson(failedData, FailedInfo.class);
                    String code = dataBean.getCode();
                    String msg = dataBean.getMsg();
                    resultCallBack.onFailure("2", dataBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Cancelling either stage produces no callback, so a caller that got stage "1" may
            // never see stage "2".
            @Override
            public void onCancel(String cancelData) {

            }
        });
    }

    /**
     * 订单查询
     */
    private void queryOQSOrder() {
        BLOQSOrderQueryMsg params = new BLOQSOrderQueryMsg();

        BillPayment.queryOQSOrder(mContext, params, new BillPaymentCallback() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onFailed(String s) {

            }

            @Override
            public void onCancel(String s) {

            }
        });
    }

    /**
     * 电子签名下载
     *
     * @param orderId
     * @param resultCallBack
     */
    public void autographQuery(Activity activity, String orderId, final ResultCallBack resultCallBack) {
        BLAutographQueryMsg sdkMsg = new BLAutographQueryMsg();
        sdkMsg.orderId = orderId;
        // Looks up the electronic signature by the caller's order id.
        BillPayment.autographQuery(activity, sdkMsg, new BillPaymentCallback() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("callback : onSuccess= " + s);
                try {
                    // The reply is read with org.json instead of Gson. For
                    // {"data":{"elecSign":"X"}}, optString("data") returns the nested object as
                    // JSON text, which is parsed again to give "X". If "data" is missing,
                    // optString returns "" and new JSONObject("") throws, so no callback runs. If
                    // only "elecSign" is missing, success is reported with an empty string.
                    String data = new JSONObject(s).optString("data");
                    String autograph = new JSONObject(data).optString("elecSign");
                    resultCallBack.onSucceed("签名下载成功", autograph);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String failedData) {
                LogUtils.d("onFailed : failedData= " + failedData);
                try {
                    FailedInfo dataBean = new Gson().fromJson(failedData, FailedInfo.class);
                    String code = dataBean.getCode();
                    String msg = dataBean.getMsg();
                    // Failures forward the SDK code and message; cancel below is only logged.
                    resultCallBack.onFailure(code, msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(String cancelData) {
                LogUtils.d("onCancel : cancelData= " + cancelData);
            }
        });
    }

    /**
     * @return true 连接成功
     */
    public boolean isDeviceConnected() {
        // The answer comes from the SDK's init state; the deviceConnected field is not read or
        // updated here.
        boolean intI = BillPayment.isInit();
        if (intI) {
            return true;
        } else {
            return false;
        }
    }

    public String getDevKsn() {
        return devKsn;
    }

    /**
     * Called by getDevKSN with a non-empty serial.
     */
    public void setDevKsn(String devKsn) {
        this.devKsn = devKsn;
    }

}
