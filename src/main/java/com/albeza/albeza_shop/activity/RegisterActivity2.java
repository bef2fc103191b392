/*
 * Registration and password-reset screen that takes a phone number from a security-keyboard field,
 * an image code and an SMS code, then checks them with the server before opening SetPwdActivity.
 * The number is never read back from the field; each key event records one character code in
 * mContentPhonesDealLists, and the plain phone and the coded string sent to the server are both
 * rebuilt from that list. initView clears stored user data, builds the resend timer and loads the
 * first image code. eventOnClick then wires the listeners and creates the list. Requesting an SMS
 * and the next step both check the number again before any network call.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.Utils;
import com.albeza.albeza_shop.view.keyboard.SecurityEditText;
import com.albeza.albeza_shop_asbplus.R;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one screen for both registration and password reset; intentFlag picks the title and the
 * type code sent with each request.
 */
public class RegisterActivity2 extends BaseActivity implements View.OnClickListener{

    private TitleBar titleBar;
    private EditText et_phone;
    private EditText etImagecode;
    private EditText et_captcha;
    private ImageView ivewCode;
    private TextView tv_changeimage;
    private TextView tv_getCaptcha;
    private Button btn_next;
    /**
     * Expected to be "reset_pwd" or "register"; any other value leaves the title unchanged and
     * sends no type parameter.
     */
    private String intentFlag;
    /**
     * Plain digits rebuilt from the character list, refreshed each time getPhoneBySecuEtContent
     * runs.
     */
    private String phone;
    private CountDownTimer mCountDownTimer;
    private SecurityEditText et_regist3_security_phone;
    /**
     * One entry per typed character, in typing order, each the decimal char code as text; typing
     * '1' adds "49".
     */
    private ArrayList<String> mContentPhonesDealLists;
    /**
     * Regenerated with every image-code load and sent as "key", which pairs the typed picture code
     * with the image shown.
     */
    private String uuid="";
    /**
     * Coded form of the number from Utils.asciiDataList; it is only updated inside
     * getPhoneBySecuEtContent, so it matches the list as of the last validation.
     */
    private String mContentPhonesDealValue = "";

    @Override
    protected int getLayoutId() {
        return com.albeza.albeza_shop.R.layout.activity_register3;
    }

    @Override
    protected void initView() {
        //不管走哪个接口前都将用户信息置空
        UserData.removeUserInfo();
        // With no bundle, intentFlag stays null, so no title is set and later requests carry no
        // type.
        if(bundle!=null){
            this.intentFlag = bundle.getString("intent_flag");
        }
        titleBar = (TitleBar)getViewById(R.id.title_bar);
        et_phone = (EditText)getViewById(com.albeza.albeza_shop.R.id.et_phone);
        etImagecode = (EditText)getViewById(com.albeza.albeza_shop.R.id.etxt_imagecode);
        et_captcha = (EditText)getViewById(com.albeza.albeza_shop.R.id.et_captcha);
        ivewCode = (ImageView)getViewById(com.albeza.albeza_shop.R.id.ivew_code);
        tv_changeimage = (TextView)getViewById(com.albeza.albeza_shop.R.id.txt_changeimage);
        tv_getCaptcha = (TextView)getViewById(com.albeza.albeza_shop.R.id.tv_get_captcha);
        btn_next = (Button)getViewById(com.albeza.albeza_shop.R.id.btn_next_step);
        et_regist3_security_phone = (SecurityEditText)getViewById(com.albeza.albeza_shop.R.id.et_regist3_security_phone);
        if("reset_pwd".equals(intentFlag)){
            titleBar.setTitleText("忘记密码");
        }else if("register".equals(intentFlag)){
            titleBar.setTitleText("注册");
        }
        // Runs for 60 s with a tick every second; a tick at 42500 ms left shows "(42)" because of
        // integer division.
        mCountDownTimer = new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_getCaptcha.setText("获取验证码("+millisUntilFinished/1000+")");
            }

            @Override
            public void onFinish() {
                // Restores the enabled look; finishCountDownTimer also calls this directly after a
                // failed request.
                tv_getCaptcha.setBackgroundResource(com.albeza.albeza_shop.R.drawable.next_btn_smsbg_select);
                tv_getCaptcha.setTextColor(getResources().getColor(com.albeza.albeza_shop.R.color.white));
                tv_getCaptcha.setText("获取验证码");
                tv_getCaptcha.setEnabled(true);
            }
        };

        // Loads the first picture so that uuid is set before any SMS request can be made.
        refreshImagecode();
    }
    @Override
    protected void eventOnClick() {
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_getCaptcha.setOnClickListener(this);
        tv_changeimage.setOnClickListener(this);
        ivewCode.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        // The list is created only here, which is why the key handlers below guard against a null
        // list.
        initSecurityData();
    }

    private void initSecurityData(){

        mContentPhonesDealLists = new ArrayList<>();

        et_regist3_security_phone.setOnSecuKeyEventListener(new SecurityEditText.OnSecuKeyEventListener() {
            @Override
            public void onDeleteClick(int resultCode, int  edtLength) {
                // A delete with nothing recorded is ignored, so deleting in an empty field cannot
                // underflow the list.
                if (mContentPhonesDealLists == null || mContentPhonesDealLists.size() <= 0) {
                    return;
                }
                // The list must be exactly one longer than the field text after a delete; any
                // other count means the field and list drifted apart, so both are wiped.
                if (!isSecurityDeleteClick()) {
                    showToast("手机号输入异常，请用安全键盘进行输入");
                    clearSecurityInputAllData();
                    return;
                }

                // Drops the entry at edtLength - 1, or at index 0 when edtLength is 0, keeping the
                // list one entry per remaining character.
                if(edtLength>=1) {
                    mContentPhonesDealLists.remove(edtLength - 1);
                }else{
                    mContentPhonesDealLists.remove(edtLength);
                }

            }

            @Override
            public void onKeyRelValue(int resultCode, char result) {

                // The field already holds the new key here, so the list must be one shorter: three
                // entries and field text "1381" pass, anything else resets both.
                if (!isSecurityRealValueClick()) {
                    showToast("手机号输入异常，请用安全键盘进行输入");
                    clearSecurityInputAllData();
                    return;
                }

                //保存字符的 ASCII 码
                mContentPhonesDealLists.add("" + (int) result);

            }
        });

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case com.albeza.albeza_shop.R.id.tv_get_captcha://获取验证码
                // Rebuilds the phone from the recorded codes and refreshes the coded string as a
                // side effect.
                phone = getPhoneBySecuEtContent();
                // Accepts 11 digits starting with 1; "13800000000" passes, a 10-digit number
                // fails.
                if(!ABRegUtil.isRegiest(phone,"^[1][0-9]\\d{9}$")){
                    showToast(getString(com.albeza.albeza_shop.R.string.reg_input_phone_hint));
                    return;
                }

                if (TextUtils.isEmpty(etImagecode.getText().toString())){
                    showToast(getString(com.albeza.albeza_shop.R.string.please_input_iamgecode));
                    return;
                }

                // The button is disabled before the request so repeated taps cannot start a second
                // countdown; failure paths re-enable it.
                tv_getCaptcha.setBackgroundResource(com.albeza.albeza_shop.R.drawable.captcha_bg_select);
                tv_getCaptcha.setEnabled(false);
                mCountDownTimer.start();
                //发送验证码
                getCaptchaApi();
                break;
            case com.albeza.albeza_shop.R.id.btn_next_step://下一步
                // Flag 2 shows a toast for every failed check; flag 1 would hide the phone and
                // SMS-code messages but not the image-code one.
                if(checkWidget(2)){
                    registerApi();
                }
                break;
            case com.albeza.albeza_shop.R.id.txt_changeimage://更换验证码
            // Tapping either the link or the picture loads a new image code and a new uuid.
            case com.albeza.albeza_shop.R.id.ivew_code:
                refreshImagecode();
                break;
            case com.albeza.albeza_shop.R.id.tv_xy://用户协议
                // This local bundle hides the inherited bundle field inside this case only.
                Bundle bundle = new Bundle();
                bundle.putString("url", mContext.getString(com.albeza.albeza_shop.R.string.app_xieyi));
                bundle.putString("title","用户协议");
                goActivity(WebViewActivity.class,bundle);
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码的接口
     */
    private void getCaptchaApi(){
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobile_no", phone);
        params.put("pic_code", etImagecode.getText().toString());
        params.put("key", uuid);
        // The type codes match those sent by registerApi for the same flag.
        if("reset_pwd".equals(intentFlag)){
            params.put("type", "100021");
        }
        if("register".equals(intentFlag)){
            params.put("type", "100010");
        }
        //短信验证码服务类型：Android 为 0
        params.put("service_type","0");
        //H=MD5(手机号+校验串)
        String H = Md5.encode(phone + "HMAC_VALIDATE_SECRET");
        params.put("hmac", H);
        NetUtil.getInstance().getMsgCodeHttp(params, new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String url, Exception error) {
                dismissProgressDialog();
                LogUtils.d("registerApi onError : ");
                showToast(getString(com.albeza.albeza_shop.R.string.network_err));
                // On a network failure the countdown is stopped and the button re-enabled so the
                // user can retry at once.
                finishCountDownTimer();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("register : onResponse = "+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject header = jsonObject.getJSONObject("header");
                    boolean succeed = header.getBoolean("succeed");
                    if(succeed){
                        showToast("获取验证码成功");
                    }else{
                        // A rejected request loads a new picture, so the next attempt must use the
                        // new code and uuid.
                        refreshImagecode();
                        String errMsg = header.getString("errMsg");
                        showToast(errMsg);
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


    private void refreshImagecode(){
        // The same uuid goes into the image URL and into the "key" parameter of getCaptchaApi.
        uuid = Utils.getUUID();
        ImageLoaderUtils.loadBackground(ApiUtil.card_createpiccode_url +uuid, ivewCode, 0, 0);
    }

    private void finishCountDownTimer(){
        // cancel stops the ticks but does not fire onFinish, so onFinish is called by hand to
        // reset the button.
        mCountDownTimer.cancel();
        mCountDownTimer.onFinish();

    }

    /**
     * 校验下一步的接口
     */
    private void registerApi(){
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        // Sends the coded string, not the plain phone; checkWidget refreshed it just before this
        // call.
        params.put("mobile", Utils.EncPassData(mContentPhonesDealValue));
        params.put("flag","1");
        params.put("code", et_captcha.getText().toString());
        if("reset_pwd".equals(intentFlag)){
            params.put("type", "100021");
        }else if("register".equals(intentFlag)){
            params.put("type", "100010");
        }
        NetUtil.getInstance().registerApiHttp(params, new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String url, Exception error) {
                dismissProgressDialog();
                LogUtils.d("registerApi onError : ");
                showToast(getString(com.albeza.albeza_shop.R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("register : onResponse = "+response);
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    // A missing header is turned into a JSONException so it takes the same logging
                    // path as malformed JSON.
                    if (jsonHeader == null || jsonHeader.getHeader() == null) {
                        throw new JSONException("empty header");
                    }
                    if (jsonHeader.getHeader().getSucceed()) {
                        // The body is read again as raw text and passed on as "code" together with
                        // both forms of the number; finish removes this screen from the back
                        // stack.
                        JSONObject jsonObject = new JSONObject(response);
                        String body = jsonObject.getString("body");
                        Bundle bundle = new Bundle();
                        bundle.putString("intent_flag",intentFlag);
                        bundle.putString("phone",phone);
                        bundle.putString("phone_content_deal_value",mContentPhonesDealValue);
                        bundle.putString("code",body);
                        goActivity(SetPwdActivity.class, bundle);
                        finish();
                    } else {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                } catch (JSONException e) {
                    LogUtils.d("exam_captcha  json解析出错");
                    e.printStackTrace();
                } catch (JsonParseException e) {
                    LogUtils.d("exam_captcha  json解析出错");
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so ticks do not update views after the activity is destroyed.
        mCountDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * 校验输入框
     */
    private boolean checkWidget(int flag){
        // Also refreshes mContentPhonesDealValue, which registerApi then sends.
        phone = getPhoneBySecuEtContent();
        if(!ABRegUtil.isRegiest(phone.trim(),"^[1][0-9]\\d{9}$")){
            if(1!=flag){
                showToast(getString(com.albeza.albeza_shop.R.string.reg_input_phone_hint));
            }
            return false;
        }

        if (TextUtils.isEmpty(etImagecode.getText().toString())){
            showToast(getString(com.albeza.albeza_shop.R.string.please_input_iamgecode));
            return false;
        }

        if (TextUtils.isEmpty(et_captcha.getText().toString().trim())){
            if(1!=flag) {
                showToast(getString(com.albeza.albeza_shop.R.string.input_captcha));
            }
            return false;
        }
        return true;
    }


    //输入字符时，判断已记录的长度是否比输入框内容少一位
    private boolean isSecurityRealValueClick() {
        // True only when the list is exactly one entry shorter than the trimmed field text.
        return !(mContentPhonesDealLists == null || mContentPhonesDealLists.size() != (getPhoneInputBySecuEtContent().length() - 1));
    }

    /**
     * 删除字符时，判断已记录的长度是否比输入框内容多一位
     *
     * @return true 是；false 不是
     */
    private boolean isSecurityDeleteClick() {
        if (mContentPhonesDealLists == null) {
            return false;
        }
        // For example, field "138" after a delete with four recorded entries returns true.
        if (mContentPhonesDealLists.size() != (getPhoneInputBySecuEtContent().length() + 1)) {
            return false;
        }
        LogUtils.d("==getPhoneInputBySecuEtContent()"+getPhoneInputBySecuEtContent()+"==getPhoneInputBySecuEtContent:" + mContentPhonesDealLists.toString());
        return true;
    }

    //设置安全输入框的显示内容
    private void setPhoneInputBySecuEtContent(String strValue) {
        et_regist3_security_phone.setText(strValue);
    }

    private String getPhoneInputBySecuEtContent() {
        // Trimmed, so the length checks compare against the text without surrounding spaces.
        return et_regist3_security_phone.getText().toString().trim();
    }

    //获取对应输入框的 真实值，同时更新加密串
    private String getPhoneBySecuEtContent() {
        mContentPhonesDealValue = getPhoneDealData();
        return getPhoneByAsciiList();
    }

    //获取对应输入框的加密串（ASCII码），用于接口传参
    private String getPhoneDealData() {
        return Utils.asciiDataList(mContentPhonesDealLists);
    }

    //获取对应输入框的 真实值
    private String getPhoneByAsciiList() {
        return Utils.ArrayListToString(mContentPhonesDealLists);
    }

    private void clearSecurityInputAllData() {
        // Clears the display and the list together so their lengths stay in step for the next key
        // check.
        setPhoneInputBySecuEtContent("");
        this.clearSecurityData();
    }


    // 清除安全输入框中的 原始数据
    private void clearSecurityData() {
        if(mContentPhonesDealLists != null){
            mContentPhonesDealLists.clear();
        }
    }

}
