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
    public interface ResultCallBack {
        void onSucceed(Object tag, List<AcqMerTypeInfo2.BodyBean> bodyBeanList);

        void onFailure(Object tag, String msg);
    }

    private ResultCallBack callBack;

    public static MerchantTypeApiBuilder with(Context context) {
        MerchantTypeApiBuilder builder = new MerchantTypeApiBuilder();
        builder.context = context;
        return builder;
    }

    public MerchantTypeApiBuilder setGroupCode(int groupCode) {
        if (groupCode == -1) {
            params.remove("groupCode");
        } else {
            params.put("groupCode", String.valueOf(groupCode));
        }
        return this;
    }

    public MerchantTypeApiBuilder setResultCallBack(ResultCallBack callBack) {
        this.callBack = callBack;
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

    @Override
    protected void deliver(List<AcqMerTypeInfo2.BodyBean> data) {
        callBack.onSucceed(tag, data);
    }

    @Override
    protected void deliverFailure(String msg) {
        callBack.onFailure(tag, msg);
    }
}
