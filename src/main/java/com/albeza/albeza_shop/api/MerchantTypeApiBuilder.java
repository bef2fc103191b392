/*
 * Builds a Context-bound request whose only parameter of its own is the optional groupCode. It
 * maps the raw response to AcqMerTypeInfo2 with Gson and delivers the body list through the shared
 * Callback type.
 */
package com.albeza.albeza_shop.api;

import android.content.Context;

import com.albeza.albeza_shop.model.AcqMerTypeInfo2;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.List;

/**
 * Lists the merchant types with their acquirers for one area (mer/getAcqMerchatTypeList.do);
 * group code -1 asks for the merchant's own area. Delivers the body list.
 */
public class MerchantTypeApiBuilder extends BaseApiBuilder<MerchantTypeApiBuilder, List<AcqMerTypeInfo2.BodyBean>> {
    public interface ResultCallBack extends Callback<List<AcqMerTypeInfo2.BodyBean>> {
    }

    public static MerchantTypeApiBuilder with(Context context) {
        return new MerchantTypeApiBuilder().setContext(context);
    }

    public MerchantTypeApiBuilder setGroupCode(int groupCode) {
        // -1 removes any earlier groupCode instead of sending it, so setGroupCode(5) followed by
        // setGroupCode(-1) leaves no groupCode. Any other value, such as 5, is sent as the text
        // "5".
        if (groupCode == -1) {
            params.remove("groupCode");
        } else {
            params.put("groupCode", String.valueOf(groupCode));
        }
        return this;
    }

    @Override
    protected String getUrl() {
        return ApiUtil.get_merchant_type_url;
    }

    @Override
    protected List<AcqMerTypeInfo2.BodyBean> parse(JSONObject reply, String response) {
        return new Gson().fromJson(response, AcqMerTypeInfo2.class).getBody();
    }
}
