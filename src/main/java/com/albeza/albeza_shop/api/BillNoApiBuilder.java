package com.albeza.albeza_shop.api;

import android.text.TextUtils;

import com.albeza.albeza_shop.utils.ApiUtil;

import org.json.JSONObject;

/**
 * Asks the server for a new rebate-coupon order number (mer/billNo); delivers body.orderNo.
 */
public class BillNoApiBuilder extends BaseApiBuilder<BillNoApiBuilder, String> {
    public interface ResultCallBack {
        void onSucceed(Object tag, String orderNO);

        void onFailure(Object tag, String msg);
    }

    private ResultCallBack callBack;

    public static BillNoApiBuilder with() {
        return new BillNoApiBuilder();
    }

    public BillNoApiBuilder setResultCallBack(ResultCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    @Override
    protected String getUrl() {
        return ApiUtil.bill_no_url;
    }

    @Override
    protected String parse(JSONObject reply, String response) {
        JSONObject body = reply.optJSONObject("body");
        String orderNo = body == null ? reply.optString("body") : body.optString("orderNo");
        if (TextUtils.isEmpty(orderNo)) {
            throw new IllegalStateException("no orderNo");
        }
        return orderNo;
    }

    @Override
    protected void deliver(String orderNo) {
        callBack.onSucceed(tag, orderNo);
    }

    @Override
    protected void deliverFailure(String msg) {
        callBack.onFailure(tag, msg);
    }
}
