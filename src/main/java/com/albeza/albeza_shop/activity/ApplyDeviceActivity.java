/*
 * Posts the stored merchant number to the terminal-type endpoint and shows each returned entry's
 * terminalName in a text list. The request is cancelled when the screen is destroyed.
 */
package com.albeza.albeza_shop.activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;

import org.json.JSONObject;

import java.util.Map;

/**
 * 申请设备: the terminal models the merchant may apply for.
 */
public class ApplyDeviceActivity extends BaseActivity {
    private ScreenReply.TextRows rows;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_device;
    }

    @Override
    protected void initView() {
        rows = new ScreenReply.TextRows(this);
    }

    @Override
    protected void eventOnClick() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        new ScreenReply(this, "terminal types") {
            @Override
            void onBody(JSONObject reply) throws Exception {
                // Expects body to be a JSON array; if it is missing, getJSONArray throws out of
                // onBody. A missing terminalName shows as empty text, since optString defaults to
                // empty.
                rows.fill(reply.getJSONArray("body"), type -> type.optString("terminalName"));
            }
        }.post(ApiUtil.get_terminal_type, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancellation is keyed by the same URL the request was posted to.
        OkHttpClientManager.cancel(ApiUtil.get_terminal_type);
    }
}
