/*
 * A form for authenticating a card for a POS device: card number, holder name, ID number, phone
 * and SMS code. The SMS button checks the phone format, locks itself behind a 60-second countdown
 * and asks the server for a code. The first request in each activity instance asks for an SMS
 * code, and later ones ask for the "vsms" type. Submitting runs the checks in checkWidget, then
 * sends everything through RealAuthPosApiBuilder. Success shows a two-second message and closes
 * the screen; failure shows a dialog with the server's message.
 */
package com.albeza.albeza_shop.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.albeza.box.alipay.TimeUtil;
import com.albeza.albeza_shop.api.GetPosAuthListApiBuilder;
import com.albeza.albeza_shop.api.RealAuthPosApiBuilder;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.DialogUtils;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.PosAuthInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop_asbplus.R;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.TitleBar;
import com.squareup.okhttp.Request;

import java.util.List;
import java.util.Map;
import java.util.Random;

/***
 *
 * @Type CardManagerAuthActivity
 * @Desc 卡管家 鉴权设备
 */
public class CardManagerAuthActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private LabelEditText lrt_cardNo;
    private LabelEditText lrt_name;
    private LabelEditText lrt_idCardNo;
    private LabelEditText lrt_phone;
    private EditText et_smsCode;
    private Button btn_getSmsCode;
    private Button btn_startTesting;

    /**
     * Shared by both buttons. It is started on SMS requests and, when idle, on submit, and it is
     * cancelled in onDestroy.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected int getLayoutId() {
        return com.albeza.albeza_shop.R.layout.activity_card_manager_auth2;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        lrt_cardNo = (LabelEditText) getViewById(com.albeza.albeza_shop.R.id.lrt_card_no);
        lrt_name = (LabelEditText) getViewById(com.albeza.albeza_shop.R.id.lrt_name);
        lrt_idCardNo = (LabelEditText) getViewById(com.albeza.albeza_shop.R.id.lrt_id_card_no);
        lrt_phone = (LabelEditText) getViewById(com.albeza.albeza_shop.R.id.lrt_phone);
        et_smsCode = (EditText) getViewById(com.albeza.albeza_shop.R.id.et_sms_code);
        btn_getSmsCode = (Button) getViewById(com.albeza.albeza_shop.R.id.btn_get_sms_code);
        btn_startTesting = (Button) getViewById(com.albeza.albeza_shop.R.id.btn_start_testing);

        //创建倒计时对象,总时间:1分钟，间隔时间：1秒，在onTick方法中更新，在onFinish中做一些完成时的动作
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            // millisUntilFinished / 1000 is integer division, so for example 59400 ms remaining
            // shows "59s". onFinish restores the label and the enabled background.
            @Override
            public void onTick(long millisUntilFinished) {
                //更新界面上的控件数据
                btn_getSmsCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                btn_getSmsCode.setText(getString(com.albeza.albeza_shop.R.string.auth_code));
                btn_getSmsCode.setEnabled(true);
                btn_getSmsCode.setBackground(getResDrawable(com.albeza.albeza_shop.R.drawable.next_btn_smsbg_select));
            }
        };
    }

    @Override
    protected void eventOnClick() {
        btn_getSmsCode.setOnClickListener(this);
        btn_startTesting.setOnClickListener(this);

        lrt_cardNo.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Focusing the card number field wipes any existing entry, so the number is always
                // typed fresh.
                if (hasFocus && !TextUtils.isEmpty(lrt_cardNo.getEditContent())) {
                    lrt_cardNo.setEditContent("");
                }
            }
        });
    }

    /**
     * Checks run in order. The first one that fails shows its own toast and returns false, so only
     * one problem is reported per tap.
     */
    private boolean checkWidget() {
        if (TextUtils.isEmpty(lrt_cardNo.getEditContent())) {
            showToast("请输入认证卡号");
            return false;
        }
        if (TextUtils.isEmpty(lrt_name.getEditContent())) {
            showToast("请输入持卡人姓名");
            return false;
        }
        if (CardTools.getInstance().checkCard(lrt_idCardNo.getEditContent())) {
            showToast("请输入正确身份证号");
            return false;
        }
        // The pattern accepts exactly 11 digits starting with 1. For example, "13800000000"
        // passes, while 10 or 12 digits fail.
        if (!ABRegUtil.isRegiest(lrt_phone.getEditContent(), "^[1][0-9]\\d{9}$")) {
            showToast("请输入正确手机号");
            return false;
        }
        if (TextUtils.isEmpty(et_smsCode.getText().toString())) {
            showToast("请输入验证码");
            return false;
        }
        return true;
    }

    /**
     * true until the first SMS request is sent, then false for the rest of this activity instance.
     */
    private boolean isSms = true;
    private void realAuthPosApi() {
        String cardNo = lrt_cardNo.getEditContent();
        RealAuthPosApiBuilder.with()
                .setTag("RealAuthPosApiBuilder")
                .setCardNo(cardNo)
                .setIdCard(lrt_idCardNo.getEditContent().replace("x","X"))
                .setRealName(lrt_name.getEditContent())
                .setMobile(lrt_phone.getEditContent())
                .setVerifyCode(et_smsCode.getText().toString().trim())
                .setResultCallBack(new RealAuthPosApiBuilder.ResultCallBack() {
                    @Override
                    public void onSucceed(Object tag, String data) {
                        // The server's success text stays up for 2000 ms. After that, the screen
                        // is closed through runOnUiThread, so finish runs on the main thread
                        // whichever thread the callback uses.
                        DialogUtils.toastSleep(mContext,data,2000L, new DialogUtils.ResultCallBack() {
                            @Override
                            public void onSucceed(Object tag, String s) {
                               runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CardManagerAuthActivity.this.finish();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(Object tag, String s) {

                            }
                        });
                    }

                    @Override
                    public void onFailure(Object tag, String msg) {
                        showErrorMessage(msg);
                    }
                })
                .build()
                .start();


    }

    private void showErrorMessage(String msg) {
        DialogUtil.getOneCustomDialog(mContext, "认证提示", msg, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();

    }


    private void getPosAuthListApi(){
        GetPosAuthListApiBuilder.with()
                .setPageSize("1")
        .setTag("PosAuthListApiBuilder")
                .setResultCallBack(new GetPosAuthListApiBuilder.ResultCallBack() {
                    @Override
                    public void onSucceed(Object tag, List<PosAuthInfo.BodyBean.ContentBean> contentBeanList) {
                        if(contentBeanList != null && !contentBeanList.isEmpty()){
                            PosAuthInfo.BodyBean.ContentBean  contentBean = contentBeanList.get(0);
                        }
                    }

                    @Override
                    public void onFailure(Object tag, String msg) {
                        showToast(msg);
                    }
                }).build().start();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.albeza.albeza_shop.R.id.btn_get_sms_code://获取短信验证码
                // The countdown starts and the button is disabled before the request is sent, so
                // further taps cannot send another request within 60 seconds.
                if (ABRegUtil.isRegiest(lrt_phone.getEditContent(), "^[1][0-9]\\d{9}$")) {
                    mCountDownTimer.start();
                    btn_getSmsCode.setEnabled(false);
                    btn_getSmsCode.setBackground(getResDrawable(com.albeza.albeza_shop.R.drawable.next_btn_smsbg_unselect));
                    userSmsValidateApi();
                } else {
                    showToast("请输入正确手机号");
                }
                break;
            case com.albeza.albeza_shop.R.id.btn_start_testing:
                if (!checkWidget()) {
                    return;
                }
                // An enabled SMS button means no countdown is running, so submitting starts one.
                // The button itself is not disabled on this path.
                if (btn_getSmsCode.isEnabled()) {
                    mCountDownTimer.start();
                }

                realAuthPosApi();
                break;
            default:
                break;
        }
    }

    /***
     * <b>获取短信 </b>   <br/>
     */
    private void userSmsValidateApi() {
        // orderNo is the 14-character timestamp followed by 3 random digits, making 17 characters
        // in all.
        String time = TimeUtil.getCurrentTime("yyyyMMddHHmmss");
        String rdNum = createRandom(3);
        String orderNo = time + rdNum;
        String smsUrl = ApiUtil.ver_mobile_code_url;
        Map<String, String> params = ApiUtil.getParams();
        params.put("bizCode", "00");
        params.put("bizName", "PURCHASE");
        params.put("orderNo", orderNo);
        params.put("cardNo", lrt_cardNo.getEditContent());
        params.put("mobile", lrt_phone.getEditContent());
        params.put("type", "100031");

        // Only the first request uses "sms". The flag is cleared here, and every later request in
        // this activity instance sends "vsms".
        if (isSms) {
            params.put("smsType", "sms");
            isSms = false;
        } else {
            params.put("smsType", "vsms");
        }

        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());

        // The callback is typed JsonHeader, so the response arrives already parsed. Only a failed
        // header produces a toast.
        OkHttpClientManager.postAsyn(smsUrl, params, new OkHttpClientManager.ResultCallback<JsonHeader>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(JsonHeader response) {
                if (!response.getHeader().getSucceed()) {
                    showToast(response.getHeader().getErrMsg());
                }
            }
        }, smsUrl);

    }


    /*** 创建几位数的 字符串
     */
    public static String createRandom(int length) {// length表示生成字符串的长度
        // Builds a string of length independent random digits from 0 to 9, keeping leading zeros.
        // For example, length 3 can give "007", and length 0 gives "".
        String str = "";
        Random rd = new Random();
        for (int j = 0; j < length; j++) {
            str += rd.nextInt(10);
        }
        return str;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer updates the button, and cancels any SMS request
        // still pending under its URL tag.
        mCountDownTimer.cancel();
        OkHttpClientManager.cancel(ApiUtil.ver_mobile_code_url);
    }
}
