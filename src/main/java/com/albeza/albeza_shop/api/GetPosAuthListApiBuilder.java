/*
 * Fetches the current merchant's list through a request that is pre-filled with merNo from the
 * stored user data and may be limited by pageSize. Unlike the builders that use the shared
 * Callback, it holds its own ResultCallBack. deliver and deliverFailure forward the list or the
 * error text to that callback, along with the inherited tag. setResultCallBack must be called
 * before the request completes, because both delivery paths call the callback without a null
 * check.
 */
package com.albeza.albeza_shop.api;

import com.albeza.albeza_shop.model.PosAuthInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.List;

/**
 * Lists the merchant's card-holder checks (merchant/getPosAuthList); delivers body.content.
 */
public class GetPosAuthListApiBuilder extends BaseApiBuilder<GetPosAuthListApiBuilder, List<PosAuthInfo.BodyBean.ContentBean>> {
    public interface ResultCallBack {
        void onSucceed(Object tag, List<PosAuthInfo.BodyBean.ContentBean> contentBeanList);

        void onFailure(Object tag, String msg);
    }

    private ResultCallBack callBack;

    public static GetPosAuthListApiBuilder with() {
        GetPosAuthListApiBuilder builder = new GetPosAuthListApiBuilder();
        // merNo is read once, when the builder is created, so a later change of the stored
        // merchant does not reach this builder.
        builder.params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        return builder;
    }

    public GetPosAuthListApiBuilder setPageSize(String pageSize) {
        params.put("pageSize", pageSize);
        return this;
    }

    public GetPosAuthListApiBuilder setResultCallBack(ResultCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    @Override
    protected String getUrl() {
        return ApiUtil.getposauthlist_url;
    }

    @Override
    protected List<PosAuthInfo.BodyBean.ContentBean> parse(JSONObject reply, String response) {
        // Maps the whole raw response text with Gson rather than the reply object, and delivers
        // body.content as it is.
        return new Gson().fromJson(response, PosAuthInfo.class).getBody().getContent();
    }

    @Override
    protected void deliver(List<PosAuthInfo.BodyBean.ContentBean> data) {
        callBack.onSucceed(tag, data);
    }

    @Override
    protected void deliverFailure(String msg) {
        callBack.onFailure(tag, msg);
    }
}
