/*
 * First step of a phone-number change: the user enters the current login password, and the server
 * must verify it before the flow moves on. onClick rejects an empty field and then calls
 * reqValidationPwd. That method RSA-encrypts the password and posts it with the stored phone
 * number. On success it hands the encrypted form to ChangePhone2Activity. The pwd and encPwd
 * fields carry the value from onClick into the request and its callback.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.LabelEditText;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 修改手机号码1 校验原始密码
 */
public class ChangePhone1Activity extends BaseActivity implements View.OnClickListener {

    LabelEditText et_pwd;
    Button btnConfirm;
    private String pwd;
    /**
     * Kept as a field because the response callback passes on this same encrypted value rather
     * than encrypting again.
     */
    private String encPwd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_changephone1;
    }

    @Override
    protected void initView() {
        et_pwd = (LabelEditText) getViewById(R.id.et_pwd);
        et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_pwd.getEditText().setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void eventOnClick() {
        getViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                pwd = et_pwd.getEditContent();
                // Only emptiness is checked on the device; whether the password is right comes
                // from the server's reply.
                if (TextUtils.isEmpty(pwd)) {
                    showToast("请输入原密码");
                    return;
                }

                reqValidationPwd();
                break;
        }
    }

    // 校验密码
    private void reqValidationPwd() {
        // If encryption fails, no request is sent and the progress dialog has not been shown yet.
        try {
            encPwd = EncRSA.EncPass(pwd);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.exception_getdata));
            return;
        }
        Map<String, String> mapOkhttp = ApiUtil.getParams();

        mapOkhttp.put("mobile", UserData.getUserDataInSP().getPhone());
        mapOkhttp.put("password", encPwd);

        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.my_validation_pwd_url, mapOkhttp, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqValidationPwd : onResponse = " + response);
                dismissProgressDialog();
                try {
                    Gson g = new Gson();
                    JsonHeader jh = g.fromJson(response, JsonHeader.class);
                    // A failed header shows the server's message; a missing header throws and is
                    // handled by the catch.
                    if (!jh.getHeader().getSucceed()) {
                        showToast(jh.getHeader().getErrMsg());
                        return;
                    }
                    // Assigns the bundle field inherited from BaseActivity. ChangePhone2Activity
                    // reads "encPwd" from it and later sends it as the "pwd" parameter of the
                    // phone update.
                    bundle = new Bundle();
                    bundle.putString("encPwd", encPwd);
                    goActivity(ChangePhone2Activity.class, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.my_validation_pwd_url);
    }
}
