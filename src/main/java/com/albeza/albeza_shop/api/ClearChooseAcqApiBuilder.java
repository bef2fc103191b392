/*
 * Sends a request with no parameters of its own to the clear-acquirer endpoint and delivers,
 * through the shared Callback type, the text that the inherited message helper reads from the
 * reply.
 */
package com.albeza.albeza_shop.api;

import com.albeza.albeza_shop.utils.ApiUtil;

import org.json.JSONObject;

/**
 * Clears the merchant's chosen acquirer (merchant/clearChooseAcq); delivers the server's message.
 */
public class ClearChooseAcqApiBuilder extends BaseApiBuilder<ClearChooseAcqApiBuilder, String> {
    public interface ResultCallBack extends Callback<String> {
    }

    public static ClearChooseAcqApiBuilder with() {
        return new ClearChooseAcqApiBuilder();
    }

    @Override
    protected String getUrl() {
        return ApiUtil.clearChooseAcq_url;
    }

    @Override
    protected String parse(JSONObject reply, String response) {
        // Only the message is kept, and any other reply fields are dropped.
        return message(reply);
    }
}
