/*
 * Drives the login screen: it prefills the saved phone number and password, fetches the server's
 * public data (update flag and RSA login key) when no key is held yet, then posts the
 * RSA-encrypted password. On success it stores the returned account fields, plus the AES-encrypted
 * password, in preferences. It then chains into a second request that sets the "customerkey"
 * preference before opening the clerk or home screen and finishing the host activity. The isFirst
 * flag decides whether a key fetch goes on to log in, and phone and pwd are read on the button
 * press for later use by the async callbacks.
 */
package com.albeza.albeza_shop.fragment;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ClerkActivity;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.TestUpdateIPAct;
import com.albeza.albeza_shop.enc.AESUtils;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.LoginModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.AppUpdateUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

    private EditText et_phone, et_pwd;
    /**
     * Account record read from preferences and filled by a successful login; isShowCustomerApi
     * reads its merchant number and manage value, so it must be set before that call.
     */
    private UserData userData;
    /**
     * phone and pwd are captured on each login press; encPwd holds the RSA-encrypted password that
     * is sent to the server.
     */
    private String phone, pwd, encPwd;
    private ImageView eyeImage, logoImage, delAllImage;

    /**
     * True when the key fetch was started from initView, so its response only stores data; false
     * when the login button started it, so the response goes on to loginApi.
     */
    private boolean isFirst;

    public static LoginFragment getInstance() {
        return new LoginFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initView() {
        // Cleared on every screen setup; only isShowCustomerApi sets it again after a login.
        PreferenceUtils.saveParam("customerkey", false);

        et_phone = getViewById(R.id.et_phone);
        et_pwd = getViewById(R.id.et_pwd);
        eyeImage = getViewById(R.id.login_eye);
        logoImage = getViewById(R.id.logo_iv);
        delAllImage = getViewById(R.id.iv_del_all);
        // Phone number saved under "l_p" by the last successful login.
        String phone = PreferenceUtils.getStringParam("l_p");
        if (!TextUtils.isEmpty(phone)) {
            et_phone.setText(phone);
            et_phone.setSelection(phone.length());
        }

        String l_p_new = PreferenceUtils.getStringParam("l_p_new");
        // Password saved by the last successful login, AES-encrypted under the same derived key
        // loginApi uses; a non-empty result is put in the box.
        String pwd = AESUtils.decrypt(Md5.encode("AES_KEY_PLACEHOLDER"), l_p_new);
        if (!TextUtils.isEmpty(pwd)) {
            et_pwd.setText(pwd);
        }
        // With no RSA key the fetch starts now with isFirst true, so its response stores the key
        // and update data without logging in.
        if (TextUtils.isEmpty(EncRSA.getRSAKey())) {
            isFirst = true;
            getPubDataApi();
        }
        LogUtils.d(" registerID = JPushInterface.getRegistrationID(mContext)=" + JPushInterface.getRegistrationID(mContext));
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.btn_login, this);
        setViewOnclickListener(R.id.iv_del_all, this);
        setViewOnclickListener(R.id.login_eye, this);
        delAllImage.setOnClickListener(this);

        et_phone.setFocusable(true);
        et_phone.setFocusableInTouchMode(true);
        //输入框获取焦点
        et_phone.requestFocus();

        // Shows the keyboard 300 ms after setup; cancelling inside run makes the timer fire only
        // once.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            public void run() {
                timer.cancel();
                //获取系统服务 调用其showSoftInput方法
                InputMethodManager inputManager = (InputMethodManager) et_phone.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_phone, 0);
            }

        }, 300);
        // The clear button is shown only while the phone box has focus.
        et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    delAllImage.setVisibility(View.VISIBLE);
                } else {
                    delAllImage.setVisibility(View.GONE);
                }

            }
        });
        et_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
            }
        });

        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The code "#*apptype*#" is 11 characters long, so shorter input is skipped; each
                // change that leaves more than 10 characters is compared in full by getAppType.
                if(!TextUtils.isEmpty(charSequence) && charSequence.length() > 10) {
                    getAppType(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:// 登录
                // Kept in fields because loginApi may run later, from the key-fetch callback, and
                // reads them then.
                phone = et_phone.getText().toString().trim();
                pwd = et_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入账号");
                    return;
                }
                // The password can't be encrypted without the RSA key, so the key is fetched first
                // with isFirst false; its response calls loginApi unless an update is flagged.
                if (TextUtils.isEmpty(EncRSA.getRSAKey())) {
                    isFirst = false;
                    getPubDataApi();
                } else {
                    loginApi();
                }
                break;
            case R.id.iv_del_all://清除图片
                et_phone.setText("");
                break;
            case R.id.login_eye://密码显示开关
                // Each branch's second setInputType call replaces the first, so going from
                // selected to unselected leaves the password masked, and going the other way
                // leaves it visible.
                if (eyeImage.isSelected()) {
                    eyeImage.setSelected(false);
                    // 显示密码
                    et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // 密码不可见
                    et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    eyeImage.setSelected(true);
                    et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 密码框输入暗码时进入测试地址设置页
     */
    public void getAppType(String charSequence){
        // Only an exact match clears the password box and opens the test address page.
        if("#*apptype*#".equals(charSequence)){
            et_pwd.setText("");
            goActivity(TestUpdateIPAct.class);
        }
    }

    /**
     * 登录
     */
    private void loginApi() {
        // The stored account is removed before any check, so even an empty-password attempt leaves
        // no saved user info.
        UserData.removeUserInfo();
        if (TextUtils.isEmpty(pwd)) {
            showToast("密码不能为空!");
            return;
        }
        showProgressDialog();
        try {
            // Uses the key fetched by getPubDataApi; any failure ends the attempt with the dialog
            // closed and a generic error.
            encPwd = EncRSA.EncPass(pwd);
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            showToast(getString(R.string.exception_getdata));
            return;
        }
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobile", phone);
        params.put("password", encPwd);
        // The device is identified by its push registration ID, with device_type fixed at "1".
        params.put("device_id", JPushInterface.getRegistrationID(mContext));
        params.put("device_type", "1");
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.login_url, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request paramRequest, Exception e) {
                dismissProgressDialog();
                LogUtils.d("login  onError : ");
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String paramString) {
                LogUtils.d("login : onResponse");
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    LoginModel loginModel = gson.fromJson(paramString, LoginModel.class);
                    // A failed header shows its message and stops here, before anything is saved
                    // or any navigation.
                    if (!loginModel.getHeader().getSucceed()) {// 请求出错
                        showToast(loginModel.getHeader().getErrMsg());
                        return;
                    }
                    LoginModel.BodyEntity bodyEntity = loginModel.getBody();
                    // The fields below are copied onto the record read back from preferences, then
                    // written out together by saveUserInfo.
                    userData = UserData.getUserDataInSP();
                    userData.setUserId(bodyEntity.getUser_id());
                    userData.setUserName(bodyEntity.getUser_name());
                    userData.setMerchantName(bodyEntity.getMerchantName());
                    userData.setPhone(bodyEntity.getMobilephone());
                    userData.setMerStatus(bodyEntity.getMerStatus());
                    userData.setMerchantNo(bodyEntity.getEntity_id());
                    userData.setManage(bodyEntity.getManage());
                    userData.setBp_type(bodyEntity.getBp_type());
                    userData.setPay_pwd(bodyEntity.isPay_pwd());
                    userData.setShowSuperPush(bodyEntity.getShowSuperPush());
                    userData.setRecommendedSource(bodyEntity.getRecommendedSource());
                    userData.setSuperPushBpId(bodyEntity.getSuperPushBpId());
                    userData.setAgentNo(bodyEntity.getAgentNo());
                    userData.setParentNode(bodyEntity.getParentNode());
                    userData.setSuperPushMsg(bodyEntity.getSuperPushMsg());
                    //展示会员卡入口
                    userData.setShowMyCard(bodyEntity.getShowMyCard());
                    userData.setCmAgentNo(bodyEntity.getCmAgentNo());
                    userData.setAgentControl(bodyEntity.getAgentControl());
                    userData.setNewFlag(bodyEntity.getNewFlag());
                    userData.setPerAgent(bodyEntity.getPerAgent());

                    userData.setHpId(bodyEntity.getHpId());
                    userData.setUserCode(bodyEntity.getUserCode());
                    userData.setAlly(bodyEntity.getAlly());
                    userData.setRiskControl(bodyEntity.getRiskControl());
                    userData.setAnswerControl(bodyEntity.getAnswerControl());
                    userData.setToken(loginModel.getHeader().getErrMsg());
                    userData.setAuthCode(loginModel.getBody().getAuthCode());


                    // 问卷调查
                    userData.setShowSurveyMenu(bodyEntity.isShowSurveyMenu());
                    userData.setShowSurveyRedDot(bodyEntity.isShowSurveyRedDot());

                    userData.setBusinessNo(bodyEntity.getBusinessNo());
                    userData.setVipScoreKey(bodyEntity.getVipScoreKey());
                    userData.setShowVipScore(bodyEntity.getShowVipScore());

                    userData.saveUserInfo();
                    PreferenceUtils.saveParam("phone", userData.getPhone());
                    // The typed password is AES-encrypted with the same derived key that initView
                    // decrypts with, and stored with the trimmed phone so the next visit prefills
                    // both.
                    String A_E_S_K = Md5.encode("AES_KEY_PLACEHOLDER");
                    String l_p_new = AESUtils.encrypt(A_E_S_K, pwd);
                    PreferenceUtils.saveParam("l_p", et_phone.getText().toString().trim());
                    PreferenceUtils.saveParam("l_p_new", l_p_new);
                    // 判断是否显示 收银展台
                    isShowCustomerApi();
                } catch (Exception e) {
                    // Any parse failure, including a null header or body, ends here with the
                    // generic data error and no navigation.
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.login_url);
    }

    /**
     * 获取app数据
     */
    private void getPubDataApi() {
        // Requests this app's public data by its app number: update flag, download URL,
        // description and the RSA login public key.
        Map<String, String> params = ApiUtil.getParams();
        params.put("appType", ConfigPorperties.getInstance().getAppNo());
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.get_pub_data, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request paramRequest, Exception e) {
                dismissProgressDialog();
                LogUtils.d("getPubData  onError : ");
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String paramString) {
                try {
                    LogUtils.d("response  : " + paramString);
                    JSONObject jsonObject = new JSONObject(paramString);
                    JSONObject headObject = jsonObject.getJSONObject("header");
                    if (headObject.getBoolean("succeed")) {// 如果是请求信息成功
                        // Update data is stored in static fields of AppUpdateUtil, which
                        // isUpDataApp then reads; a missing downFlag throws and goes to the catch.
                        AppUpdateUtil.downFlag = String.valueOf(jsonObject.getInt("downFlag"));
                        AppUpdateUtil.downloadUrl = jsonObject.getString("downloadUrl");
                        AppUpdateUtil.verDesc = jsonObject.getString("verDesc");
                        //获取加密公匙
                        EncRSA.setRSAKey(jsonObject.optString("loginPubkey"));
                        String lowestVersion = jsonObject.getString("lowestVersion");
                        String version = jsonObject.getString("version");
                        // With an update flagged the dialog closes and login does not continue;
                        // otherwise a button-started fetch (isFirst false) goes straight to
                        // loginApi.
                        if (isUpDataApp()) {// 如果有更新
                            dismissProgressDialog();
                        } else {
                            dismissProgressDialog();
                            if (!isFirst) {
                                loginApi();
                            }
                        }
                    } else {// 请求接口信息出错
                        showToast(headObject.getString("errMsg"));
                        dismissProgressDialog();
                    }
                } catch (JSONException e) {
                    // Missing fields such as downFlag or lowestVersion throw JSONException here
                    // and end with the generic error.
                    e.printStackTrace();
                    dismissProgressDialog();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.get_pub_data);
    }
    /**
     * 判断是否显示展台菜单，是否是店员
     */
    private void isShowCustomerApi() {
        Map<String, String> params = ApiUtil.getParams();
        // Uses the merchant number filled in by loginApi's success path.
        params.put("merchantNo", userData.getMerchantNo());
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.show_customer_url, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request paramRequest, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String paramString) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(paramString);
                    JSONObject headObject = jsonObject.getJSONObject("header");
                    // succeed only sets the "customerkey" flag; the user moves on in either case.
                    if (headObject.getBoolean("succeed")) {// 成为展台
                        PreferenceUtils.saveParam("customerkey", true);
                    } else {// 请求接口信息出错
                        PreferenceUtils.saveParam("customerkey", false);
                    }
                    // A manage value of "2" opens the clerk screen; any other value, null
                    // included, opens home. The login activity is then finished so back does not
                    // return to it.
                    if ("2".equals(userData.getManage())) {// 收款员
                        goActivity(ClerkActivity.class);
                    } else {
                        goActivity(HomeActivity.class);
                    }
                    getActivity().finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.show_customer_url);
    }

    /**
     * 检查更新
     */
    private boolean isUpDataApp() {
        // An empty or "0" flag means no update. For example, downFlag "1" returns true and stops
        // the automatic login in getPubDataApi.
        if (TextUtils.isEmpty(AppUpdateUtil.downFlag) || "0".equals(AppUpdateUtil.downFlag))
            return false;
        return true;
    }
}
