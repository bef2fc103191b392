/*
 * Builds a request that carries the given Context and no parameters of its own. It maps the raw
 * response to AreaInfo with Gson and delivers the body list through the shared Callback type.
 */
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
    public interface ResultCallBack extends Callback<List<AreaInfo.BodyBean>> {
    }

    public static GetZxMerAreaApiBuilder with(Context context) {
        return new GetZxMerAreaApiBuilder().setContext(context);
    }

    @Override
    protected String getUrl() {
        return ApiUtil.get_ZxMerArea_url;
    }

    @Override
    protected List<AreaInfo.BodyBean> parse(JSONObject reply, String response) {
        // The list is returned unchanged, so an empty list from the server is delivered as empty.
        return new Gson().fromJson(response, AreaInfo.class).getBody();
    }
}
