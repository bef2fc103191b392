/*
 * Gathers card number, ID number, real name, mobile and verification code into the request
 * parameters and sends them to the real-name check endpoint. The result is the text the inherited
 * message helper reads from the reply. deliver passes it with the inherited tag to the builder's
 * own ResultCallBack, and deliverFailure sends error text to the same callback. A setter that is
 * never called leaves its parameter out. The callback must be set before the request completes.
 */
package com.albeza.albeza_shop.api;

import com.albeza.albeza_shop.utils.ApiUtil;

import org.json.JSONObject;

/**
 * Real-name check of a card holder (card/realAuthPos); delivers the server's message.
 */
public class RealAuthPosApiBuilder extends BaseApiBuilder<RealAuthPosApiBuilder, String> {
    public interface ResultCallBack {
        void onSucceed(Object tag, String data);

        void onFailure(Object tag, String msg);
    }

    private ResultCallBack callBack;

    public static RealAuthPosApiBuilder with() {
        return new RealAuthPosApiBuilder();
    }

    /**
     * Each setter overwrites an earlier value under the same key, so the last call wins.
     */
    public RealAuthPosApiBuilder setCardNo(String cardNo) {
        params.put("cardNo", cardNo);
        return this;
    }

    public RealAuthPosApiBuilder setIdCard(String idCard) {
        params.put("idCard", idCard);
        return this;
    }

    public RealAuthPosApiBuilder setRealName(String realName) {
        params.put("realName", realName);
        return this;
    }

    public RealAuthPosApiBuilder setMobile(String mobile) {
        params.put("mobile", mobile);
        return this;
    }

    public RealAuthPosApiBuilder setVerifyCode(String verifyCode) {
        params.put("verifyCode", verifyCode);
        return this;
    }

    public RealAuthPosApiBuilder setResultCallBack(ResultCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    @Override
    protected String getUrl() {
        return ApiUtil.realAuthPos_url;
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
