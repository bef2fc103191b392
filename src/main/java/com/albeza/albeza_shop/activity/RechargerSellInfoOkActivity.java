/*
 * Shows the order number, fee and creation time of a used coupon passed in under "tag". Tapping
 * the order row posts a detail request for that coupon's transaction. It then turns the response
 * into label/value pairs chosen by payment method and opens RecordDetailActivity with them. A
 * HashMap holds the values while a parallel list keeps their display order. Extra fee and merchant
 * fields travel separately in the same Bundle.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.RecordDetailInfo;
import com.albeza.albeza_shop.model.UsedCoupons;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RechargerSellInfoOkActivity extends BaseActivity {

    /**
     * Read from the "tag" extra in initView; getOrderNo is displayed, while getTid is what the
     * detail request sends as orderNo.
     */
    UsedCoupons giveMoney;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rechargebuyinfook;
    }

    @Override
    protected void initView() {
        giveMoney = (UsedCoupons) bundle.getSerializable("tag");
        // The "" prefix turns the value into text; a null value shows as "null".
        setText(R.id.tv_jyddh, "" + giveMoney.getOrderNo());
        setText(R.id.tv_zc, giveMoney.getVerificationFee());
        setText(R.id.tv_sysj, "" + giveMoney.getCreateTime());
    }

    @Override
    protected void eventOnClick() {
        getViewById(R.id.ll_jydd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog();
                selectCollectionRecordDetail();
            }
        });
    }

    /**
     * 请求接口进行数据解析
     */
    private void selectCollectionRecordDetail() {
        // Starts from the shared parameter map from ApiUtil.getParams and adds the merchant number
        // and the coupon's tid as orderNo.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("orderNo", giveMoney.getTid());
        showProgressDialog();
        // The last argument tags the request; RecordActivity's onDestroy cancels requests under
        // this same tag constant.
        OkHttpClientManager.postAsyn(ApiUtil.collection_record_detail_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    // The response is parsed twice: first only the header, to check success and
                    // show its error message, then the full record body.
                    JsonHeader mJsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    if (!mJsonHeader.getHeader().getSucceed()) {
                        showToast(mJsonHeader.getHeader().getErrMsg());
                        return;
                    }
                    RecordDetailInfo info = new Gson().fromJson(response, RecordDetailInfo.class);
                    String pay_method = info.getBody().getPay_method();

                    // HashMap does not keep insertion order, so keys records the order in which
                    // rows should be listed; every put is paired with a matching key add.
                    HashMap<String, String> map = new HashMap<>();
                    List<String> keys = new ArrayList<>();

                    // 终端信息
                    map.put("商户名称", info.getBody().getMerchant_name());
                    map.put("商户编号", info.getBody().getMerchant_no());
                    map.put("终端编号", info.getBody().getDevice_sn());
                    keys.add("商户名称");
                    keys.add("商户编号");
                    keys.add("终端编号");

                    // pay_method "1" adds seven card rows with a masked card number. "3" adds
                    // confirmation code, order number and status, and "4" adds masked card, order
                    // number and status. Any other value adds only the common rows, e.g. "3"
                    // yields 3 + 3 + 3 = 9 keys.
                    if ("1".equals(pay_method)) {
                        map.put("银行卡号", CardTools.hideCardNumWithStar(info.getBody().getAccount_no()));
                        map.put("发卡机构", info.getBody().getBank_name());
                        map.put("交易类型", info.getBody().getTrans_type_n());
                        map.put("交易流水号", info.getBody().getAcq_serial_no());
                        map.put("批次号", info.getBody().getAcq_batch_no());
                        map.put("参考号", info.getBody().getAcq_reference_no());
                        map.put("授权号", info.getBody().getAcq_auth_no());
                        keys.add("银行卡号");
                        keys.add("发卡机构");
                        keys.add("交易类型");
                        keys.add("交易流水号");
                        keys.add("批次号");
                        keys.add("参考号");
                        keys.add("授权号");
                    } else if ("3".equals(pay_method)) {
                        map.put("确认码", info.getBody().getNonce_str());
                        map.put("订单号", info.getBody().getOrder_no());
                        map.put("订单状态", info.getBody().getTrans_status_n());
                        keys.add("确认码");
                        keys.add("订单号");
                        keys.add("订单状态");
                    } else if ("4".equals(pay_method)) {
                        map.put("卡号", CardTools.hideCardNumWithStar(info.getBody().getAccount_no()));
                        map.put("订单号", info.getBody().getOrder_no());
                        map.put("订单状态", info.getBody().getTrans_status_n());
                        keys.add("卡号");
                        keys.add("订单号");
                        keys.add("订单状态");
                    }
                    // Trans time is formatted as "yyyy-MM-dd HH:mm". The settlement method gets a
                    // "T" prefix, e.g. "1" becomes "T1".
                    map.put("交易时间", TimeUtil.longToString(info.getBody().getTrans_time(), "yyyy-MM-dd HH:mm"));
                    map.put("结算方式", "T" + info.getBody().getSettlement_method());
                    map.put("结算状态", info.getBody().getSettle_status_n());
                    keys.add("交易时间");
                    keys.add("结算方式");
                    keys.add("结算状态");

                    Bundle bundle = new Bundle();
                    bundle.putString("title", "交易详情");
                    bundle.putString("pay_method", info.getBody().getPay_method());
                    bundle.putString("settlement_method", info.getBody().getSettlement_method());
                    bundle.putString("status", "");
                    bundle.putString("money", "" + info.getBody().getTrans_amount());
                    bundle.putSerializable("datas", map);
                    // The cast is needed because the variable is typed as List, while bundle
                    // serialization needs Serializable; the object is an ArrayList.
                    bundle.putSerializable("keyDatas", (Serializable) keys);
                    bundle.putSerializable("sign_img", info.getBody().getSign_img());
                    bundle.putString("special", info.getBody().getSpecial());
                    // Only merchant_fee goes through twoNumber. The other fee values are passed as
                    // received or turned to text with "".
                    bundle.putString("merchant_fee", MathUtil.twoNumber(info.getBody().getMerchant_fee()));

                    bundle.putString("actual_fee", "" + info.getBody().getActual_fee());
                    bundle.putString("deduction_fee", "" + info.getBody().getDeduction_fee());
                    bundle.putString("merchant_price", info.getBody().getMerchant_price());
                    bundle.putString("deduction_mer_fee", info.getBody().getDeduction_mer_fee());
                    bundle.putString("mer_actual_fee", info.getBody().getMer_actual_fee());

                    bundle.putString("acq_merchant_name", info.getBody().getAcq_merchant_name());
                    bundle.putString("acq_merchant_no", info.getBody().getAcq_merchant_no());
                    bundle.putString("acq_terminal_no", info.getBody().getAcq_terminal_no());
                    bundle.putString("merchant_name", info.getBody().getMerchant_name());
                    bundle.putString("merchant_no", info.getBody().getMerchant_no());
                    bundle.putString("unionpay_mer_no", info.getBody().getUnionpay_mer_no());

                    goActivity(RecordDetailActivity.class, bundle);

                } catch (Exception e) {
                    // Any exception while parsing or copying fields, such as a missing body, ends
                    // here with a generic data-error toast and no navigation.
                    showToast(getString(R.string.exception_getdata));
                    e.printStackTrace();
                }
            }
        }, ApiUtil.selectCollectionRecordDetail_url);
    }

}
