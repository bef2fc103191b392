/*
 * Shows the signed-in user's name, then posts the merchant number with businessSource "67" to the
 * clerk-record endpoint. Each returned record is listed as time, amount and status on one line,
 * and the request is cancelled when the screen is destroyed.
 */
package com.albeza.albeza_shop.activity;

import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;

import org.json.JSONObject;

import java.util.Map;

/**
 * Home of a cashier account (login manage "2"): the store's collection records.
 */
public class ClerkActivity extends BaseActivity {
    private ScreenReply.TextRows rows;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clerk;
    }

    @Override
    protected void initView() {
        TextView tv_clerk_name = getViewById(R.id.tv_clerk_name);
        tv_clerk_name.setText("店员：" + UserData.getUserDataInSP().getUserName());
        rows = new ScreenReply.TextRows(this);
    }

    @Override
    protected void eventOnClick() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("businessSource", "67");
        new ScreenReply(this, "clerk records") {
            @Override
            void onBody(JSONObject reply) throws Exception {
                // Example: {"trans_time":"10:00","trans_amount":"5.00","settle_status_n":"ok"}
                // becomes 10:00, ￥5.00 and ok separated by two spaces. Missing fields become
                // empty, and a body that is not an array throws.
                rows.fill(reply.getJSONArray("body"), record -> record.optString("trans_time") + "  ￥"
                        + record.optString("trans_amount") + "  " + record.optString("settle_status_n"));
            }
        }.post(ApiUtil.clerk_record_url, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancellation is keyed by the URL the records were posted to.
        OkHttpClientManager.cancel(ApiUtil.clerk_record_url);
    }
}
