/*
 * Posts the merchant number to the all-clerk-info endpoint and lists each store from
 * body.allStoresList. The request is cancelled by its URL when the screen is destroyed.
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
 * 店员管理: the merchant's stores and their contacts.
 */
public class ClerkManageActivity extends BaseActivity {
    private ScreenReply.TextRows rows;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clerk_manage;
    }

    @Override
    protected void initView() {
        rows = new ScreenReply.TextRows(this);
    }

    @Override
    protected void eventOnClick() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        new ScreenReply(this, "clerk stores") {
            @Override
            void onBody(JSONObject reply) throws Exception {
                // Each store takes two lines: its name, then the contact name and mobile number.
                // For example, a store named A with contact Li and mobile 100 gives A on one line
                // and Li followed by two spaces and 100 on the next. A missing body or list throws
                // out of onBody.
                rows.fill(reply.getJSONObject("body").getJSONArray("allStoresList"), store -> store.optString("storeName")
                        + "\n" + store.optString("storeContactName") + "  " + store.optString("storeMobilephone"));
            }
        }.post(ApiUtil.get_clerk_all_info, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpClientManager.cancel(ApiUtil.get_clerk_all_info);
    }
}
