/*
 * Sends an upgrade request for one of the merchant's products, identified by a code. With tag
 * "scanCode" the code comes from the "text" extra and cannot be edited; otherwise the user types a
 * device number. Confirm posts the stored merchant number plus the code, under
 * batchScanPayiMerProdId or sn depending on the mode. The screen closes only when the server
 * reports success.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * Upgrades one of the merchant's services. Tag "scanCode" shows the code it is handed ("text");
 * tag "device" asks for the device number. Confirm posts merchant/upgradeProduct.
 */
public class UpdateServeActivity extends BaseActivity implements View.OnClickListener {
    private EditText etCode;
    /**
     * Set once in initView from the tag; it decides both the label and the parameter name that
     * carries the code.
     */
    private boolean scanCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_serve;
    }

    @Override
    protected void initView() {
        TextView tvCodeLabel = getViewById(R.id.tv_code_label);
        etCode = getViewById(R.id.et_code);
        scanCode = "scanCode".equals(bundle.getString("tag"));
        if (scanCode) {
            tvCodeLabel.setText("收款码编号");
            etCode.setText(bundle.getString("text"));
            // Disabled so the code is sent as received; a missing "text" extra leaves the field
            // empty, and the check in onClick then stops the request.
            etCode.setEnabled(false);
        }
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.btn_confirm, this);
    }

    @Override
    public void onClick(View v) {
        String code = etCode.getText().toString().trim();
        // The toast names the device number even in scan-code mode, where it appears only if the
        // passed text was empty or blank.
        if (TextUtils.isEmpty(code)) {
            showToast("请输入机具编号");
            return;
        }
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // Example: in scan-code mode with text "A1", the request holds merchantNo and
        // batchScanPayiMerProdId=A1; in device mode it holds merchantNo and sn instead.
        params.put(scanCode ? "batchScanPayiMerProdId" : "sn", code);
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.server_upgradeProduct_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("upgradeProduct : " + response);
                try {
                    JsonHeader header = new Gson().fromJson(response, JsonHeader.class);
                    // Only success closes the screen; a refusal toasts the server message and
                    // keeps the entered code for another try.
                    if (header.getHeader().getSucceed()) {
                        showToast("升级申请已提交");
                        finish();
                    } else {
                        showToast(header.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.server_upgradeProduct_url);
    }
}
