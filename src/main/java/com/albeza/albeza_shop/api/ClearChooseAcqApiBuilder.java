package com.albeza.albeza_shop.api;

import com.albeza.albeza_shop.utils.ApiUtil;

import org.json.JSONObject;

/**
 * Clears the merchant's chosen acquirer (merchant/clearChooseAcq); delivers the server's message.
 */
public class ClearChooseAcqApiBuilder extends BaseApiBuilder<ClearChooseAcqApiBuilder, String> {
    public interface ResultCallBack {
        void onSucceed(Object tag, String data);

        void onFailure(Object tag, String msg);
    }

    private ResultCallBack callBack;

    public static ClearChooseAcqApiBuilder with() {
        return new ClearChooseAcqApiBuilder();
    }

    public ClearChooseAcqApiBuilder setResultCallBack(ResultCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    @Override
    protected String getUrl() {
        return ApiUtil.clearChooseAcq_url;
    }

    @Override
    protected String parse(JSONObject reply, String response) {
        return message(reply);
    }

    @Override
    protected void deliver(String data) {
        callBack.onSucceed(tag, data);
    }

    @Override
    protected void deliverFailure(String msg) {
        callBack.onFailure(tag, msg);
    }
}
