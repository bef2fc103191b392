/*
 * Builds a request with no parameters of its own to the bill-number endpoint. The reply becomes a
 * single order-number string, and a reply that carries none is refused.
 */
package com.albeza.albeza_shop.api;

import android.text.TextUtils;

import com.albeza.albeza_shop.utils.ApiUtil;

import org.json.JSONObject;

/**
 * Asks the server for a new rebate-coupon order number (mer/billNo); delivers body.orderNo.
 */
public class BillNoApiBuilder extends BaseApiBuilder<BillNoApiBuilder, String> {
    public interface ResultCallBack extends Callback<String> {
    }

    public static BillNoApiBuilder with() {
        return new BillNoApiBuilder();
    }

    @Override
    protected String getUrl() {
        return ApiUtil.bill_no_url;
    }

    @Override
    protected String parse(JSONObject reply, String response) {
        JSONObject body = reply.optJSONObject("body");
        // The body may be an object holding orderNo, or the order number itself as plain text. For
        // example, {"body":"A1"} gives "A1", and a missing body gives "".
        String orderNo = body == null ? reply.optString("body") : body.optString("orderNo");
        // An empty or missing number makes parse throw IllegalStateException instead of returning
        // an empty string.
        if (TextUtils.isEmpty(orderNo)) {
            throw new IllegalStateException("no orderNo");
        }
        return orderNo;
    }
}
