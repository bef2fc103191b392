package com.albeza.albeza_shop.activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.HorizontalItemView;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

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
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.show_settlement_account, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("settlement account : " + response);
                try {
                    JsonHeader jh = new Gson().fromJson(response, JsonHeader.class);
                    if (!jh.getHeader().getSucceed()) {
                        showToast(jh.getHeader().getErrMsg());
                        return;
                    }
                    JSONObject body = new JSONObject(response).getJSONObject("body");
                    ((HorizontalItemView) getViewById(R.id.hv_account_name)).setRightText(body.optString("accountName"));
                    ((HorizontalItemView) getViewById(R.id.hv_account_no)).setRightText(CardTools.hideCardNumWithStar(body.optString("accountNumber")));
                    ((HorizontalItemView) getViewById(R.id.hv_bank_name)).setRightText(body.optString("bankName"));
                } catch (Exception e) {
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.show_settlement_account);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpClientManager.cancel(ApiUtil.show_settlement_account);
    }
}
