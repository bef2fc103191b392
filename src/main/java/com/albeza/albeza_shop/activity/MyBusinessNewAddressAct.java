/*
 * Lets a merchant change their address, made of a region picked from a popup plus free-text
 * detail, starting from values passed in the launching bundle. Every change to either field runs
 * checkBtnTxt, which compares both fields with the starting values to set hasUpdate, enable the
 * confirm button and choose its label. Confirming posts the region and detail joined by a hyphen.
 * On success the button label decides whether the screen just closes or passes the server's
 * business-type name and number on to MyBusinessScopeAct in the same bundle. While hasUpdate is
 * true, the title bar back button and the hardware back key both ask before discarding.
 */
package com.albeza.albeza_shop.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.Group;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.AreaSelectView;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.albeza_shop_asbplus.R;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.ExitUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 商圈更改商户地址
 */

public class MyBusinessNewAddressAct extends BaseActivity implements View.OnClickListener {


    TitleBar mTitlebar;
    TextView txtAddress;
    TextView txtHint;
    EditText edtxtDetailAddress;
    Button btnConfirm;


    boolean hasUpdate = false;//有修改时，默认返回有提示框

    String defaultAddress = ""; //默认地址
    String defaultDetailAddress = ""; //默认详细地址
    String defaultDetailAddressExplain = "";//默认详细地址提示信息

    private AreaSelectView areaPopView;

    /**
     * Only the value "1" makes the button read "下一步" after the region changes, which leads to the
     * business-type screen after saving.
     */
    String updateSwitch = "";
    String isUpdateType = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_business_address_new;
    }

    @Override
    protected void initView() {
        mTitlebar = (TitleBar) getViewById(R.id.title_bar);
        txtAddress = (TextView) getViewById(R.id.tv_address);
        txtHint = (TextView) getViewById(R.id.txt_save_hint);
        edtxtDetailAddress = (EditText) getViewById(R.id.tv_address_detail);
        btnConfirm = (Button) getViewById(R.id.btn_confirm_update);
        defaultAddress = bundle.getString("address");
        defaultDetailAddress = bundle.getString("detail");
        defaultDetailAddressExplain = bundle.getString("defaultDetailAddressExplain");
        updateSwitch = bundle.getString("updateSwitch");
        isUpdateType = bundle.getString("isUpdateType");

        txtAddress.setText(defaultAddress);
        edtxtDetailAddress.setText(defaultDetailAddress);

        // The hint row is hidden when no explanation was passed or it is empty.
        if (TextUtils.isEmpty(defaultDetailAddressExplain)) {
            txtHint.setVisibility(View.GONE);
        } else {
            txtHint.setVisibility(View.VISIBLE);
            txtHint.setText(defaultDetailAddressExplain);
        }
    }

    @Override
    protected void eventOnClick() {
        txtAddress.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        // Created here so the selection listener below can be attached to it before the first tap
        // on the address.
        areaPopView = new AreaSelectView(mContext);

        mTitlebar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation is asked only when checkBtnTxt has found a difference from the
                // starting values.
                if (hasUpdate) {
                    showBackDialog();
                } else {
                    finish();
                }
            }
        });

        mTitlebar.setShowRight(View.GONE);


        // Picking a region replaces the shown region, closes the popup and re-evaluates the
        // button, since a new region can change its label.
        areaPopView.setOnAreaSelectedListener(new AreaSelectView.OnAreaSelectedListener() {
            @Override
            public void onSelected(String area) {
                txtAddress.setText(area);
                areaPopView.dismiss();
                checkBtnTxt();
            }
        });


        edtxtDetailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //判断按钮字样
                checkBtnTxt();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_address:
                // The keyboard is hidden first so it does not stay open over the bottom popup.
                ABAppUtil.hideSoftInput(mContext);
                //显示地址设置
                if (areaPopView == null) {
                    areaPopView = new AreaSelectView(mContext);
                }
                areaPopView.showAtLocation(txtAddress, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btn_confirm_update:

                updateMerAddr();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only with unsaved changes; otherwise default handling closes the
        // screen.
        if(event.getKeyCode()==KeyEvent.KEYCODE_BACK && hasUpdate){
            showBackDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Three cases, checked in order. If both fields match their starting values, the button is
     * disabled and its label left as is. If only the detail differs, it reads "完成". If the region
     * differs, with or without the detail, it reads "下一步" when updateSwitch is "1" and "完成"
     * otherwise. Example: start region "A", detail "x", updateSwitch "1"; the user picks region
     * "B", so the third case gives "下一步" and hasUpdate true.
     */
    private void checkBtnTxt() {
        if (TextUtils.equals(edtxtDetailAddress.getText().toString(), defaultDetailAddress)
                && TextUtils.equals(txtAddress.getText().toString(), defaultAddress)) {
            hasUpdate = false;

            btnConfirm.setEnabled(false);
            btnConfirm.setBackgroundResource(R.drawable.btn_enabled_select_bg);
            return;
        }
        // Reached only when at least one field differs from its starting value.
        if (!TextUtils.equals(edtxtDetailAddress.getText().toString(), defaultDetailAddress)
                && TextUtils.equals(txtAddress.getText().toString(), defaultAddress)) {
            hasUpdate = true;

            btnConfirm.setText("完成");
            btnConfirm.setEnabled(true);
            btnConfirm.setBackgroundResource(R.drawable.next_btn_bg_select);
        } else {
            if (TextUtils.equals(updateSwitch, "1")) {
                btnConfirm.setText("下一步");
            } else {
                btnConfirm.setText("完成");
            }
            hasUpdate = true;

            btnConfirm.setEnabled(true);
            btnConfirm.setBackgroundResource(R.drawable.next_btn_bg_select);
        }
    }

    /**
     * Confirming closes the screen without saving. Cancel leaves the screen and its edits as they
     * are.
     */
    private void showBackDialog() {
        CommomDialog.with(mContext).setTitle("温馨提示").setMessage("是否放弃修改")
                .setPositiveButton("确定").setNegativeButton("取消")
                .setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
                    @Override
                    public void onPositiveClick(View v) {
                        finish();
                    }

                    @Override
                    public void onNegativeClick(View v) {

                    }
                }).show();
    }

    /**
     * Sends the common parameters plus merchantNo and one combined address. For region "RegionX"
     * and detail "Street 1", it sends "RegionX-Street 1".
     */
    private void updateMerAddr() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("address", txtAddress.getText().toString() + "-" + edtxtDetailAddress.getText().toString());
        OkHttpClientManager.postAsyn(ApiUtil.updateMerAddrList, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("login : onResponse = " + response);
                dismissProgressDialog();
                try {
                    Group info = new Gson().fromJson(response, Group.class);
                    // Success is read from the header as the string "true", not as a boolean.
                    if (TextUtils.equals("true", info.getHeader().getSucceed())) {
                        // The button label chosen by checkBtnTxt picks the route: "完成" only
                        // closes, and "下一步" goes on to choose a business type.
                        if (TextUtils.equals("完成", btnConfirm.getText().toString())) {
                            finish();
                        } else {
                            // A response without a body or its fields fails here. The user is
                            // told, and this screen and MyBusinessInfoAct are both closed.
                            try {
                                // The received bundle is reused, so every value this screen was
                                // given also reaches MyBusinessScopeAct. That includes any
                                // "intentFlag", which decides the "isTimes" value sent there.
                                bundle.putString("scope", info.getBody().getAcqMerchantTypeName());
                                bundle.putString("scopeNo", info.getBody().getAcqMerchantTypeNo());
                                goActivity(MyBusinessScopeAct.class, bundle);
                                finish();
                            } catch (Exception e) {
                                showToast(getString(R.string.exception_merchdata_err));
                                returnHomeMine();
                            }
                        }
                    } else {
                        showToast(info.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.updateMerAddrList);
    }

    /**
     * Closes MyBusinessInfoAct through ExitUtils as well as this screen.
     */
    private void returnHomeMine() {
        ExitUtils.getInstance().finishActivity(MyBusinessInfoAct.class);
        finish();
    }
}
