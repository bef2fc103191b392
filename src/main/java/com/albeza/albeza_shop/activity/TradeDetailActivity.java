/*
 * Shows the outcome of a payment, recharge or rebate transaction. It reads the extras in the
 * shared bundle field: status icon, amount and failure text. For successful trades it also shows a
 * fee-deduction breakdown, a ZJX panel, an insurance status line and a web page fetched from the
 * server. initView reads the extras and starts the asynchronous requests, and eventOnClick wires
 * the buttons and the WebView client. onClick sends the user to recharge, rebate, home or a new
 * swipe. A new swipe either reopens CardActivity with the carried values or chains shopOrderApi
 * into billNoApi, each adding keys to the same bundle before OrderActivity opens.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.GatherCodeInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.ShopOrderModel;
import com.albeza.albeza_shop.model.ShowPlannedSpeedInfo;
import com.albeza.albeza_shop.model.SwipeTradeModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.ProfitUtil;
import com.albeza.albeza_shop_asbplus.R;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易详情界面
 */
public class TradeDetailActivity extends BaseActivity implements View.OnClickListener, TitleBar.RightBtnOnClickListener {
    private LeftRightText lrt_orderNo;
    private Button btn_swipeAgain;
    private Button btn_cancel;
    private ImageView iv_status;
    private TextView tv_status;
    private TextView tv_money;
    private TextView tv_explain;
    private TitleBar titleBar;
    private TextView tv_failDetail, tv_deductionMsg, tv_cloudPayMsg;
    private LinearLayout llFailDetail, llInsureDetail;
    /**
     * Compared against "receive" when swipe-again is pressed: a match reopens CardActivity,
     * anything else (including null) takes the shop-order path.
     */
    private String reveiveFlag;
    private String intentFlag;
    /**
     * Raw extras kept as strings; amount is both displayed and sent as the order amount and the
     * frozen money for the next swipe.
     */
    private String sum;
    private String amount;
    private String receiveType;
    private String settleMent;
    private String status;
    private ProgressBar progressBar;
    /**
     * Default payment source, replaced by the "pay_source" extra (itself defaulting to "1") just
     * before a new swipe is started.
     */
    private String source = "1";
    //保险标志判断
    private String isHasZjxValue = "";
    private TextView tv_insurance_statusmsg;
    private LinearLayout mLayoutInsurance;

    private WebView webView;
    private String zjxIsShowFlag = "0"; // 是否展示
    private String zjxAppCheckFlag = "0"; // ＝1 已经打开
    /**
     * Read from the "ZJX_LADDER" extra and passed on unchanged to the next CardActivity; null when
     * the extra is absent.
     */
    private List<GatherCodeInfo.BodyBean.ZjxladderBean> mZjxladderList;
    private SwipeTradeModel.BodyEntity mBody;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trade_detail;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        tv_cloudPayMsg = (TextView) getViewById(R.id.tv_cloudPayMsg);
        lrt_orderNo = (LeftRightText) getViewById(R.id.lrt_order_no);
        llFailDetail = (LinearLayout) getViewById(R.id.ll_fail_detail);
        llInsureDetail = (LinearLayout) getViewById(R.id.ll_insure_detail);
        tv_explain = (TextView) getViewById(R.id.tv_explain);
        tv_failDetail = (TextView) getViewById(R.id.tv_fail_detail);
        tv_deductionMsg = (TextView) getViewById(R.id.tv_deduction_msg);
        btn_swipeAgain = (Button) getViewById(R.id.btn_swipe_again);
        btn_cancel = (Button) getViewById(R.id.btn_cancel);
        iv_status = (ImageView) getViewById(R.id.iv_trade_status);
        tv_money = (TextView) getViewById(R.id.tv_trade_money);
        tv_status = (TextView) getViewById(R.id.tv_trade_status);
        progressBar = (ProgressBar) getViewById(R.id.progressBar_tradeDetails);
        tv_insurance_statusmsg = (TextView) getViewById(R.id.tv_insurance_statusmsg);
        mLayoutInsurance = (LinearLayout) getViewById(R.id.layout_insurance_creating);
        webView = (WebView) getViewById(R.id.webView_details);

        // Every later step depends on these extras being present in bundle before initView runs; a
        // missing key yields null rather than an error here.
        lrt_orderNo.setRightText(bundle.getString("orderId"));
        reveiveFlag = bundle.getString("receive_flag");
        intentFlag = bundle.getString("intent_flag");
        sum = bundle.getString("sum");
        amount = bundle.getString("amount");
        receiveType = bundle.getString("receiveType");
        settleMent = bundle.getString("settleMent");
        status = bundle.getString("trade_status");

        tv_money.setText("¥ " + MathUtil.twoNumber(amount));
        // Any status other than exactly "success", including null, is rendered as a failed trade.
        if ("success".equals(status)) {
            titleBar.setShowRight(View.VISIBLE);
            iv_status.setBackgroundResource(R.drawable.trade_success);
            tv_money.setVisibility(View.VISIBLE);
            tv_status.setText(getString(R.string.trade_success));
            tv_status.setTextColor(getResColor(R.color.gray_text_color_3));
            // Recharge, rebate and QR-code pay flows show no deduction section and never call
            // getTradeDiscount; all other successful trades fetch it asynchronously.
            if (TextUtils.equals("flag_recharge_returns", intentFlag) || TextUtils.equals("flag_encourage_gold_returns", intentFlag) || TextUtils.equals("flag_kq_qrcode_pay", intentFlag)) {
                llFailDetail.setVisibility(View.GONE);
            } else {
                tv_explain.setText(getString(R.string.trade_discount));
                getTradeDiscount();
            }
            // Successful trades cannot be swiped again, so only the complete button remains.
            onlyShowConfirmBtn();
            //智精选
            getAboutZjxData();
            //获取保险页面sdk url
            getShowPlannedSpeedUrl();
        } else {
            //充值,返现 交易失败
            if (TextUtils.equals("flag_recharge_returns", intentFlag) || TextUtils.equals("flag_encourage_gold_returns", intentFlag) || TextUtils.equals("flag_kq_qrcode_pay", intentFlag)) {
                // For the three special flows a failed trade also shows only the complete button;
                // other failed trades keep swipe-again so the payment can be retried.
                onlyShowConfirmBtn();
            }
            titleBar.setShowRight(View.GONE);
            tv_money.setVisibility(View.VISIBLE);
            iv_status.setBackgroundResource(R.drawable.trade_fail);
            tv_status.setText(getString(R.string.trade_failed));
            tv_explain.setText(getString(R.string.fail_detail));
            // The fail-detail container is reused here: tv_explain becomes the failure heading and
            // tv_failDetail shows the server message passed in as "trade_msg".
            tv_failDetail.setText(bundle.getString("trade_msg"));
            llInsureDetail.setVisibility(View.GONE);
        }
        // Runs after both branches, so QR-code pay always hides the title bar's right button,
        // overriding the VISIBLE set for successful trades.
        if (TextUtils.equals("flag_kq_qrcode_pay", intentFlag)) {
            titleBar.setShowRight(View.INVISIBLE);
        }

        //显示保险页面
        setInsuranceMsgView();
        ProfitUtil.profitListApi();
    }

    //只显示完成按钮
    private void onlyShowConfirmBtn() {
        // Disabling as well as hiding keeps the swipe-again handler from firing.
        btn_swipeAgain.setVisibility(View.GONE);
        btn_swipeAgain.setEnabled(false);
        btn_cancel.setBackgroundResource(R.drawable.next_btn_bg_select);
        btn_cancel.setText(getString(R.string.complete));
        btn_cancel.setTextColor(getResColor(R.color.white));
    }

    @Override
    protected void eventOnClick() {
        btn_cancel.setOnClickListener(this);
        btn_swipeAgain.setOnClickListener(this);
        titleBar.setRightBtnOnClickListener(this);
        // JavaScript and database storage are enabled for the planned-speed page loaded later by
        // getShowPlannedSpeedUrl.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //启用数据库存储
        webSettings.setDatabaseEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // 控制如果从点击进入新页面 只实现新页面 不跳转外部浏览器
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL means the WebView never navigates itself; each
                // non-empty link opens in WebViewBVActivity instead, and empty ones are dropped.
                if (!TextUtils.isEmpty(url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    goActivity(WebViewBVActivity.class, bundle);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Paired with onPageFinished so the loading dialog covers each page load of the
                // embedded view.
                showProgressDialog(mContext.getResources().getString(R.string.network_loading));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dismissProgressDialog();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 取消，关闭当前页面
            case R.id.btn_cancel:
                // Called before bundle.clear() because deleteSignPic builds its file path from the
                // signPic and signPath keys synchronously; only the deletion itself runs later.
                deleteSignPic();
                if (TextUtils.equals("flag_recharge_returns", intentFlag)) {
                    // Clearing the shared bundle drops the trade extras before leaving the screen;
                    // the intents below carry no extras.
                    bundle.clear();
                    Intent intent = new Intent(mContext, RechargeActivity.class);
                    //本Activity和目标界面之间还有一个稍等片刻界面，清除其上层界面，不然会回到稍等界面
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (TextUtils.equals("flag_encourage_gold_returns", intentFlag)) {
                    bundle.clear();
                    Intent intent = new Intent(mContext, SuperRebateActivity.class);
                    //本Activity和目标界面之间还有一个稍等片刻界面，清除其上层界面，不然会回到稍等界面
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    bundle.clear();
                    Intent intent = new Intent(mContext, HomeActivity.class);
                    //本Activity和目标界面之间还有一个稍等片刻界面，清除其上层界面，不然会回到稍等界面
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.btn_swipe_again:
                deleteSignPic();
                // These values must be copied out before the clear below, otherwise the new swipe
                // would receive only defaults.
                source = bundle.getString("pay_source", "1");
                zjxIsShowFlag = bundle.getString("ZJX_IS_SHOUW", "0");
                zjxAppCheckFlag = bundle.getString("ZJX_APPCHECK", "0");
                // Unchecked cast; if the extra is missing the list is null and null is put back
                // into the outgoing bundle.
                mZjxladderList = (List<GatherCodeInfo.BodyBean.ZjxladderBean>) bundle.getSerializable("ZJX_LADDER");
                // After clearing, the same bundle object is reused as the outgoing arguments, so
                // only the keys put below survive.
                bundle.clear();
                // 返回刷卡界面
                if ("receive".equals(reveiveFlag)) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, CardActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    bundle.putString("receiveType", receiveType);
                    bundle.putString("settleMent", settleMent);
                    //返现，充值获取标志做区分页面
                    bundle.putString("intent_flag", intentFlag);
                    bundle.putString("frozen_money", amount);
                    bundle.putString("pay_source", source);

                    // These carry the ZJX values into the next swipe. They are read from the
                    // incoming extras before the bundle is cleared, with "0"/null as defaults.
                    bundle.putString("ZJX_IS_SHOUW", zjxIsShowFlag);
                    bundle.putString("ZJX_APPCHECK", zjxAppCheckFlag);
                    bundle.putSerializable("ZJX_LADDER", (Serializable) mZjxladderList);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // The outgoing extras are attached to the intent before the activity stack is
                    // finished through AllUtils.
                    AllUtils.finishActivity();
                } else {
                    // These keys stay in the shared bundle while shopOrderApi and billNoApi run;
                    // each successful callback adds more keys before OrderActivity receives the
                    // whole bundle.
                    bundle.putString("receiveType", receiveType);
                    bundle.putString("sum", sum);
                    bundle.putString("amount", amount);
                    shopOrderApi();
                }
                break;
            // The title bar's right button opens SaleTicketActivity with the current bundle,
            // including the ticket extras read in initView.
            case R.id.tv_right:
                goActivity(SaleTicketActivity.class, bundle);
                break;
        }
    }

    /*
     * 商户服务下单 支付
     */
    private void shopOrderApi() {
        // First of two chained requests: it posts the merchant number and amount, and on success
        // triggers billNoApi.
        showProgressDialog();
        String url = ApiUtil.shop_order_url;
        Map<String, String> map = ApiUtil.getParams();
        map.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        map.put("amount", amount);
        OkHttpClientManager.postAsyn(url, map, new OkHttpClientManager.ResultCallback<ShopOrderModel>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(ShopOrderModel model) {
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + model);
                // A failed header only shows the server message and leaves the screen unchanged,
                // so the user can press swipe-again again.
                JsonHeader.HeaderEntity header = model.getHeader();
                if (header.getSucceed()) {
                    ShopOrderModel.BodyEntity body = model.getBody();
                    // The server's amount replaces the local one in the bundle, while sum is
                    // re-put from the field.
                    bundle.putString("amount", body.getAmount());
                    bundle.putString("sum", sum);
                    bundle.putString("accountName", body.getAccountName());
                    bundle.putString("merchantName", body.getMerchantName());
                    bundle.putString("orderId", body.getOrderId());
                    bundle.putString("mobile", body.getMobile());
                    // The bill request is started only after the order fields are in the bundle,
                    // since OrderActivity later reads them from it.
                    billNoApi();
                } else {
                    showToast(header.getErrMsg());
                }
            }
        });
    }
    /*
     * 下单
     */
    private void billNoApi() {
        // Second request of the chain; it sends merchant number and the stored phone as userName
        // and expects body.orderId back.
        showProgressDialog();
        String url = ApiUtil.bill_no_url;
        Map<String, String> map = ApiUtil.getParams();
        map.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        map.put("userName", UserData.getUserDataInSP().getPhone());
        OkHttpClientManager.postAsyn(url, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String model) {
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + model);
                // Gson checks only the header; the body is then read with org.json because only
                // its orderId is needed.
                JsonHeader jsonHeader = new Gson().fromJson(model, JsonHeader.class);
                if (jsonHeader.getHeader().getSucceed()) {
                    try {
                        JSONObject json = new JSONObject(model);
                        JSONObject body = json.getJSONObject("body");
                        // getString throws if orderId is missing; the exception is only printed,
                        // so the screen stays open with the dialog dismissed.
                        String orderId = body.getString("orderId");
                        bundle.putString("billno", orderId);
                        // The bill number is added as "billno" on top of the keys set by onClick
                        // and shopOrderApi, then this screen and the activity stack are finished.
                        goActivity(OrderActivity.class, bundle);
                        finish();
                        AllUtils.finishActivity();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(jsonHeader.getHeader().getErrMsg());
                }
            }
        });
    }

    /**
     * Fetches the fee deductions for the order and shows them as up to three lines in
     * tv_deductionMsg, hiding the section when there is nothing to show.
     */
    public void getTradeDiscount() {
        progressBar.setVisibility(View.VISIBLE);
        String url = ApiUtil.get_trade_discount;
        Map<String, String> map = ApiUtil.getParams();
        map.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // The order number comes from the "orderId" extra that initView also shows in lrt_orderNo.
        map.put("orderNo", bundle.getString("orderId"));
        OkHttpClientManager.postAsyn(url, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                progressBar.setVisibility(View.GONE);
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String model) {
                progressBar.setVisibility(View.GONE);
                try {
                    // When the header reports failure nothing but the progress bar changes, so the
                    // section keeps the heading set in initView.
                    JsonHeader jsonHeader = new Gson().fromJson(model, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        JSONObject json = new JSONObject(model);
                        JSONObject body = json.getJSONObject("body");
                        // deductionFee, verificationFee and settlement_method are required:
                        // getString throws when one is missing, and the catch below hides the
                        // section.
                        String deductionFee = body.getString("deductionFee");
                        String verificationFee = body.getString("verificationFee");
                        String deductionMERFee;
                        // deductionMerFee is optional and treated as "0" when absent, so it adds
                        // no line.
                        if (body.has("deductionMerFee")) {
                            deductionMERFee = body.getString("deductionMerFee");
                        } else {
                            deductionMERFee = "0";
                        }

                        if (body.has("cloudPayMsg")) {
                            String cloudPayMsg = body.getString("cloudPayMsg");
                            tv_cloudPayMsg.setText(cloudPayMsg);
                            tv_cloudPayMsg.setVisibility(View.VISIBLE);
                        } else {
                            tv_cloudPayMsg.setVisibility(View.GONE);
                        }
                        String settlementMethod = body.getString("settlement_method");

                        StringBuffer sb = new StringBuffer();
                        // Double.valueOf throws on non-numeric text, which also ends in the catch
                        // and hides the section.
                        if (Double.valueOf(deductionFee) > 0) {
                            sb.append(getString(R.string.integral_deduction_fee));
                            sb.append(MathUtil.twoNumber(deductionFee));
                        }
                        // The verification fee is listed only when settlement_method is "0".
                        // Example: deductionFee "1.5", verificationFee "2", deductionMerFee absent
                        // and method "1" produce one line with the integral label and
                        // twoNumber("1.5").
                        if ("0".equals(settlementMethod)) {
                            if (Double.valueOf(verificationFee) > 0) {
                                // The newline is added only when an earlier line exists, so the
                                // text never starts with a blank line.
                                if (sb.toString().contains(getString(R.string.integral_deduction_fee))) {
                                    sb.append("\n");
                                }
                                sb.append(getString(R.string.encourage_deduction_fee));
                                sb.append(MathUtil.twoNumber(verificationFee));
                            }
                        }
                        if (Double.valueOf(deductionMERFee) > 0) {
                            // Same separator rule for the third line. Example: deductionFee "0",
                            // verificationFee "3", method "0" and deductionMerFee "1" give two
                            // lines, the encourage fee and then the merchant fee.
                            if (sb.toString().contains(getString(R.string.integral_deduction_fee)) || sb.toString().contains(getString(R.string.encourage_deduction_fee))) {
                                sb.append("\n");
                            }
                            sb.append(getString(R.string.encourage_deduction_mer_fee));
                            sb.append(MathUtil.twoNumber(deductionMERFee));
                        }
                        // All three fees zero or negative means no deduction line was built, so
                        // the section is hidden; the empty-text check below covers the same
                        // outcome from the built string.
                        if (Double.valueOf(deductionFee) <= 0 && Double.valueOf(verificationFee) <= 0 && Double.valueOf(deductionMERFee) <= 0) {
                            //没有抵扣的情况，也将布局屏蔽
                            llFailDetail.setVisibility(View.GONE);
                        }
                        if (TextUtils.isEmpty(sb.toString())) {
                            llFailDetail.setVisibility(View.GONE);
                        }
                        // Setting the text even when the section is hidden keeps tv_deductionMsg
                        // consistent with the last response.
                        tv_deductionMsg.setText(sb);
                        tv_deductionMsg.setTextColor(getResColor(R.color.discount_text_color));
                    }
                } catch (Exception e) {
                    llFailDetail.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 捕获返回按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are consumed, so the screen is left through its buttons rather than the
        // back key; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void deleteSignPic() {
        // If signPic or signPath is absent, Java concatenates the text "null" into the path.
        final String newPath = ABFileUtil.SD_CARD_PATH + bundle.getString("signPic") + bundle.getString("signPath") + ".png";
        // Deletion runs on a separate thread and is not awaited, so navigation continues while the
        // file is removed.
        new Thread(new Runnable() {

            @Override
            public void run() {
                File file = new File(newPath);
                ABFileUtil.deleteFile(file);
            }
        }).start();
    }

    public String getZjxFlagData() {
        try {
            // A missing ticket_info extra leaves mBody null, and the resulting exception (like a
            // failed cast) is caught and turned into "".
            mBody = (SwipeTradeModel.BodyEntity) bundle.getSerializable("ticket_info");
            isHasZjxValue = mBody.getBxType();
            return isHasZjxValue;
        } catch (Exception e) {
            isHasZjxValue = "";
        }
        return isHasZjxValue;
    }

    /**
     * 展示保险信息，默认不显示
     */
    private void setInsuranceMsgView() {
        // Only successful trades can show insurance: "SUCCESS" shows the creating layout, "FAILED"
        // the status message, and any other value leaves both hidden.
        if ("success".equals(status)) {
            if ("SUCCESS".equals(getZjxFlagData())) {
                mLayoutInsurance.setVisibility(View.VISIBLE);
            } else if ("FAILED".equals(getZjxFlagData())) {
                tv_insurance_statusmsg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 是否显示智精选提示信息，ZJX_IS_SHOUW 为 1 时显示
     */
    private void getAboutZjxData() {
        // Reads the same three ZJX extras as the swipe-again path; any exception resets all three
        // to their defaults.
        try {
            zjxIsShowFlag = bundle.getString("ZJX_IS_SHOUW", "0");
            zjxAppCheckFlag = bundle.getString("ZJX_APPCHECK", "0");
            mZjxladderList = (List<GatherCodeInfo.BodyBean.ZjxladderBean>) bundle.getSerializable("ZJX_LADDER");
        } catch (Exception e) {
            zjxIsShowFlag = "0";
            zjxAppCheckFlag = "0";
            mZjxladderList = null;
        }
        if (zjxIsShowFlag.equals("1")) {
            llInsureDetail.setVisibility(View.VISIBLE);
        } else {
            llInsureDetail.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server for the planned-speed page of this merchant and shows the WebView only when
     * a non-empty URL is returned.
     */
    private void getShowPlannedSpeedUrl() {
        String url = ApiUtil.showPlannedSpeed_url;
        Map<String, String> map = ApiUtil.getParams();
        map.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(url, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String model) {
                dismissProgressDialog();
                LogUtils.d("TAG", "showPlannedSpeed_url = " + model);
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(model, JsonHeader.class);
                    // The header is checked first; the full model is parsed only on success, and
                    // any parse failure is printed and leaves the WebView hidden.
                    if (jsonHeader.getHeader().getSucceed()) {
                        ShowPlannedSpeedInfo info = gson.fromJson(model, ShowPlannedSpeedInfo.class);
                        String url = info.getBody().getPlannedSpeedUrl();
                        if (!TextUtils.isEmpty(url)) {
                            webView.setVisibility(View.VISIBLE);
                            // The load goes through the client set in eventOnClick, so it shows
                            // the loading dialog and any link the page opens is redirected to
                            // WebViewBVActivity.
                            webView.loadUrl(url);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
