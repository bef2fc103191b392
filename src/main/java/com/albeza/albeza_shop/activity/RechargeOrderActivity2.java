/*
 * Shows a coupon purchase summary, lets the user pick a payment channel, then runs a three-step
 * payment flow. Tapping pay asks the server for an order number, builds a payment URL from the
 * chosen channel and opens it in an external browser. When the activity resumes after that hop, it
 * queries the order status and opens PaymentDetailsActivity with the outcome. The fields mOrderNO,
 * isPayedFlag and tradeSource carry state between these steps, so they must be set in this order:
 * bill number, browser launch, resume check.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.api.BillNoApiBuilder;
import com.albeza.albeza_shop.api.QueryEncourageOrderBuilder;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.Recharge;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;

public class RechargeOrderActivity2 extends BaseActivity implements View.OnClickListener {
    private LinearLayout layout_wechatplay;
    private LinearLayout layout_aliplay;
    private LinearLayout layout_quitplay;
    private TextView tv_wechatcheckout;
    private TextView tv_alicheckout;
    private TextView tv_quitcheckout;

    /**
     * Starts at 1 so it matches the default tradeSource "weixin" and the WeChat checkmark made
     * visible in initView; setCheckStatus updates both together.
     */
    private int checkStatus = 1;//1:微信支付;2:支付宝支付;3:第三种支付方式
    /**
     * Becomes the first format argument of the payment URL in getEncourageApi; it only changes
     * through setCheckStatus.
     */
    private String tradeSource = "weixin";

    Recharge mRecharge;
    /**
     * Set only after the browser intent is started, and consumed once by onResume, so an ordinary
     * resume does not trigger a status query.
     */
    private boolean isPayedFlag = false; //标记已跳转支付
    /**
     * Saved by the bill-number callback before the browser opens, because onResume needs it later
     * to query the order.
     */
    private String mOrderNO = null; //鼓励金订单号

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge_order2;
    }

    @Override
    protected void initView() {
        // Every later method dereferences mRecharge, so the launching screen must put a Recharge
        // under "tag".
        mRecharge = (Recharge) bundle.getSerializable("tag");

        layout_wechatplay = getViewById(R.id.layout_wechatplay);
        layout_aliplay = getViewById(R.id.layout_aliplay);
        layout_quitplay = getViewById(R.id.layout_quitplay);

        tv_wechatcheckout = getViewById(R.id.tv_wechatcheckout);
        tv_alicheckout = getViewById(R.id.tv_alicheckout);
        tv_quitcheckout = getViewById(R.id.tv_quitcheckout);
        tv_wechatcheckout.setVisibility(View.VISIBLE);

        setText(R.id.tv_wpmc, mRecharge.getCoupon_name());
        // Unit price and total both show coupon_amount because the order holds a single coupon;
        // twoNumber formats it for display after the "￥" prefix.
        setText(R.id.tv_cjdj, "￥" + MathUtil.twoNumber(mRecharge.getCoupon_amount()));
        setText(R.id.tv_total, "￥" + MathUtil.twoNumber(mRecharge.getCoupon_amount()));
        setText(R.id.tv_wpsm, "物品说明:" + mRecharge.getCoupon_explain());
        setText(R.id.tv_bz, "备注:鼓励金有效期" + mRecharge.getEffective_days() + "天从购买当天算起");
    }


    @Override
    protected void eventOnClick() {
        // The pay button starts the whole chain: billNoApi, then getEncourageApi, then the browser
        // launch.
        getViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** 生成鼓励金订单 */
                billNoApi();
            }
        });
        layout_wechatplay.setOnClickListener(this);
        layout_aliplay.setOnClickListener(this);
        layout_quitplay.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 从H5支付页面跳转回来，前往充值核对订单状态
     */
    @Override
    protected void onResume() {
        super.onResume();
        //跳回核对
        if (isPayedFlag) {
            // The flag is cleared before querying, so returning later from PaymentDetailsActivity
            // or a failed query does not start a second query.
            isPayedFlag = false;
            // A null or empty order number shows a toast instead of sending a query.
            if (mOrderNO != null && !TextUtils.isEmpty(mOrderNO)) {
                queryEncourageOrder(mOrderNO);
            } else {
                showToast("订单号不存在");
            }
        }
    }

    /**
     * 获取鼓励金订单号
     */
    private void billNoApi() {
        showProgressDialog();
        BillNoApiBuilder.with()
                .setTag("billNoApi")
                .setResultCallBack(new BillNoApiBuilder.ResultCallBack() {
                    @Override
                    public void onSucceed(Object tag, String orderNO) {
                        dismissProgressDialog();
                        // The order number is stored before the URL is built, so it is still
                        // available when onResume runs after the browser returns.
                        mOrderNO = orderNO;
                        getEncourageApi(orderNO);
                    }

                    @Override
                    public void onFailure(Object tag, String msg) {
                        dismissProgressDialog();
                        showToast(msg);
                    }
                }).build().start();
    }

    /**
     * 获取默认跳转的连接
     */
    private void getEncourageApi(final String orderNO) {
        // Concatenating with "" turns the numeric id into text, e.g. id 12 becomes "12".
        String mTradeEncId = mRecharge.getId() + "";
        // The arguments fill the template in this order: channel, merchant number, order number,
        // coupon id. With the third payment option the channel slot gets "".
        String url = String.format(ApiUtil.get_encourage_url, tradeSource, UserData.getUserDataInSP().getMerchantNo(), orderNO, mTradeEncId);

        //不在应用内部展示支付内容，通过系统浏览器跳转
        toPayByDefaultCore(url);

    }

    /**
     * 以默认方式跳转支付：通过系统浏览器打开支付链接
     */
    private void toPayByDefaultCore(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        startActivity(intent);
        // Set after startActivity so the next onResume, normally when the user comes back from the
        // browser, knows to check the order.
        isPayedFlag = true;
    }

    /**
     * 核对当前用户订单充值状态
     */
    private void queryEncourageOrder(final String order_no) {
        QueryEncourageOrderBuilder.with()
                .setTag("queryEncourageOrder")
                .setOrderNO(order_no)
                .setResultCallBack(new QueryEncourageOrderBuilder.ResultCallBack() {
                    @Override
                    public void onSucceed(String subscribe_status, String result) {
                        Bundle bundle = new Bundle();
                        // Any status is mapped to key_pay as follows: "SUCCESS" gives 1, "FAILED"
                        // gives 2, anything else including null gives 3. All three branches pass
                        // the same amount and result text.
                        if (TextUtils.equals(subscribe_status, "SUCCESS")) {
                            bundle.putInt("key_pay", 1);
                            bundle.putString("key_payAmount", "￥" + MathUtil.twoNumber(mRecharge.getCoupon_amount()));
                            bundle.putString("key_payResult", result);
                            goActivity(PaymentDetailsActivity.class, bundle);
                        } else if (TextUtils.equals(subscribe_status, "FAILED")) {
                            bundle.putInt("key_pay", 2);
                            bundle.putString("key_payAmount", "￥" + MathUtil.twoNumber(mRecharge.getCoupon_amount()));
                            bundle.putString("key_payResult", result);
                            goActivity(PaymentDetailsActivity.class, bundle);
                        } else {
                            bundle.putInt("key_pay", 3);
                            bundle.putString("key_payAmount", "￥" + MathUtil.twoNumber(mRecharge.getCoupon_amount()));
                            bundle.putString("key_payResult", result);
                            goActivity(PaymentDetailsActivity.class, bundle);
                        }
                    }

                    @Override
                    public void onFailure(Object tag, String msg) {
                        // Only a toast is shown. isPayedFlag was already cleared in onResume, so
                        // the query is not repeated automatically.
                        showToast(msg);
                    }
                })
                .build().start();
    }

    @Override
    public void onClick(View view) {
        // Each branch shows exactly one checkmark, hides the other two and records the matching
        // status, keeping the display and tradeSource consistent.
        switch (view.getId()) {
            case R.id.layout_wechatplay:
                tv_wechatcheckout.setVisibility(View.VISIBLE);
                tv_alicheckout.setVisibility(View.GONE);
                tv_quitcheckout.setVisibility(View.GONE);
                setCheckStatus(1);
                break;
            case R.id.layout_aliplay:
                tv_wechatcheckout.setVisibility(View.GONE);
                tv_alicheckout.setVisibility(View.VISIBLE);
                tv_quitcheckout.setVisibility(View.GONE);
                setCheckStatus(2);
                break;
            case R.id.layout_quitplay:
                tv_wechatcheckout.setVisibility(View.GONE);
                tv_alicheckout.setVisibility(View.GONE);
                tv_quitcheckout.setVisibility(View.VISIBLE);
                setCheckStatus(3);
                break;
        }
    }

    /**
     * 支付方式
     */
    private void setCheckStatus(int type) {
        // A type outside 1–3 still updates checkStatus but leaves tradeSource at its previous
        // value.
        checkStatus = type;
        switch (type) {
            case 1:
                tradeSource = "weixin";
                break;
            case 2:
                tradeSource = "alipay";
                break;
            case 3:
                tradeSource = "";
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels pending calls registered under the bill-number and order-query URLs before the
        // activity is torn down.
        OkHttpClientManager.cancel(ApiUtil.bill_no_url);
        OkHttpClientManager.cancel(ApiUtil.queryencourageorder_url);
        super.onDestroy();
    }

}
