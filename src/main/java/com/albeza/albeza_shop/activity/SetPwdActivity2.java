/*
 * Collects a new password twice, checks it locally, encrypts it with an RSA public key and posts
 * it, together with the phone number and code from the launching bundle, either to register an
 * account or to reset a password depending on intent_flag. initView reads the bundle and binds the
 * views, eventOnClick wires the listeners, and onClick runs the validation. When EncRSA holds no
 * key yet, getPubDataApi fetches the public data first and calls registerSetPwdApi from its
 * success callback, so on that path the key is stored before encryption runs. A successful
 * registration replaces the saved user info and opens RegSucceedActivity with the encrypted
 * password.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.AppUpdateUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABRegUtil;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 注册页面
 */
public class SetPwdActivity2 extends BaseActivity implements View.OnClickListener {

    private EditText et_pwd, et_pwdConfirm;
    private LinearLayout ll_pwd_confirm;
    private ImageView iv_showPwd, iv_showPwdConfirm;
    private Button btn_complete;
    /**
     * phone and code come from the bundle; pwd is re-read on each completion tap, and encPwd holds
     * its encrypted form for the request and for RegSucceedActivity.
     */
    private String phone, pwd, pwdConfirm, code, encPwd;
    /**
     * Only "register" and "reset_pwd" lead to a request; any other value, including null when
     * there is no bundle, makes the completion button do nothing once validation passes.
     */
    private String intentFlag;
    private TextView txtBack;

    /**
     * Set by registerSetPwdApi from intentFlag and passed both as the endpoint and as the last
     * argument of postAsyn.
     */
    String url = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_set_pwd2;
    }

    @Override
    protected void initView() {


        // bundle is the inherited field; without it phone, code and intentFlag stay null.
        if (bundle != null) {
            intentFlag = bundle.getString("intent_flag");
            code = bundle.getString("code");
            phone = bundle.getString("phone");
        }
        txtBack = (TextView) getViewById(R.id.txt_back);
        et_pwd = (EditText) getViewById(R.id.et_pwd);
        et_pwdConfirm = (EditText) getViewById(R.id.et_pwd_confirm);
        ll_pwd_confirm = (LinearLayout) getViewById(R.id.ll_pwd_confirm);
        iv_showPwd = (ImageView) getViewById(R.id.iv_show_pwd);
        iv_showPwdConfirm = (ImageView) getViewById(R.id.iv_show_pwd_confirm);
        btn_complete = (Button) getViewById(R.id.btn_complete);
    }

    @Override
    protected void eventOnClick() {
        txtBack.setOnClickListener(this);
        iv_showPwd.setOnClickListener(this);
        iv_showPwdConfirm.setOnClickListener(this);
        btn_complete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_back:
                finish();
                break;
            case R.id.iv_show_pwd:
                modifySelect(iv_showPwd, et_pwd);
                break;
            case R.id.iv_show_pwd_confirm:
                modifySelect(iv_showPwdConfirm, et_pwdConfirm);
                break;
            case R.id.btn_complete:
                // Checks run in order and the first failure shows its toast and stops: empty, then
                // format, then mismatch.
                pwd = et_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    showToast("请输入密码");
                    return;
                }
                // Accepts 4 to 20 ASCII letters and digits with at least one letter next to a
                // digit, which for an all-alphanumeric string means it holds both kinds: "abc1"
                // passes, "abcd" and "ab1" fail.
                if (!ABRegUtil.isRegiest(pwd, "^(?=[a-zA-Z0-9]*(?:[a-zA-Z][0-9]|[0-9][a-zA-Z]))[a-zA-Z0-9]{4,20}$")) {
                    showToast("请输入4到20位登陆密码，需包含数字和字母");
                    return;
                }
                // Both entries are trimmed, so "abc1 " and "abc1" count as equal.
                pwdConfirm = et_pwdConfirm.getText().toString().trim();
                if (!pwd.equals(pwdConfirm)) {
                    showToast("两次输入的密码不一致");
                    return;
                }
                // An empty key means the public data has not been loaded, so fetching it comes
                // first and chains into the request; otherwise the request is sent directly.
                if ("reset_pwd".equals(intentFlag) ) {
                    if (TextUtils.isEmpty(EncRSA.getRSAKey())) {
                        getPubDataApi();
                    } else {
                        registerSetPwdApi();
                    }
                } else if ("register".equals(intentFlag)) {

                    if (TextUtils.isEmpty(EncRSA.getRSAKey())) {
                        getPubDataApi();
                    } else {
                        registerSetPwdApi();
                    }
                }
                break;
        }
    }

    /**
     * 设置密码
     */
    private void registerSetPwdApi() {
        // Adds mobile and code to the common parameters from ApiUtil.getParams, then picks the
        // endpoint and type code from intentFlag.
        Map<String, String> postParams = ApiUtil.getParams();
        postParams.put("mobile", phone);
        postParams.put("code", code);

        if ("register".equals(intentFlag)) {
            url = ApiUtil.register_url;
            postParams.put("type", "100010");
        } else if ("reset_pwd".equals(intentFlag)) {
            url = ApiUtil.update_pwd_url;
            postParams.put("type", "100021");
        }
        try {
            // Encryption uses whatever key EncRSA holds at this moment, set here or earlier by
            // getPubDataApi.
            encPwd = EncRSA.EncPass(pwd);
        } catch (Exception e) {
            e.printStackTrace();
            // Dismissing here also closes the dialog that getPubDataApi left open when it chained
            // into this method; no request is sent.
            dismissProgressDialog();
            showToast("密码加密失败");
            return;
        }
        postParams.put("password", encPwd);

        // Opened again even when getPubDataApi already showed it; each callback below dismisses
        // it.
        showProgressDialog();
        OkHttpClientManager.postAsyn(url, postParams, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d("getPubData  onError : ");
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("response  : " + response);
                dismissProgressDialog();
                // The dialog is already dismissed, so a response that cannot be parsed only gets
                // logged, with no toast.
                JsonHeader jsonHeader = JsonHeader.parse(response);
                if (jsonHeader == null) {
                    LogUtils.d("response parse error");
                    return;
                }
                if (jsonHeader.getHeader().getSucceed()) {
                    if ("reset_pwd".equals(intentFlag)) {
                        showToast("修改成功");
                        finish();
                    } else if ("register".equals(intentFlag)) {
                        try {
                            // The old user info is cleared before the returned phone and user_id
                            // are saved; if either field is missing, the JSONException skips
                            // navigation, yet finish below still runs.
                            JSONObject jo = new JSONObject(response).getJSONObject("body");
                            UserData.removeUserInfo();
                            UserData userData = UserData.getUserDataInSP();
                            userData.setPhone(jo.getString("mobilephone"));
                            userData.setUserId(jo.getString("user_id"));
                            userData.saveUserInfo();


                            // Replaces the inherited bundle field with one that carries only the
                            // encrypted password for the next screen.
                            bundle = new Bundle();
                            bundle.putString("u_mm", encPwd);

                            goActivity(RegSucceedActivity.class, bundle);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Runs after any successful response, so the screen closes for both flags.
                    finish();
                } else {
                    showToast(jsonHeader.getHeader().getErrMsg());
                }

            }
        }, url);
    }

    /**
     * Loads the shared public data, storing the update fields and the RSA key, then retries the
     * password request; the dialog opened here stays up on success and is closed by
     * registerSetPwdApi.
     */
    private void getPubDataApi() {
        Map<String, String> postParams = ApiUtil.getParams();
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.get_pub_data, postParams, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d("getPubData  onError : ");
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("response  : " + response);
                try {
                    JSONObject jo = new JSONObject(response);
                    JSONObject header = jo.getJSONObject("header");
                    if (header.getBoolean("succeed")) {
                        // The numeric flag is stored as text, so 1 becomes "1".
                        AppUpdateUtil.downFlag = String.valueOf(jo.getInt("downFlag"));
                        AppUpdateUtil.downloadUrl = jo.getString("downloadUrl");
                        AppUpdateUtil.verDesc = jo.getString("verDesc");
                        // optString does not throw when loginPubkey is absent, unlike the
                        // getString calls around it.
                        EncRSA.setRSAKey(jo.optString("loginPubkey"));

                        jo.getString("lowestVersion");
                        jo.getString("version");

                        registerSetPwdApi();
                    } else {
                        showToast(header.getString("errMsg"));
                        dismissProgressDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                }
            }
        }, ApiUtil.get_pub_data);
    }

    /**
     * The icon's selected state tracks visibility: selected shows plain text, unselected masks it,
     * and each tap flips both.
     */
    private void modifySelect(ImageView iv, EditText et) {
        if (iv.isSelected()) {
            iv.setSelected(false);
            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            iv.setSelected(true);
            et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }
}
