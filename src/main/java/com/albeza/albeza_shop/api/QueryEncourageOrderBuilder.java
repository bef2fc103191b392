/*
 * Sends the order number set through setOrderNO and reads two strings from the reply body, which
 * deliver hands to the builder's own ResultCallBack. Failures go to the same callback with the
 * inherited tag. The callback must be set before the reply arrives, because neither delivery path
 * checks it for null.
 */
package com.albeza.albeza_shop.api;

import com.albeza.albeza_shop.utils.ApiUtil;

import org.json.JSONObject;

/**
 * Asks how a rebate-coupon order was paid (mer/queryEncourageOrder); delivers
 * body.subscribe_status ("SUCCESS", "FAILED", ...) and body.result.
 */
public class QueryEncourageOrderBuilder extends BaseApiBuilder<QueryEncourageOrderBuilder, String[]> {
    public interface ResultCallBack {
        void onSucceed(String subscribe_status, String result);

        void onFailure(Object tag, String msg);
    }

    private ResultCallBack callBack;

    public static QueryEncourageOrderBuilder with() {
        return new QueryEncourageOrderBuilder();
    }

    public QueryEncourageOrderBuilder setOrderNO(String orderNo) {
        params.put("orderNo", orderNo);
        return this;
    }

    public QueryEncourageOrderBuilder setResultCallBack(ResultCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    @Override
    protected String getUrl() {
        return ApiUtil.queryencourageorder_url;
    }

    @Override
    protected String[] parse(JSONObject reply, String response) throws Exception {
        // getJSONObject throws when body is missing or is not an object, so parse fails instead of
        // returning empty fields. Inside body, optString gives "" for a missing field.
        JSONObject body = reply.getJSONObject("body");
        return new String[]{body.optString("subscribe_status"), body.optString("result")};
    }

    @Override
    protected void deliver(String[] data) {
        // Index 0 is subscribe_status and index 1 is result, in the order parse built the array.
        callBack.onSucceed(data[0], data[1]);
    }

    @Override
    protected void deliverFailure(String msg) {
        callBack.onFailure(tag, msg);
    }
}
