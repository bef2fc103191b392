/*
 * Shows the merchant's business address and business scope read-only, reloading them from the
 * server in onStart each time the screen starts, so values changed on the edit screens appear on
 * return. Each update link opens its edit screen only when the server's matching flag is "1" and
 * otherwise toasts the server's tip. The confirm button sends a local broadcast and closes the
 * screen.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.box.alipay.CustomApplcation;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.Group;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop_asbplus.R;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 经营信息
 */
public class MyBusinessInfoAct extends BaseActivity implements View.OnClickListener {
    TitleBar mTitlebar;
    TextView txtAddress, txtAddressUpdate, txtHint, txtScope, txtScopeUpate, edtxtDetailAddress;
    Button btnConfirm;
    /**
     * Loaded values kept so they can be handed to the edit screens; the explain fields come from
     * the server and are only passed on in bundles, never shown here.
     */
    String defaultAddress = "", defaultDetailAddress = "", defaultDetailAddressExplain = "", defaultScope = "", defaultScopeNo = "", defaultScopeExplain = "";
    LinearLayout layoutConent, layoutBussScope;
    /**
     * isUpdate and tip govern the address link, isUpdateType and tipType the scope link;
     * updateSwitch starts as "0" and is forwarded to the address screen.
     */
    String tip = "", isUpdate = "", tipType = "", isUpdateType = "", updateSwitch = "0";

    @Override
    protected void initView() {
        mTitlebar = (TitleBar) getViewById(R.id.title_bar);
        layoutConent = (LinearLayout) getViewById(com.albeza.albeza_shop.R.id.layout_buss_address);
        txtAddress = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_address);
        txtAddressUpdate = (TextView) getViewById(com.albeza.albeza_shop.R.id.txt_address_update);
        txtHint = (TextView) getViewById(com.albeza.albeza_shop.R.id.txt_save_hint);
        txtScope = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_fw);
        txtScopeUpate = (TextView) getViewById(com.albeza.albeza_shop.R.id.txt_scope_update);
        edtxtDetailAddress = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_address_detail);
        layoutBussScope = (LinearLayout) getViewById(com.albeza.albeza_shop.R.id.layout_buss_scope);
        btnConfirm = (Button) getViewById(com.albeza.albeza_shop.R.id.btn_confirm_update);
    }

    @Override
    protected int getLayoutId() {
        return com.albeza.albeza_shop.R.layout.activity_my_business_info;
    }

    @Override
    protected void eventOnClick() {
        txtAddressUpdate.setOnClickListener(this);
        txtScopeUpate.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case com.albeza.albeza_shop.R.id.txt_address_update:
                // Before the first response isUpdate is empty, so the link only toasts tip, which
                // is also empty at that point.
                if (TextUtils.equals(isUpdate, "1")) {
                    bundle = new Bundle();
                    // The address screen receives the displayed address and detail plus every
                    // scope value and updateSwitch.
                    bundle.putString("address", txtAddress.getText().toString());
                    bundle.putString("detail", edtxtDetailAddress.getText().toString());
                    bundle.putString("defaultDetailAddressExplain", defaultDetailAddressExplain);
                    bundle.putString("scope", defaultScope);
                    bundle.putString("scopeNo", defaultScopeNo);
                    bundle.putString("defaultScopeExplain", defaultScopeExplain);
                    bundle.putString("updateSwitch", updateSwitch);
                    bundle.putString("intentFlag", "MyBusinessNewAddressAct");
                    this.goActivity(MyBusinessNewAddressAct.class, bundle);
                } else {
                    showToast(tip);
                }
                break;
            case com.albeza.albeza_shop.R.id.txt_scope_update:

                // Scope editing has its own server flag, independent of the address flag.
                if (TextUtils.equals(isUpdateType, "1")) {
                    bundle = new Bundle();
                    bundle.putString("scope", defaultScope);
                    bundle.putString("scopeNo", defaultScopeNo);
                    bundle.putString("defaultScopeExplain", defaultScopeExplain);
                    bundle.putString("intentFlag", "MyBusinessInfoAct");
                    this.goActivity(MyBusinessScopeAct.class, bundle);
                } else {
                    showToast(tipType);
                }
                break;
            case com.albeza.albeza_shop.R.id.btn_confirm_update:
                // The action and the tag extra carry the same string; LocalBroadcastManager
                // delivers it only to receivers registered in this app process.
                Intent intent = new Intent("com.albeza.albeza_shop.activity.HomeActivity_tab_index");
                intent.putExtra("tag", "com.albeza.albeza_shop.activity.HomeActivity_tab_index");
                LocalBroadcastManager.getInstance(CustomApplcation.getInstance()).sendBroadcast(intent);
                finish();
                break;
            default:

                break;
        }
    }
    @Override
    protected void onStart() {
        // Runs on every start, including each return from MyBusinessNewAddressAct or
        // MyBusinessScopeAct, and shows a progress dialog each time.
        super.onStart();
        getMerAddrAndType();
    }
    private void getMerAddrAndType() {
        showProgressDialog();
        Map<String, String> postParams = ApiUtil.getParams();
        postParams.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.getMerAddrAndType, postParams, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(com.albeza.albeza_shop.R.string.network_err));
            }

            @Override
            public void onResponse(String data) {
                LogUtils.d("getMerAddrAndType : onResponse = " + data);
                dismissProgressDialog();
                try {
                    Group group = new Gson().fromJson(data, Group.class);
                    // Success means succeed equals "true"; a parse failure or missing body throws
                    // into the catch and shows the generic data-error toast.
                    if (TextUtils.equals("true", group.getHeader().getSucceed())) {
                        // The content and confirm button are made visible only after a successful
                        // load; error paths leave their visibility untouched.
                        layoutConent.setVisibility(View.VISIBLE);
                        btnConfirm.setVisibility(View.VISIBLE);
                        // Joined the same way as in MyBusinessAddressAct, so province P, city C
                        // and district D give "P-C-D".
                        defaultAddress = group.getBody().getProvince() + "-" + group.getBody().getCity() + "-" + group.getBody().getDistrict();
                        defaultDetailAddress = group.getBody().getDetailAddress();
                        defaultScope = group.getBody().getAcqMerchantTypeName();
                        defaultScopeNo = group.getBody().getAcqMerchantTypeNo();
                        defaultDetailAddressExplain = group.getBody().getExplainMsg();
                        defaultScopeExplain = group.getBody().getExplainTypeMsg();

                        txtAddress.setText(defaultAddress);
                        edtxtDetailAddress.setText(defaultDetailAddress);
                        txtScope.setText(defaultScope);
                        tip = group.getBody().getTip();
                        isUpdate = group.getBody().getIsUpdate();
                        tipType = group.getBody().getTipType();
                        isUpdateType = group.getBody().getIsUpdateType();
                        updateSwitch = group.getBody().getUpdateSwitch();
                        // The scope row shows only when updateSwitch is exactly "1"; any other
                        // value, including null, hides it.
                        if (TextUtils.equals(group.getBody().getUpdateSwitch(), "1")) {
                            layoutBussScope.setVisibility(View.VISIBLE);
                        } else {
                            layoutBussScope.setVisibility(View.GONE);
                        }

                    } else {
                        showToast(group.getHeader().getErrMsg());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(com.albeza.albeza_shop.R.string.exception_getdata));
                }
            }

        }, ApiUtil.getMerAddrAndType);

    }

}
