/*
 * Requests the settlement account for the stored merchant number and writes the account name, the
 * masked account number and the bank name into three rows. The request is cancelled when the
 * screen is destroyed.
 */
package com.albeza.albeza_shop.activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.view.HorizontalItemView;

import org.json.JSONObject;

import java.util.Map;

/**
 * 结算卡: the merchant's settlement account.
 */
public class ChangeCardActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_card;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void eventOnClick() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        new ScreenReply(this, "settlement account") {
            @Override
            void onBody(JSONObject reply) throws Exception {
                // body must be a JSON object or getJSONObject throws out of onBody. Missing inner
                // fields show as empty text because optString defaults to empty, and the account
                // number is passed through CardTools.hideCardNumWithStar before display.
                JSONObject body = reply.getJSONObject("body");
                ((HorizontalItemView) getViewById(R.id.hv_account_name)).setRightText(body.optString("accountName"));
                ((HorizontalItemView) getViewById(R.id.hv_account_no)).setRightText(CardTools.hideCardNumWithStar(body.optString("accountNumber")));
                ((HorizontalItemView) getViewById(R.id.hv_bank_name)).setRightText(body.optString("bankName"));
            }
        }.post(ApiUtil.show_settlement_account, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancellation is keyed by the URL the request was posted to.
        OkHttpClientManager.cancel(ApiUtil.show_settlement_account);
    }
}
