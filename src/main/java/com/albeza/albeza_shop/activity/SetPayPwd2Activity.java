/*
 * Collects a new payment password twice on a grid view and sends it RSA-encrypted along with the
 * stored phone. The first full entry is kept in firstPwd and the grid is cleared for confirmation;
 * a mismatch clears the grid and toasts, and a match posts the password. On success the user's
 * pay_pwd flag is saved locally and onCommitted runs. Subclasses can override onCommitted and
 * getTitleText. Requests tagged with the commit URL are cancelled when the screen is destroyed.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.gridpasswordview.GridPasswordView;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 设置支付密码 第二步: the new pay password twice, then commitPayPwd. With a "pwd" extra the first
 * entry is already made and only the confirmation is asked (ChangePayPwd3Activity).
 */
public class SetPayPwd2Activity extends BaseActivity {
    /**
     * Protected so that subclasses can reach the title, hint and password views.
     */
    protected TitleBar titleBar;
    protected TextView tv_hint;
    protected GridPasswordView passwordView;
    /**
     * Null until the first entry. It is pre-set from the "pwd" extra, in which case the first full
     * entry counts as the confirmation.
     */
    private String firstPwd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_pay_pwd2;
    }

    /**
     * Also builds the success toast, for example "设置支付密码成功", so overriding it changes both the
     * title and the toast.
     */
    protected String getTitleText() {
        return "设置支付密码";
    }

    @Override
    protected void initView() {
        titleBar = getViewById(R.id.title_bar);
        tv_hint = getViewById(R.id.tv_hint);
        passwordView = getViewById(R.id.pswView);
        // Hidden because reaching the maximum length submits the password by itself.
        getViewById(R.id.btn_confirm).setVisibility(View.GONE);
        titleBar.setTitleText(getTitleText());
        firstPwd = bundle.getString("pwd");
        tv_hint.setText(firstPwd == null ? "请输入6位数字新支付密码" : "请再次输入新支付密码");
    }

    @Override
    protected void eventOnClick() {
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {
            }

            @Override
            public void onMaxLength(String psw) {
                // Example: entering 123456 stores it and clears the grid. Entering 123456 again
                // commits it, while entering 654321 clears the grid and asks again, keeping
                // firstPwd.
                if (firstPwd == null) {
                    firstPwd = psw;
                    passwordView.clearPassword();
                    tv_hint.setText("请再次输入新支付密码");
                } else if (!firstPwd.equals(psw)) {
                    passwordView.clearPassword();
                    showToast("两次输入的支付密码不一致");
                } else {
                    commitPayPwd(psw);
                }
            }
        });
    }

    private void commitPayPwd(String pwd) {
        Map<String, String> params = ApiUtil.getParams();
        try {
            // If encryption fails, the method returns before the progress dialog is shown, so
            // there is nothing to dismiss.
            params.put("password", EncRSA.EncPass(pwd));
        } catch (Exception e) {
            LogUtils.d("commitPayPwd: " + e);
            showToast(getString(R.string.exception_getdata));
            return;
        }
        params.put("mobile", UserData.getUserDataInSP().getPhone());
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.commit_pay_pwd_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("commitPayPwd : response = " + response);
                try {
                    JsonHeader jh = new Gson().fromJson(response, JsonHeader.class);
                    if (!jh.getHeader().getSucceed()) {
                        // On a refusal the grid is cleared but firstPwd is kept, so the next entry
                        // is compared with it again.
                        passwordView.clearPassword();
                        showToast(jh.getHeader().getErrMsg());
                        return;
                    }
                    // The flag is saved locally only after the server accepts the password.
                    UserData.getUserDataInSP().setPay_pwd(true);
                    UserData.getUserDataInSP().saveUserInfo();
                    showToast(getTitleText() + "成功");
                    onCommitted();
                } catch (Exception e) {
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.commit_pay_pwd_url);
    }

    /**
     * Runs after a successful commit; the default only closes this screen.
     */
    protected void onCommitted() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same tag that postAsyn was given, which is the commit URL itself.
        OkHttpClientManager.cancel(ApiUtil.commit_pay_pwd_url);
    }
}
