/*
 * Shows the registration result and lets the button log the new account in automatically. The
 * phone comes from the stored user data and the password from the extras in already encoded form.
 * A successful login saves the user through LoginActivity.saveUser and opens HomeActivity. A
 * refused login toasts the server message and falls back to the login screen, while a network or
 * parse error only toasts and keeps this screen open.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.LoginModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.Utils;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 注册成功: the button logs the new account in with the password registration encrypted ("u_mm")
 * and opens the home screen; without it, or when the server refuses, the login screen opens.
 */
public class RegSucceedActivity extends BaseActivity {
    private String phone;
    /**
     * Sent unchanged as the password parameter; it is null when the extra is absent, which makes
     * the button open the login screen instead.
     */
    private String encPwd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reg_succeed;
    }

    @Override
    protected void initView() {
        encPwd = bundle.getString("u_mm");
        phone = UserData.getUserDataInSP().getPhone();
        TextView tv_reg_result = getViewById(R.id.tv_reg_result);
        // With no stored phone, the message leaves out the account number.
        tv_reg_result.setText(TextUtils.isEmpty(phone) ? "注册成功" : "账号" + phone + "注册成功");
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.btn_login, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are needed for the automatic login; if either is missing, the plain
                // login screen opens.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(encPwd)) {
                    toLogin();
                } else {
                    loginApi();
                }
            }
        });
    }

    private void toLogin() {
        ScreenSwitch.clearTopActivity(mContext, LoginActivity.class, null);
        finish();
    }

    private void loginApi() {
        Map<String, String> params = ApiUtil.getParams();
        // The phone is passed through asciiData and then EncPassData before it is sent, while the
        // password is used as received.
        params.put("mobile", Utils.EncPassData(Utils.asciiData(phone)));
        params.put("flag", "1");
        params.put("password", encPwd);
        params.put("device_id", cn.jpush.android.api.JPushInterface.getRegistrationID(mContext));
        params.put("device_type", "1");
        params.put("agreementType", "1,2");
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.login_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("RegSucceed login : " + response);
                try {
                    LoginModel model = new Gson().fromJson(response, LoginModel.class);
                    // A refused login is not retried here; the user is sent to the login screen to
                    // sign in by hand.
                    if (!model.getHeader().getSucceed()) {
                        showToast(model.getHeader().getErrMsg());
                        toLogin();
                        return;
                    }
                    LoginActivity.saveUser(model);
                    goActivity(HomeActivity.class);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.login_url);
    }
}
