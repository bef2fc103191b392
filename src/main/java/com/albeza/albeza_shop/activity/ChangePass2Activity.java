/*
 * Second step of a login-password change: the user types a new password twice, it is checked on
 * the device, and then it is sent to the server. The confirm listener set in eventOnClick checks
 * the format and that both entries match before it calls reqUpdatePwd. reqUpdatePwd RSA-encrypts
 * the password and posts it with the stored phone number. On a successful reply the password is
 * saved locally in AES form and the user is sent back to SetupActivity. The encPwd field holds the
 * latest encrypted value and is written on both the request path and the response path.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.AESUtils;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.LabelEditText;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 修改密码2 设置新密码
 */
public class ChangePass2Activity extends BaseActivity {

    private LabelEditText etxtPwd, etxtRePwd;
    private Button btnConfirm;
    /**
     * Starts empty and is overwritten by each call to EncRSA.EncPass in this class.
     */
    String encPwd = "";

    @Override
    protected void initView() {
        etxtPwd = (LabelEditText) getViewById(R.id.et_pwd1);
        etxtRePwd = (LabelEditText) getViewById(R.id.et_pwd2);
        etxtPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etxtRePwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etxtPwd.getEditText().setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        etxtRePwd.getEditText().setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        btnConfirm = (Button) getViewById(R.id.btn_next);
    }

    @Override
    protected void eventOnClick() {

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pattern accepts 4 to 20 ASCII letters and digits, and the lookahead needs a
                // letter next to a digit somewhere. So "abc1" passes, while "abcd" and "ab_12"
                // fail.
                if (!ABRegUtil.isRegiest(etxtPwd.getEditContent(), "^(?=[a-zA-Z0-9]*(?:[a-zA-Z][0-9]|[0-9][a-zA-Z]))[a-zA-Z0-9]{4,20}$")) {
                    showToast(getString(R.string.pwd_check_hint));
                    return;
                }

                // Checked only after the format test, so a mismatch toast means the first field is
                // already valid.
                if (!etxtPwd.getEditContent().equals(etxtRePwd.getEditContent())) {
                    showToast(getString(R.string.pwd_diff_hint));
                    return;
                }

                reqUpdatePwd();
            }
        });
    }

    // 发起修改密码
    private void reqUpdatePwd() {
        // If encryption fails, the method ends before the progress dialog is shown, so there is
        // nothing to dismiss.
        try {
            encPwd = EncRSA.EncPass(etxtPwd.getEditContent());
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.exception_getdata));
            return;
        }

        Map<String, String> mapOkhttp = ApiUtil.getParams();
        // The account is identified by the phone in the stored user data, not by anything typed on
        // this screen.
        mapOkhttp.put("mobile", UserData.getUserDataInSP().getPhone());
        mapOkhttp.put("password", encPwd);
        showProgressDialog();
        LogUtils.d("reqUpdatePwd", "=========params::" + new Gson().toJson(mapOkhttp));
        OkHttpClientManager.postAsyn(ApiUtil.my_update_pwd_url, mapOkhttp, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqUpdatePwd : onResponse = " + response);
                dismissProgressDialog();
                try {
                    Gson g = new Gson();
                    JsonHeader jh = g.fromJson(response, JsonHeader.class);
                    // If the header is not marked succeeded, the server's error message is shown
                    // and the user stays on this screen. A missing header throws and is handled by
                    // the outer catch.
                    if (!jh.getHeader().getSucceed()) {
                        showToast(jh.getHeader().getErrMsg());
                        return;
                    }

                    // This runs only after the server reports success, and an encryption failure
                    // here is only printed. The new password is then stored in preferences under
                    // "l_p_new", AES-encrypted with a key made by Md5.encode from a fixed string.
                    try {
                        encPwd = EncRSA.EncPass(etxtPwd.getEditContent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //保存密码
                    PreferenceUtils.saveParam("l_p_new", AESUtils.encrypt(Md5.encode("a_e_s_k_987654321"), etxtPwd.getEditContent()));
                    Intent intent = new Intent(mContext, SetupActivity.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, if SetupActivity is already in the back stack,
                    // the activities above it are finished, this one included.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    showToast("修改密码成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.my_update_pwd_url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_changepass2;
    }
}
