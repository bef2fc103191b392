/*
 * Base for fluent request builders: a subclass supplies the endpoint and a parser, callers chain
 * setTag and setResultCallBack, then call start. start posts the base params, merchantNo and
 * whatever the subclass added, and passes OkHttpClientManager the URL as the request tag. The
 * reply handler checks header.succeed, runs parse and routes the outcome to one of the two
 * callback methods together with the builder's tag. The callback has to be set before start, since
 * deliver and deliverFailure call it without a null check.
 */
package com.albeza.albeza_shop.api;

import android.content.Context;
import android.text.TextUtils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.squareup.okhttp.Request;

import org.json.JSONObject;

import java.util.Map;

/**
 * One call to the merchant server: ApiUtil.getParams() with the merchant number plus the
 * builder's own params, posted to getUrl() and tagged with it (screens cancel by URL). A reply
 * {header:{succeed,errMsg},body} with succeed true is parsed and delivered; anything else is
 * delivered as a failure message. The tag set by setTag goes back to the callback.
 */
public abstract class BaseApiBuilder<B extends BaseApiBuilder<B, D>, D> {
    public interface Callback<D> {
        void onSucceed(Object tag, D data);

        void onFailure(Object tag, String msg);
    }

    /**
     * Subclasses put their own keys into this map before start; start posts the whole map.
     */
    protected final Map<String, String> params = ApiUtil.getParams();
    /**
     * Defaults to the application and is only used to read the error strings; setContext replaces
     * it.
     */
    protected Context context = MyApplication.getInstance();
    protected Object tag;
    private Callback<D> resultCallBack;

    protected BaseApiBuilder() {
        // Runs at construction, so the merchant number sent is the one stored when the builder is
        // created.
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
    }

    protected abstract String getUrl();

    protected abstract D parse(JSONObject reply, String response) throws Exception;

    protected void deliver(D data) {
        resultCallBack.onSucceed(tag, data);
    }

    protected void deliverFailure(String msg) {
        resultCallBack.onFailure(tag, msg);
    }

    /**
     * Unchecked cast to the concrete builder type B from the class signature, so the setters chain
     * with the subclass's own methods.
     */
    @SuppressWarnings("unchecked")
    protected B self() {
        return (B) this;
    }

    protected B setContext(Context context) {
        this.context = context;
        return self();
    }

    public B setTag(Object tag) {
        this.tag = tag;
        return self();
    }

    public B setResultCallBack(Callback<D> resultCallBack) {
        this.resultCallBack = resultCallBack;
        return self();
    }

    /**
     * Adds nothing and returns the builder, so a chain can end in build().start().
     */
    public B build() {
        return self();
    }

    public void start() {
        final String url = getUrl();
        // The URL doubles as the request tag, so a cancel by that URL matches any pending call to
        // this endpoint.
        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Any network error becomes the generic network string; the exception itself is
                // not passed on.
                deliverFailure(context.getString(R.string.core_network_error));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("BaseApiBuilder", url + " -> " + response);
                D data;
                try {
                    JSONObject reply = new JSONObject(response);
                    JSONObject header = reply.getJSONObject("header");
                    // optBoolean gives false when succeed is missing, so such a reply counts as
                    // failed and shows errMsg, or empty text when that is missing too.
                    if (!header.optBoolean("succeed")) {
                        deliverFailure(header.optString("errMsg"));
                        return;
                    }
                    // parse runs inside the try, so a parser exception is reported as a data
                    // error, the same as unreadable JSON or a missing header.
                    data = parse(reply, response);
                } catch (Exception e) {
                    LogUtils.d("BaseApiBuilder", url + " reply unreadable: " + e);
                    deliverFailure(context.getString(R.string.core_data_error));
                    return;
                }
                // Delivered outside the try, so an exception thrown by the callback is not turned
                // into a data-error failure.
                deliver(data);
            }
        }, url);
    }

    /** The body when it is text, otherwise the header's errMsg. */
    protected static String message(JSONObject reply) {
        // A non-empty text body is returned as it is; an object body or empty text falls through
        // to the header's errMsg.
        Object body = reply.opt("body");
        if (body instanceof String && !TextUtils.isEmpty((String) body)) {
            return (String) body;
        }
        return reply.optJSONObject("header").optString("errMsg");
    }
}
