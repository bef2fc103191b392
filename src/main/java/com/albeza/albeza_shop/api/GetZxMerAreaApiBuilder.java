package com.albeza.albeza_shop.api;

import android.content.Context;

import com.albeza.albeza_shop.model.AreaInfo;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.List;

/**
 * Lists the areas that have their own merchant types (mer/getZxMerArea); delivers the body list.
 */
public class GetZxMerAreaApiBuilder extends BaseApiBuilder<GetZxMerAreaApiBuilder, List<AreaInfo.BodyBean>> {
    public interface ResultCallBack {
        void onSucceed(Object tag, List<AreaInfo.BodyBean> bodyBeanList);

        void onFailure(Object tag, String msg);
    }

    private ResultCallBack callBack;

    public static GetZxMerAreaApiBuilder with(Context context) {
        GetZxMerAreaApiBuilder builder = new GetZxMerAreaApiBuilder();
        builder.context = context;
        return builder;
    }

    public GetZxMerAreaApiBuilder setResultCallBack(ResultCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    @Override
    protected String getUrl() {
        return ApiUtil.get_ZxMerArea_url;
    }

    @Override
    protected List<AreaInfo.BodyBean> parse(JSONObject reply, String response) {
        return new Gson().fromJson(response, AreaInfo.class).getBody();
    }

    @Override
    protected void deliver(List<AreaInfo.BodyBean> data) {
        callBack.onSucceed(tag, data);
    }

    @Override
    protected void deliverFailure(String msg) {
        callBack.onFailure(tag, msg);
    }
}
