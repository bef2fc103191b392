/*
 * First step of a payment-password change: the user types the current payment password into a
 * grid, and filling the grid starts a server check. onMaxLength stores the entry in oldPwd and
 * calls userValidationPwdApi. That method RSA-encrypts the entry and posts it with the stored
 * phone number. Only a successful reply opens ChangePayPwd2Activity; any error leaves the user
 * here with a toast.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop_asbplus.R;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.gridpasswordview.GridPasswordView;
import com.squareup.okhttp.Request;

import java.util.Map;

public class ChangePayPwd1Activity extends BaseActivity {

    private TitleBar titleBar;
    private TextView tv_hint;
    private GridPasswordView passwordView;
    private Button btn_confirm;

    /**
     * Set by onMaxLength just before userValidationPwdApi reads it, so it holds the full grid
     * entry when it is encrypted.
     */
    private String oldPwd;

    @Override
    protected int getLayoutId() {
        return com.albeza.albeza_shop.R.layout.activity_set_pay_pwd2;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        tv_hint = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_hint);
        passwordView = (GridPasswordView) getViewById(com.albeza.albeza_shop.R.id.pswView);
        btn_confirm = (Button) getViewById(com.albeza.albeza_shop.R.id.btn_confirm);

        titleBar.setTitleText(getString(com.albeza.albeza_shop.R.string.change_pay_pwd));
        tv_hint.setText("请输入原支付密码");
        // Hidden because submission starts on its own once the grid is full.
        btn_confirm.setVisibility(View.GONE);
    }

    @Override
    protected void eventOnClick() {

        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

            @Override
            public void onChanged(String psw) {

            }

            @Override
            public void onMaxLength(String psw) {
                // Runs when the grid reaches its maximum length, so the check needs no button
                // press.
                oldPwd = psw;
                userValidationPwdApi();
            }
        });
    }

    /**
     * 校验密码api
     */
    private void userValidationPwdApi() {
        // The dialog is shown before encryption, which is why the encryption-failure branch has to
        // dismiss it itself.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        String encPwd = "";
        try {
            encPwd = EncRSA.EncPass(oldPwd);
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            showToast(getString(R.string.exception_getdata));
            return;
        }
        params.put("password", encPwd);
        // The phone comes from the stored user data, so the typed password is checked against the
        // signed-in account.
        params.put("mobile", UserData.getUserDataInSP().getPhone());


        OkHttpClientManager.postAsyn(ApiUtil.validation_pay_pwd_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(com.albeza.albeza_shop.R.string.network_err));
            }

            @Override
            public void onResponse(String data) {
                dismissProgressDialog();
                LogUtils.d("userValidationPwdApi : response = " + data);
                try {
                    Gson g = new Gson();
                    JsonHeader jh = g.fromJson(data, JsonHeader.class);
                    // A failed header shows the server's message and the user stays here. A parse
                    // error or a missing header goes to the catch and shows a generic toast.
                    if (!jh.getHeader().getSucceed()) {
                        showToast(jh.getHeader().getErrMsg());
                        return;
                    }
                    // The next screen opens only after a successful check, and the old password is
                    // not passed on to it.
                    goActivity(ChangePayPwd2Activity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(com.albeza.albeza_shop.R.string.exception_getdata));
                }

            }
        }, ApiUtil.validation_pay_pwd_url);
    }
}
