/*
 * Lets the merchant view and edit the business address: initView loads the saved area and detail
 * through getMerAddr, the title bar's right button switches into edit mode when the server allows
 * it, and updateMerAddr posts the edited value and closes the screen on success. The loaded values
 * in defaultAddress and defaultDetailAddress are the baseline that both change listeners compare
 * against to enable or disable the confirm button, and that cancel restores. Whether the confirm
 * button is visible doubles as the editing state that decides whether back, the left title button
 * and the confirm dialog ask before leaving.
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
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.StringUtils;
import com.albeza.albeza_shop.view.AreaSelectView;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.albeza_shop_asbplus.R;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 经营地址
 */
public class MyBusinessAddressAct extends BaseActivity implements View.OnClickListener {
    TitleBar mTitlebar;
    TextView txtAddress,txtHint;
    EditText edtxtDetailAddress;
    Button btnConfirm,btnCancel;
    /**
     * Set only by the cancel button. It makes the confirm dialog revert the form and stay on the
     * screen instead of finishing, and is cleared after either answer.
     */
    boolean isPressCancel = false;
    private AreaSelectView areaPopView;
    /**
     * Baseline values filled by getMerAddr; isUpdate equal to "1" allows editing, and tip is the
     * message shown when it does not. They start empty, so before the response arrives the right
     * button refuses edit mode and shows no toast.
     */
    String defaultAddress = "",defaultDetailAddress = "",tip = "",isUpdate = "";

    @Override
    protected void initView() {
        mTitlebar = (TitleBar) getViewById(R.id.title_bar);
        txtAddress = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_address);
        txtHint = (TextView) getViewById(com.albeza.albeza_shop.R.id.txt_save_hint);
        edtxtDetailAddress = (EditText) getViewById(com.albeza.albeza_shop.R.id.tv_address_detail);
        btnConfirm = (Button) getViewById(com.albeza.albeza_shop.R.id.btn_confirm_update);
        btnCancel = (Button) getViewById(com.albeza.albeza_shop.R.id.btn_cancel);
        // The request is asynchronous, so the fields stay blank until its response fills them in.
        getMerAddr();
    }
    @Override
    protected int getLayoutId() {
        return com.albeza.albeza_shop.R.layout.activity_my_business_address;
    }
    @Override
    protected void eventOnClick() {

        txtAddress.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // The popup is created once here; onClick only builds a new one if this reference is null.
        areaPopView = new AreaSelectView(mContext);

        mTitlebar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                // A visible confirm button means the form is in edit mode, so leaving asks for
                // confirmation first.
                if(btnConfirm.getVisibility() == View.VISIBLE){
                    showBackDialog();
                }else {
                    finish();
                }
            }
        });
        mTitlebar.setShowRight(View.VISIBLE);
        mTitlebar.setRightText("修改");
        mTitlebar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the exact string "1" unlocks editing; the fields are enabled and the
                // buttons shown, but confirm starts disabled until something differs from the
                // loaded values.
                if(TextUtils.equals(isUpdate,"1")) {
                    mTitlebar.setShowRight(View.INVISIBLE);
                    txtHint.setVisibility(View.VISIBLE);
                    btnConfirm.setVisibility(View.VISIBLE);
                    btnCancel.setVisibility(View.VISIBLE);
                    txtAddress.setEnabled(true);
                    edtxtDetailAddress.setEnabled(true);
                    btnConfirm.setEnabled(false);
                    btnCancel.setEnabled(true);
                }else {
                    if(!TextUtils.isEmpty(tip)) {
                        showToast(tip);
                    }
                }
            }
        });

        /**
         * 地址选择回调
         */
        areaPopView.setOnAreaSelectedListener(new AreaSelectView.OnAreaSelectedListener() {

            @Override
            public void onSelected(String areaStr) {
                txtAddress.setText(areaStr);
                areaPopView.dismiss();

                // Either part differing from its loaded value enables confirm; picking the same
                // area again while the detail is unchanged disables it. TextUtils.equals compares
                // contents, so an Editable and a String with the same characters count as equal.
                if (!TextUtils.equals(areaStr,defaultAddress) || !TextUtils.equals(edtxtDetailAddress.getText(),defaultDetailAddress)){
                    btnConfirm.setEnabled(true);
                    btnConfirm.setBackgroundResource(com.albeza.albeza_shop.R.drawable.next_btn_bg_select);
                }else{
                    btnConfirm.setEnabled(false);
                    btnConfirm.setBackgroundResource(com.albeza.albeza_shop.R.drawable.btn_enabled_select_bg);
                }
            }
        });

        // Both the detail text and the shown area are compared here against the loaded values.
        edtxtDetailAddress.addTextChangedListener( new TextWatcher() {
            public void afterTextChanged(Editable s) {

                // This also fires when getMerAddr and the cancel path set the detail text; because
                // the area is set to its default just before, confirm ends up disabled in both
                // cases.
                if (!TextUtils.equals(s,defaultDetailAddress) || !TextUtils.equals(txtAddress.getText(),defaultAddress)){
                    btnConfirm.setEnabled(true);
                    btnConfirm.setBackgroundResource(com.albeza.albeza_shop.R.drawable.btn_lvse_select_bg);
                }else {
                    btnConfirm.setEnabled(false);
                    btnConfirm.setBackgroundResource(com.albeza.albeza_shop.R.drawable.btn_enabled_select_bg);
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {}
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {}
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.albeza.albeza_shop.R.id.tv_address:
                // Hides the soft keyboard before the area popup is shown anchored to the bottom of
                // the window.
                ABAppUtil.hideSoftInput(mContext);
                if (areaPopView == null) {
                    areaPopView = new AreaSelectView(mContext);
                }
                areaPopView.showAtLocation(txtAddress, Gravity.BOTTOM, 0, 0);
                break;
            case com.albeza.albeza_shop.R.id.btn_confirm_update:
                updateMerAddr();
                break;
            case com.albeza.albeza_shop.R.id.btn_cancel:
                isPressCancel = true;
                showBackDialog();
                break;
            default:

                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while editing; otherwise the default handling runs.
        if((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (btnConfirm.getVisibility() == View.VISIBLE)){
            showBackDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Answering "否" leaves the form as it is.
     */
    private void showBackDialog(){
        CommomDialog.with(mContext)
                .setTitle("温馨提示")
                .setMessage("是否放弃修改")
                .setPositiveButton("是")
                .setNegativeButton("否")
                .setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {

                    @Override
                    public void onPositiveClick(View view) {
                        // Cancel path: restores the loaded values, locks the fields and hides the
                        // edit controls, returning to view mode; when opened from back or the left
                        // title button, "是" leaves the screen instead.
                        if(isPressCancel){
                            txtAddress.setText(defaultAddress);
                            edtxtDetailAddress.setText(defaultDetailAddress);
                            txtAddress.setEnabled(false);
                            edtxtDetailAddress.setEnabled(false);
                            mTitlebar.setShowRight(View.VISIBLE);
                            txtHint.setVisibility(View.GONE);
                            btnConfirm.setVisibility(View.GONE);
                            btnCancel.setVisibility(View.GONE);
                            isPressCancel = false;
                        }else {
                            finish();
                        }
                    }

                    @Override
                    public void onNegativeClick(View view) {
                        isPressCancel = false;
                    }
                }).show();
    }
    private void getMerAddr(){
        showProgressDialog();
        Map<String, String> postParams = ApiUtil.getParams();
        // Only merchantNo is added to the map returned by ApiUtil.getParams().
        postParams.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.getMerAddr, postParams, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(com.albeza.albeza_shop.R.string.network_err));
            }

            @Override
            public void onResponse(String data) {
                LogUtils.d("login : onResponse = " + data);
                dismissProgressDialog();
                try {
                    Group group = new Gson().fromJson(data, Group.class);
                    // Success means the header's succeed field equals the string "true"; any other
                    // value shows the server's errMsg. A malformed body or missing header throws
                    // inside the try and shows the generic data-error toast instead.
                    if(TextUtils.equals("true",group.getHeader().getSucceed())){
                        // Parts are joined with "-", so province P, city C and district D give
                        // "P-C-D"; a null part appears as the text "null". This string is what
                        // later edits are compared against.
                        defaultAddress = group.getBody().getProvince()+"-"+ group.getBody().getCity() +"-"+ group.getBody().getDistrict();
                        defaultDetailAddress = group.getBody().getDetailAddress();
                        txtAddress.setText(defaultAddress);
                        edtxtDetailAddress.setText(defaultDetailAddress);
                        // These drive the right title button's behaviour and the hint text that
                        // edit mode reveals.
                        tip =  group.getBody().getTip();
                        isUpdate = group.getBody().getIsUpdate();
                        txtHint.setText(group.getBody().getExplainMsg());
                    }else {
                        showToast(group.getHeader().getErrMsg());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(com.albeza.albeza_shop.R.string.exception_getdata));
                }
            }

        }, ApiUtil.getMerAddr);

    }
    private void updateMerAddr(){
        showProgressDialog();
        Map<String, String> postParams = ApiUtil.getParams();
        postParams.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // The shown area and the detail are sent as one string with "-" between them, so "P-C-D"
        // and "Room 5" become "P-C-D-Room 5".
        postParams.put("address", txtAddress.getText().toString()+"-"+edtxtDetailAddress.getText().toString());
        OkHttpClientManager.postAsyn(ApiUtil.updateMerAddrList, postParams, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(com.albeza.albeza_shop.R.string.network_err));
            }

            @Override
            public void onResponse(String data) {
                LogUtils.d("login : onResponse = " + data);
                dismissProgressDialog();
                try {
                    JsonHeader header = new Gson().fromJson( data, JsonHeader.class);

                    // On success the screen closes; on failure the user stays in edit mode with
                    // the changes intact.
                    if(header.getHeader().getSucceed()){
                        showToast("保存成功");
                        finish();
                    }else{
                        showToast(header.getHeader().getErrMsg());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(com.albeza.albeza_shop.R.string.exception_getdata));
                }
            }

        }, ApiUtil.updateMerAddrList);

    }
    private String getTextAddressValue() {
        // Returns the trimmed area text passed through StringUtils.getAdressValueFilter with "-"
        // as the second argument.
        return StringUtils.getAdressValueFilter(txtAddress.getText().toString().trim(), "-");
    }
    private String getedtxtDetailAddressValue() {
        // Same as the area helper, applied to the trimmed detail text.
        return StringUtils.getAdressValueFilter(edtxtDetailAddress.getText().toString().trim(), "-");
    }
}
