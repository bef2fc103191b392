/*
 * Shows a payment QR code for an amount passed in through the bundle. It first posts an order to
 * the server, stores the returned order fields in the static `KQparams` map and, when intent_flag
 * is "5" or "3", hands that map to `KQ_TY_PayManger.initPayment`. A successful init leads to
 * `startCSBPayment`, whose result code "1" carries an auth code: that code is drawn as a QR image
 * with a channel logo in the middle and a 60-second countdown starts. Any other success code
 * counts as collected and closes the screen. Failures from either payment step are posted back to
 * the server so it can return the message to show.
 */
package com.albeza.albeza_shop.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import bean.CSBPaymentSimpleInfo;
import bean.FailedInfo;
import bean.InitPayInfo;

import butterknife.BindView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.DialogUtils;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.ShopOrderModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MoneyTools;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.ShareUtils;
import com.albeza.box.alipay.KQ_TY_PayManger;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShowQRCodeActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.tv_amount)
    TextView tvAmount;
    @BindView(R.id.wechat_ivew_qrcode)
    ImageView wechatIvewQrcode;
    @BindView(R.id.tv_time)
    TextView tvTime;

    /**
     * Replaced in `initView` by the bundle's "tradeSource" value, which chooses the centre logo
     * and is sent with the order.
     */
    private String tradeSource = "1";
    private String amount;
    /**
     * Side length in pixels of the square QR image, set in `initView` to 70% of the device width.
     */
    int qrCodeWidth;
    /**
     * Last successfully built QR image. `setQrcode` keeps showing it when building a new one
     * fails.
     */
    Bitmap bitmap;
    private CountDownTimer mCountDownTimer;
    private String intentFlag;
    private String settleMent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wechat_debit3;
    }

    @Override
    protected void initView() {
        titleBar.setTitleBg(R.color.titlebar_bg_color);
        titleBar.setLeftResource(R.drawable.iconback_white);
        titleBar.setTitleTextColor(R.color.white);

        tradeSource = bundle.getString("tradeSource");
        amount = bundle.getString("amount");
        intentFlag = bundle.getString("intent_flag");
        settleMent = bundle.getString("settleMent");
        tvAmount.setText(amount);
        // For example, a 1080-pixel-wide device gives 1080 × 0.7 = 756, so both the view and the
        // generated image are 756 × 756.
        qrCodeWidth = (int) (ABAppUtil.getDeviceWidth(mContext) * 0.7); //设置二维码大小
        ViewGroup.LayoutParams params = wechatIvewQrcode.getLayoutParams();
        params.width = qrCodeWidth;
        params.height = qrCodeWidth;
        wechatIvewQrcode.setLayoutParams(params);
        // The order request starts as soon as the view is ready; the QR code appears only after
        // the order, init and start-payment calls have all succeeded.
        shopOrderApi(amount);
    }

    @Override
    protected void eventOnClick() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling on destroy stops `onTick` from updating views or opening a dialog after the
        // activity is gone.
        finishCountDownTimer();
    }

    AlertDialog dialog;


    /**
     * Builds a timer but does not start it; the caller starts it. `times` is 60000 ms with a tick
     * every 1000 ms, so the displayed seconds count down from about 59.
     */
    private void setCalTimer() {
        mCountDownTimer = new CountDownTimer(times, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59,400 ms remaining displays as 59.
                long time = millisUntilFinished / 1000;
                LogUtils.d(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>time=" + time);
                String info = "<font color=\"#9a9b9c\">支付剩余时间</font><strong><font color=\"#ee4040\">" + time + "</font></strong><font color=\"#9a9b9c\">秒</font>";
                tvTime.setText(Html.fromHtml(info));

                // At one second left, a dialog offers to re-run the whole order flow for the same
                // amount. Its click handler dismisses it through the `dialog` field, which holds
                // the latest dialog shown.
                if (time == 1) {
                    LogUtils.d(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>结果time=" + 1);
                    dialog = DialogUtils.dialogMerAppShow(mContext, getString(R.string.dialog_title), getString(R.string.kq_qrcode_pay_hint), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            shopOrderApi(amount);
                        }
                    });
                }

            }

            @Override
            public void onFinish() {
                tvTime.setText(Html.fromHtml("<font color=\"#9a9b9c\">支付剩余时间</font><strong><font color=\"#ee4040\">0</font></strong><font color=\"#9a9b9c\">秒</font>"));
            }
        };
    }

    private void finishCountDownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * Countdown length in milliseconds, so 60000 means 60 seconds.
     */
    private long times = 60000;

    private void setQrcode(String authcode) {

        Bitmap bitmap = null;
        // tradeSource "3", "2" and "5" each pick their own logo resource, and any other value,
        // null included, uses the app icon.
        if (TextUtils.equals(tradeSource, "3")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.wechaticon);//商户展码 生成
        } else if (TextUtils.equals(tradeSource, "2")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.alipayicon);//商户展码 生成
        } else if (TextUtils.equals(tradeSource, "5")) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.unionpayicon);//商户展码 生成
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.appicon);//商户展码 生成
        }
        try {
            // If building the image throws, the exception is only printed, `this.bitmap` keeps its
            // previous value (null the first time), and that value is shown below.
            this.bitmap = createLogoQrImg(authcode, qrCodeWidth, bitmap);//图片合成操作
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        wechatIvewQrcode.setImageBitmap(this.bitmap);
    }

    /**
     * 生成中间带LOGO的二维码
     *
     * @param content          二维码的内容
     * @param QRCODE_SIZE      二维码生成的图片大小尺寸 是一个正方形
     * @param user_logo_bitmap 用户自己的LOGO 可能有圆形，或者正方形 等样式
     * @return 返回Bitmap 对象
     */
    public Bitmap createLogoQrImg(String content, int QRCODE_SIZE, Bitmap user_logo_bitmap) throws Exception {
        // The logo is drawn at its own pixel size, not scaled. For a 756-pixel code and a 100 ×
        // 100 logo, the rectangle is (328, 328, 428, 428), exactly centred. `Canvas` throws if the
        // bitmap it gets is immutable.
        Bitmap bitmap = ShareUtils.createNormalQrImg(content, QRCODE_SIZE);
        int userLogoWidth = user_logo_bitmap.getWidth();
        int userLogoeight = user_logo_bitmap.getHeight();
        int rectLeft = (bitmap.getWidth() - userLogoWidth) / 2;
        int rectTop = (bitmap.getHeight() - userLogoeight) / 2;
        Rect rect = new Rect(rectLeft, rectTop, rectLeft + userLogoWidth, rectTop + userLogoeight);
        Canvas canvas = new Canvas(bitmap);
        //user_logo_bitmap 要画的bitmap ，src 为 user_logo_bitmap 中要画的区域 这里要画user_logo_bitmap 的全部，dst 要画到bitmap 中的区域 ，paint 笔 可空
        canvas.drawBitmap(user_logo_bitmap, new Rect(0, 0, userLogoWidth, userLogoeight), rect, null);
        return bitmap;
    }


    /**
     * 商户下单
     * amount(交易金额),tradeSource(交易来源),gatherCode(收款码)
     */
    private void shopOrderApi(String swiperAmount) {
        // The progress dialog stays up through the init and start-payment calls. It is dismissed
        // on an error, an unsupported intent_flag, a failed header, result code "1", or inside
        // `reqPaymentFailure`.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("amount", swiperAmount);
        params.put("tradeSource", tradeSource);
        // The bundle's gatherCode is sent both as terminalSn and as gatherCode.
        params.put("terminalSn", bundle.getString("gatherCode"));
        params.put("settle_method", "0");
        params.put("activity_type", "");
        params.put("gatherCode", bundle.getString("gatherCode"));

        OkHttpClientManager.postAsyn(ApiUtil.shop_order_url, params, new OkHttpClientManager.ResultCallback<ShopOrderModel>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(ShopOrderModel response) {
                LogUtils.d("TAG", "response = " + response);
                JsonHeader.HeaderEntity header = response.getHeader();
                if (header.getSucceed()) {
                    ShopOrderModel.BodyEntity body = response.getBody();
                    // `KQparams` is static, so its entries outlive this activity. Each successful
                    // order overwrites the same keys before the map goes to the payment manager.
                    KQparams.put("amount", MoneyTools.changeY2F(body.getAmount()));
                    KQparams.put("merchName", body.getMerchantName());
                    KQparams.put("orderId", body.getOrderId());//支付订单号
                    KQparams.put("mobile", body.getMobile());
                    KQparams.put("merchantId", body.getMerchantId());
                    KQparams.put("terminalId", body.getTerminalId());
                    KQparams.put("devKsn", bundle.getString("devKsn"));//设备号

                    // The order id is also written back into the activity's bundle.
                    bundle.putString("orderId", body.getOrderId());//支付订单号


                    // Only intent_flag "5" or "3" goes on to the payment step; any other value
                    // stops here with a toast.
                    if ("5".equals(intentFlag) || "3".equals(intentFlag)) {
                        initPayment(KQparams);//调用支付
                    } else {
                        dismissProgressDialog();
                        showToast("暂不支持此业务");
                    }

                } else {
                    dismissProgressDialog();
                    showToast(header.getErrMsg());
                }
            }
        });
    }


    private static Map<String, String> KQparams = new HashMap<>();

    private void initPayment(final Map<String, String> params) {
        KQ_TY_PayManger.getInstance().initPayment(mContext, params, new KQ_TY_PayManger.ResultCallBack() {
            @Override
            public void onSucceed(Object code, Object data) {
                InitPayInfo info = (InitPayInfo) data;
                // Order id, merchant name and amount from the order map are copied into the init
                // result before it is passed to `startCSBPayment`.
                info.getData().setOrderId(params.get("orderId"));
                info.getData().setMerchName(params.get("merchName"));
                info.getData().setMoney(params.get("amount"));
                startCSBPayment(info);
            }

            @Override
            public void onFailure(Object code, Object data) {
                reqPaymentFailure((FailedInfo) data);
            }
        });
    }

    /**
     * The failure code and message are posted to the server. A failed header shows the server's
     * error, and a successful one shows the body text or, when the body is empty or null, the
     * original message.
     */
    private void reqPaymentFailure(final FailedInfo msg) {
        Map<String, String> params = ApiUtil.getParams();
        params.put("code", msg.getCode());
        params.put("name", msg.getMsg());
        OkHttpClientManager.postAsyn(ApiUtil.mer_rescode_url, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("checkPassage_url : response = " + response);
                try {
                    JsonHeader header = new Gson().fromJson(response, JsonHeader.class);
                    if (!header.getHeader().getSucceed()) {
                        showToast(header.getHeader().getErrMsg());
                    } else {
                        String body = new JSONObject(response).getString("body");
                        // The literal "null" counts as empty because `getString` returns that text
                        // when the JSON body is null.
                        if (!TextUtils.isEmpty(body) && !"null".equals(body)) {
                            showToast("" + body);
                        } else {
                            showToast("" + msg.getMsg());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }

    private void startCSBPayment(final InitPayInfo msg) {
        KQ_TY_PayManger.getInstance().startCSBPayment(mContext, msg, new KQ_TY_PayManger.ResultCallBack() {
            @Override
            public void onSucceed(Object code, Object data) {
                // Any earlier timer is cancelled first, so a re-run order never leaves two
                // countdowns or two expiry dialogs running.
                finishCountDownTimer();
                // Code "1" means a QR code should be shown. It replaces the image and starts a
                // fresh 60-second countdown, while any other success code is taken as payment
                // received and closes the screen.
                if ("1".equals(code)) {
                    dismissProgressDialog();
                    setQrcode(((CSBPaymentSimpleInfo) data).getData().getAuthCode());
                    setCalTimer();
                    mCountDownTimer.start();
                } else {
                    showToast("收款成功");
                    finish();
                }
            }

            @Override
            public void onFailure(Object code, Object data) {
                finishCountDownTimer();
                reqPaymentFailure((FailedInfo) data);
            }
        });
    }

}
