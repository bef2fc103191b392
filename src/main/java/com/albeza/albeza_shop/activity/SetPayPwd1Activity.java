/*
 * Shows the stored user's phone number with digits masked, lets the user request an SMS
 * verification code, and checks the entered code on the server before moving on to
 * SetPayPwd2Activity. initView fills the views, and eventOnClick wires the clicks and builds the
 * 60-second countdown that the code button relies on. Tapping the code button disables it and
 * starts the countdown at once, without waiting for the reply. Any failure of the code request
 * ends the countdown early so the button can be pressed again. Both requests send the real phone
 * number read from UserData, not the masked text shown on screen.
 */
package com.albeza.albeza_shop.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置支付密码
 * <p>
 *  第一步 校验验证码
 */

public class SetPayPwd1Activity extends BaseActivity implements View.OnClickListener{

    Button btnMsgCode;
    LabelEditText ed_code;
    TitleBar titleBar;
    LabelEditText et_phone;
    private CountDownTimer mCountDownTimer;

    @Override
    protected void initView() {
        titleBar = getViewById(R.id.titleBar);
        et_phone = getViewById(R.id.et_phone);
        ed_code = getViewById(R.id.et_msgcode);

        ed_code.getEditText().setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        et_phone.getEditText().setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        // The masked string is for display only; each request reads the unmasked number from
        // UserData again.
        String phone = CardTools.hidePhoneNumWithStar(UserData.getUserDataInSP().getPhone());
        et_phone.setEditContent(phone);
        btnMsgCode = (Button) getViewById(R.id.btn_msg);
        // bundle comes from BaseActivity; when it has no "title" key, the default pay-password
        // title is used.
        String title = bundle.getString("title", "设置支付密码");
        titleBar.setTitleText(title);
    }

    @Override
    protected void eventOnClick() {
        btnMsgCode.setOnClickListener(this);
        getViewById(R.id.btn_next).setOnClickListener(this);

        // The countdown runs 60000 ms and ticks every 1000 ms. The label shows whole seconds by
        // integer division, so 42500 ms left reads "(42)". onFinish restores the plain label and
        // re-enables the button.
        mCountDownTimer = new CountDownTimer(1000*60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnMsgCode.setText("获取验证码"+"("+millisUntilFinished/1000+")");
            }
            @Override
            public void onFinish() {
                btnMsgCode.setText("获取验证码");
                btnMsgCode.setEnabled(true);
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_msg:
                getMsgCode();
                // The button stays disabled for the whole countdown, so repeated taps cannot send
                // another request; only onFinish enables it again.
                btnMsgCode.setEnabled(false);
                mCountDownTimer.start();
                break;
            case R.id.btn_next:
                // Only emptiness is checked here; whether the code is correct is decided by the
                // server.
                if (TextUtils.isEmpty(ed_code.getEditContent())) {
                    showToast("请输入验证码");
                } else {
                    validationCodeApi();
                }
                break;
        }
    }

    private void validationCodeApi() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("code", ed_code.getEditContent());
        params.put("mobile", UserData.getUserDataInSP().getPhone());
        /** 检验验证码 */
        OkHttpClientManager.postAsyn(ApiUtil.validation_code_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("validationCodeApi : response = " + response);
                try {
                    // A malformed response or a missing header throws inside the try and falls to
                    // the generic data-error toast.
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        goActivity(SetPayPwd2Activity.class);
                        // Finishing here means pressing back on the next step does not return to
                        // this page.
                        finish();
                    } else {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.validation_code_url);
    }

    private void getMsgCode() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobile_no", UserData.getUserDataInSP().getPhone());
        params.put("type", "100050");
        params.put("service_type", "1");
        // hmac is the MD5 of the phone number followed by a fixed string constant.
        params.put("hmac", Md5.encode(UserData.getUserDataInSP().getPhone() + "YOUR_HMAC_SALT"));
        NetUtil.getInstance().getMsgCodeHttp(params, new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String message, Exception e) {
                dismissProgressDialog();
                LogUtils.d("registerApi onError : ");
                showToast(getString(R.string.network_err));
                finishCountDownTimer();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("register : onResponse = " + response);
                JSONObject header;
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    header = jsonObj.getJSONObject("header");
                    boolean succeed = header.getBoolean("succeed");
                    if (succeed) {
                        showToast("获取验证码成功");
                    } else {
                        showToast(header.getString("errMsg"));
                        // Ending the countdown on a server refusal lets the user request a new
                        // code straight away.
                        finishCountDownTimer();
                    }
                } catch (JSONException e) {
                    LogUtils.d("exam_captcha  json解析出错");
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                    finishCountDownTimer();
                }
            }
        });
    }

    /**
     * cancel only stops further ticks and does not call onFinish, so onFinish is called directly
     * to reset the label and re-enable the button.
     */
    private void finishCountDownTimer(){
        mCountDownTimer.cancel();
        mCountDownTimer.onFinish();
    }

    @Override
    protected void onDestroy() {
        /** 退出页面时.取消定时器 */
        mCountDownTimer.cancel();
        // Cancelling before super stops any later tick from updating the button of a destroyed
        // activity.
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_pay_pwd1;
    }
}
