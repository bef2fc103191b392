/*
 * Sends the acqMerchantNo set through setAcqMerchantNo to the save endpoint. It delivers, through
 * the shared Callback type, the text the inherited message helper reads from the reply.
 */
package com.albeza.albeza_shop.api;

import com.albeza.albeza_shop.utils.ApiUtil;

import org.json.JSONObject;

/**
 * Saves the acquiring merchant the merchant chose (merchant/saveSelfChooseAcqMer); delivers the server's message.
 */
public class SaveAcqMerSubApiBuilder extends BaseApiBuilder<SaveAcqMerSubApiBuilder, String> {
    public interface ResultCallBack extends Callback<String> {
    }

    public static SaveAcqMerSubApiBuilder with() {
        return new SaveAcqMerSubApiBuilder();
    }

    public SaveAcqMerSubApiBuilder setAcqMerchantNo(String acqMerchantNo) {
        // Without this call the request carries no acqMerchantNo, and calling it twice keeps the
        // last value.
        params.put("acqMerchantNo", acqMerchantNo);
        return this;
    }

    @Override
    protected String getUrl() {
        return ApiUtil.saveSelfChooseAcqMer_url;
    }

    @Override
    protected String parse(JSONObject reply, String response) {
        return message(reply);
    }
}
