/*
 * Sends the sys_value set through setSys_value to the save endpoint. It delivers, through the
 * shared Callback type, the text the inherited message helper reads from the reply.
 */
package com.albeza.albeza_shop.api;

import com.albeza.albeza_shop.utils.ApiUtil;

import org.json.JSONObject;

/**
 * Saves the merchant type the merchant chose (merchant/saveSelfChooseAcqMerType); delivers the server's message.
 */
public class SaveSelfChooseAcqMerTypeApiBuilder extends BaseApiBuilder<SaveSelfChooseAcqMerTypeApiBuilder, String> {
    public interface ResultCallBack extends Callback<String> {
    }

    public static SaveSelfChooseAcqMerTypeApiBuilder with() {
        return new SaveSelfChooseAcqMerTypeApiBuilder();
    }

    public SaveSelfChooseAcqMerTypeApiBuilder setSys_value(String sysValue) {
        // Without this call no sys_value is sent, and a second call replaces the first value.
        params.put("sys_value", sysValue);
        return this;
    }

    @Override
    protected String getUrl() {
        return ApiUtil.saveselfchooseacqmertype_url;
    }

    @Override
    protected String parse(JSONObject reply, String response) {
        return message(reply);
    }
}
