/*
 * Runs the merchant login screen: it restores the saved account, validates input, fetches public
 * configuration, then logs in and opens the next screen. Every attempt first calls getPubDataApi,
 * whose response stores update flags, the RSA key and host pools, then passes through
 * getProtocolVerInfo and goNextStep. goNextStep starts the SDKs and either shows an update dialog
 * or, once the user has pressed login, calls loginApi. A successful login saves the user and
 * credentials, then asks isShowCustomerApi which screen to open. The account field uses a secure
 * keyboard, and a parallel list of per-character entries must stay exactly in step with its text.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.ups.JPushUPSManager;
import cn.linkface.ocr.LFCardOcr;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.PublicMsgDialog;
import com.albeza.albeza_shop.enc.AESUtils;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.AdvertBannerRsBean;
import com.albeza.albeza_shop.model.AdvertLoginOrRegRsBean;
import com.albeza.albeza_shop.model.LoginModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.AppUpdateUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.ImageLoaderUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.PermissionDialogUtils;
import com.albeza.albeza_shop.utils.SpanUtils;
import com.albeza.albeza_shop.utils.StringUtils;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.albeza_shop.utils.Util;
import com.albeza.albeza_shop.utils.Utils;
import com.albeza.albeza_shop.view.GuideView;
import com.albeza.albeza_shop.view.keyboard.SecurityEditText;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABPixelUtil;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Also listens for clicks on every registered view; onClick routes them by view id. The fields
 * isFirst and isLoginOnclick let the shared getPubDataApi callback tell a startup fetch apart from
 * a fetch started by the login button.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";

    // 同意协议
    public static boolean isAgree = false;
    /**
     * Storage permissions checked before the update package is downloaded; the same array is
     * passed to PermissionGen with request code 100.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private EditText et_phone, et_pwd, etImageCode;
    private SecurityEditText et_login_security_phone;
    private ImageView eyeImage, logoImage, delAllImage, iv_login_advert, iv_imgCode;
    private GuideView guideView;
    /**
     * True for the fetch started in initView and false after goLogin, so goNextStep calls loginApi
     * only when the user pressed the login button.
     */
    private boolean isFirst;
    /**
     * Key of the current picture code; refreshImagecode replaces it and loginApi sends it as
     * "key". It stays "" until a picture is first requested.
     */
    private String uuid = "";
    private View phone_line, pwd_line, code_line, mCancalView = null;
    private Button btn_login;
    private LinearLayout loginTestLayout, ll_container_all;
    private TextView txtRegid;
    private UserData userData;
    private String phone, pwd, code;
    private String encPwd;
    private CheckedTextView checked_agreement;
    private TextView tv_agreement, tv_agreement2;
    /**
     * Tells getProtocolVerInfo whether a newer protocol version should be handled now; on the
     * startup fetch it is false and the prompt waits for the login press.
     */
    private boolean isLoginOnclick = false;
    private RelativeLayout rl_code, rl_container_all;
    private ScrollView sv_container;
    /**
     * Set from each failed login response; while true, checkWidget requires the picture code field
     * to be filled.
     */
    private boolean needPicCode = false;
    private String advert_link, title;

    /**
     * Guard so destroy_2 cancels the requests once, even though both onPause and onDestroy can
     * reach it.
     */
    private boolean isDestroyed = false;

    /**
     * One entry per character typed with the secure keyboard, each the int code of that char as a
     * string. Its size must track the field's text length, as the key listener checks before every
     * change.
     */
    private ArrayList<String> mLoginContentPhoneDealLists;

    @Override
    protected void initView() {
        // Reset on every visit; isShowCustomerApi writes the real value after a successful login.
        PreferenceUtils.saveParam("customerkey", false);
        et_phone = (EditText) getViewById(R.id.et_phone);
        et_pwd = (EditText) getViewById(R.id.et_pwd);
        eyeImage = (ImageView) getViewById(R.id.login_eye);
        logoImage = (ImageView) getViewById(R.id.logo_iv);
        delAllImage = (ImageView) getViewById(R.id.iv_del_all);
        phone_line = getViewById(R.id.phone_line);
        pwd_line = getViewById(R.id.pwd_line);
        ll_container_all = (LinearLayout) getViewById(R.id.ll_container_all);
        iv_login_advert = (ImageView) getViewById(R.id.iv_login_advert);
        rl_code = (RelativeLayout) getViewById(R.id.rl_code);
        code_line = getViewById(R.id.code_line);
        etImageCode = (EditText) getViewById(R.id.et_imgCode);
        iv_imgCode = (ImageView) getViewById(R.id.iv_imgCode);
        sv_container = (ScrollView) getViewById(R.id.sv_container);
        rl_container_all = (RelativeLayout) getViewById(R.id.rl_container_all);
        btn_login = (Button) getViewById(R.id.btn_login);
        checked_agreement = (CheckedTextView) getViewById(R.id.cb_xy);
        tv_agreement = (TextView) getViewById(R.id.tv_xy);
        tv_agreement2 = (TextView) getViewById(R.id.tv_xy2);
        et_login_security_phone = (SecurityEditText) getViewById(R.id.et_login_security_phone);
        txtRegid = (TextView) findViewById(R.id.txt_regid);
        loginTestLayout = (LinearLayout) findViewById(R.id.login_test_layout);
        // 获取手机号
        String phoneNumber = PreferenceUtils.getStringParam("l_p");
        // The saved account is parsed inside a try, so any parsing failure leaves the field empty
        // instead of crashing the screen.
        try {
            mLoginContentPhoneDealLists = new ArrayList<>();
            if (!TextUtils.isEmpty(phoneNumber)) {
                // Only a value containing "%" is split. Its pieces become both the shown text, via
                // ArrayToString, and the tracking list. A value without "%" is shown as it is and
                // the list stays empty.
                if (phoneNumber.contains("%")) {
                    String[] phoneNumberList = Utils.SplitasciiDataToArray(phoneNumber, "%");
                    phoneNumber = Utils.ArrayToString(phoneNumberList);
                    mLoginContentPhoneDealLists = Utils.ArrayToList(phoneNumberList);
                    LogUtils.d(TAG, "====mLoginContentPhoneDealLists:;" + mLoginContentPhoneDealLists.size() + "====mLoginContentPhoneDealLists.get(0)::" + mLoginContentPhoneDealLists.get(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG, "====e:;" + e.toString());
            // On failure the phone is blanked, so the password restore below is skipped as well.
            phoneNumber = "";
        }
        // The saved password is restored only together with a saved account. Its AES key is
        // derived from the same MD5 input that loginApi uses to encrypt it.
        if (!TextUtils.isEmpty(phoneNumber)) {
            setLoginPhoneBySecuEtContent(phoneNumber);
            et_login_security_phone.setSelection(phoneNumber.length());
            // The cursor is placed at the end of the restored account text.
            String password = PreferenceUtils.getStringParam("l_p_new");
            String pwd = AESUtils.decrypt(Md5.encode("a_e_s_k_987654321"), password);
            // An empty decryption result leaves the password field untouched.
            if (!TextUtils.isEmpty(pwd)) {
                et_pwd.setText(pwd);
            }
        }

        isLoginOnclick = false;
        isFirst = true;
        // Startup fetch with isFirst true: it loads the RSA key and host pools and may show the
        // update dialog, but it never logs in.
        getPubDataApi();
        // Returning true consumes every touch, so the container cannot scroll; setAdvertData swaps
        // in a listener returning false once an advert is shown.
        sv_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on each resume, so the test row appears as soon as "change_key" has been set
        // elsewhere.
        checkModel();
    }

    private void refreshImagecode() {
        // A fresh UUID is both appended to the picture URL and kept for loginApi, so the server
        // can match the typed code to the picture it served.
        uuid = Utils.getUUID();
        String url = ApiUtil.card_createpiccode_url + uuid;
        ImageLoaderUtils.loadBackground(url, iv_imgCode, 0, 0);
    }

    private void checkModel() {
        // Any stored "change_key" other than the default -1 shows the test row with the JPush
        // registration ID; tapping that ID copies it.
        if (PreferenceUtils.getIntParam("change_key", -1) != -1) {
            loginTestLayout.setVisibility(View.VISIBLE);
            txtRegid.setText("极光regID:" + cn.jpush.android.api.JPushInterface.getRegistrationID(mContext));
        } else {
            loginTestLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.btn_login, this);
        setViewOnclickListener(R.id.tv_register, this);
        setViewOnclickListener(R.id.tv_forget_pwd, this);
        setViewOnclickListener(R.id.login_eye, this);
        setViewOnclickListener(R.id.logo_iv, this);
        setViewOnclickListener(R.id.txt_regid, this);
        setViewOnclickListener(R.id.iv_imgCode, this);
        setViewOnclickListener(R.id.cb_xy, this);
        setViewOnclickListener(R.id.tv_xy, this);
        setViewOnclickListener(R.id.tv_xy2, this);
        delAllImage.setOnClickListener(this);
        et_phone.setFocusable(true);
        et_phone.setFocusableInTouchMode(true);
        et_phone.requestFocus();
        // Shows the soft keyboard after 300 ms, once the field has focus. The timer cancels itself
        // on its only run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager) et_phone.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_phone, 0);
            }
        }, 300);
        et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    delAllImage.setVisibility(View.VISIBLE);
                    phone_line.setBackgroundColor(getResources().getColor(R.color.blue));
                } else {
                    delAllImage.setVisibility(View.GONE);
                    phone_line.setBackgroundColor(getResources().getColor(R.color.bottom_line_color_2));
                }
            }
        });
        et_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    pwd_line.setBackgroundColor(getResources().getColor(R.color.blue));
                } else {
                    pwd_line.setBackgroundColor(getResources().getColor(R.color.bottom_line_color_2));
                }
            }
        });
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only text longer than 10 characters is passed on, and getAppType reacts only to
                // its exact 11-character string.
                if (!TextUtils.isEmpty(s) && s.length() > 10) {
                    getAppType(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        iv_login_advert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAdvertBannerData(advert_link);
            }
        });

        // 安全键盘设置监听
        et_login_security_phone.setOnSecuKeyEventListener(new SecurityEditText.OnSecuKeyEventListener() {
            @Override
            public void onDeleteClick(int keyCode, int start) {
                // Deletions are tracked only while the list holds entries. By this callback the
                // text has already lost a character, so the list must be one longer than the text.
                if (mLoginContentPhoneDealLists != null && mLoginContentPhoneDealLists.size() > 0) {
                    // If the sizes disagree, the text was changed outside the secure keyboard, so
                    // the text and the list are both cleared.
                    if (!isSecurityDeleteClick()) {
                        showToast("账号输入异常，请用安全键盘进行输入");
                        clearSecurityInputAllData();
                        return;
                    }
                    // The entry before the cursor position is removed; at position 0 the first
                    // entry is removed instead. Example: text "13", list of 3 entries, start 3:
                    // index 2 goes.
                    if (start >= 1) {
                        mLoginContentPhoneDealLists.remove(start - 1);
                    } else {
                        mLoginContentPhoneDealLists.remove(start);
                    }
                }
            }

            @Override
            public void onKeyRelValue(int keyCode, char aChar) {
                // The new character is already in the text, so the list must be exactly one
                // shorter. Example: text "138" with 2 entries passes, and the code of '8' is then
                // added.
                if (!isSecurityRealValueClick()) {
                    showToast("账号输入异常，请用安全键盘进行输入");
                    clearSecurityInputAllData();
                    return;
                }
                // The char is stored as its int code, so '8' becomes "56".
                mLoginContentPhoneDealLists.add("" + (int) aChar);
            }
        });
        // The advert request starts together with the listeners; its reply only changes the advert
        // area and scrolling.
        getAdertData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register:
                Bundle b = new Bundle();
                b.putString("intent_flag", "register");
                goActivity(RegisterActivity.class, b);
                break;
            case R.id.tv_forget_pwd:
                Bundle b1 = new Bundle();
                b1.putString("intent_flag", "reset_pwd");
                goActivity(RegisterActivity2.class, b1);
                break;
            case R.id.btn_login:
                goLogin();
                break;
            case R.id.login_eye:
                // The second setInputType call wins. Selecting the eye shows the password in plain
                // text, and deselecting masks it again.
                if (!eyeImage.isSelected()) {
                    eyeImage.setSelected(true);
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    eyeImage.setSelected(false);
                    et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            case R.id.iv_del_all:
                // Clearing the account must also empty the tracking list, or the next key event
                // would fail the size check.
                setLoginPhoneBySecuEtContent("");
                clearSecurityData();
                break;
            case R.id.txt_regid:
                Utils.copy2Clipboard(cn.jpush.android.api.JPushInterface.getRegistrationID(mContext));
                break;
            case R.id.iv_imgCode:
                refreshImagecode();
                break;
            case R.id.cb_xy:
                // The toggle goes through isAgree, so the static flag and the checkbox stay equal.
                isAgree = !checked_agreement.isChecked();
                checked_agreement.setChecked(isAgree);
                break;
            case R.id.tv_xy:
                Bundle bundle = new Bundle();
                bundle.putString("title", "用户协议");
                bundle.putString("url", mContext.getString(R.string.useragreement));
                goActivity(WebViewActivity.class, bundle);
                break;
            case R.id.tv_xy2:
                Bundle bundle2 = new Bundle();
                bundle2.putString("title", "隐私政策");
                bundle2.putString("url", mContext.getString(R.string.privacyagreement));
                goActivity(WebViewActivity.class, bundle2);
                break;
        }
    }

    private void goLogin() {
        // The button is disabled until a callback re-enables it, which blocks a second login while
        // one is running. The login itself runs only after the public data has been fetched again.
        if (checkWidget()) {
            isFirst = false;
            isLoginOnclick = true;
            btn_login.setEnabled(false);
            getPubDataApi();
        }
    }

    private boolean checkWidget() {

        // 读取安全键盘输入的账号
        phone = getLoginPhoneBySecuEtContent();
        pwd = et_pwd.getText().toString().trim();
        code = etImageCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入账号");
            return false;
        }
        if (TextUtils.isEmpty(pwd)) {
            showToast("密码不能为空!");
            return false;
        }
        // Checks run in a fixed order: account, password, picture code (only when needPicCode is
        // set), then agreement. The first failure shows its toast, and the agreement failure opens
        // showPerDialog instead.
        if (needPicCode && TextUtils.isEmpty(code)) {
            showToast("图形验证码不能为空!");
            return false;
        }
        if (!checked_agreement.isChecked()) {
            showPerDialog();
            return false;
        }
        return true;
    }

    /**
     * 更换域名
     *
     * @param pwd
     */
    public void getAppType(String pwd) {
        // This exact password string clears the field and opens TestUpdateIPAct instead of being
        // treated as a password.
        if ("#*apptype*#".equals(pwd)) {
            et_pwd.setText("");
            goActivity(TestUpdateIPAct.class);
        }
    }

    /**
     * 初始化第三方SDK集合
     */
    private void initAllSDK() {
        // 初始化极光sdk
        initJPushSDK();
        // linkface ocr 包初始化
        initLinkFaceSDK();
        // x5webview init
        initX5WebviewSDK();
    }

    /**
     * 初始化 jpush 推送
     */
    private void initJPushSDK() {
        // Collection consent is granted before JPushInterface.init runs; the badge is reset to 0
        // after registration.
        JCollectionAuth.setAuth(mContext, true);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(LoginActivity.this);
        // token接口的后两个参数传null
        JPushUPSManager.registerToken(LoginActivity.this, getResources().getString(R.string.lib_jpush_key), null, null, tokenResult -> {
          LogUtils.d("tokenresult=" + tokenResult.toString());
        });
        JPushInterface.setBadgeNumber(LoginActivity.this, 0);
    }

    private void initLinkFaceSDK() {
        LFCardOcr.init(getApplicationContext(), "YOUR_LINKFACE_APP_KEY");

    }

    private void initX5WebviewSDK() {
        // Both flags are handed to QbSdk.initTbsSettings in a single map.
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
    }

    /**
     * 登录请求
     */
    private void loginApi() {
        // Stored user info is cleared first, so a failed attempt leaves no earlier session behind.
        UserData.removeUserInfo(); //清空用户信息
        showProgressDialog();
        try {
            // The RSA encryption uses the key set by getPubDataApi, which is why every login first
            // refetches the public data. A failure stops here and dismisses the dialog.
            encPwd = EncRSA.EncPass(pwd);
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            showToast(getString(R.string.exception_getdata));
            return;
        }
        Map<String, String> params = ApiUtil.getParams();
        // The account is converted by Utils.asciiData and then encrypted with Utils.EncPassData;
        // "l_p" is saved from the same asciiData form.
        String phone_number = Utils.EncPassData(Utils.asciiData(phone));
        params.put("mobile", phone_number);
        params.put("flag", "1");
        params.put("password", encPwd);
        params.put("device_id", cn.jpush.android.api.JPushInterface.getRegistrationID(mContext));
        params.put("device_type", "1");
        // uuid and picCode pair the typed code with the picture shown; both may be empty when no
        // picture was required.
        params.put("key", uuid);
        params.put("picCode", code);
        params.put("agreementType", "1,2");
        OkHttpClientManager.postAsyn(ApiUtil.login_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d("login  onError : ");
                showToast(getString(R.string.network_err));
                btn_login.setEnabled(true);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("login : onResponse = " + response);
                try {
                    LoginModel model = new Gson().fromJson(response, LoginModel.class);
                    // On a rejected login the server's message is shown. The body then decides
                    // whether a picture code is needed next time, and if so a new picture is
                    // loaded and its row is shown.
                    if (!model.getHeader().getSucceed()) {
                        dismissProgressDialog();
                        btn_login.setEnabled(true);
                        showToast(model.getHeader().getErrMsg());
                        needPicCode = model.getBody().isNeedPicCode();
                        if (needPicCode) {
                            refreshImagecode();
                            rl_code.setVisibility(View.VISIBLE);
                            code_line.setVisibility(View.VISIBLE);
                        }
                        return;
                    }

                    // The progress dialog is left open here; isShowCustomerApi dismisses it after
                    // its own request.
                    userData = saveUser(model);
                    // The password is saved AES-encrypted under the MD5-derived key that initView
                    // uses to decrypt it.
                    String pwd_new = AESUtils.encrypt(Md5.encode("a_e_s_k_987654321"), pwd);
                    // The account is saved in the asciiData form that initView splits on "%" when
                    // restoring it.
                    PreferenceUtils.saveParam("l_p", Utils.asciiData(getLoginPhoneBySecuEtContent()));
                    PreferenceUtils.saveParam("l_p_new", pwd_new);
                    isShowCustomerApi();

                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    showToast(getString(R.string.exception_getdata));
                    btn_login.setEnabled(true);
                }
            }
        }, ApiUtil.login_url);
    }

    /** UserData filled from the login body and saved, the phone kept as "phone" (also used by RegSucceedActivity). */
    static UserData saveUser(LoginModel model) {
        // Each field of the response body is copied onto the shared UserData singleton, which is
        // then saved.
        LoginModel.BodyEntity body = model.getBody();
        UserData userData = UserData.getInstance();
        userData.setUserId(body.getUser_id());
        userData.setUserName(body.getUser_name());
        userData.setMerchantName(body.getMerchantName());
        userData.setPhone(body.getMobilephone());
        userData.setMerStatus(body.getMerStatus());
        userData.setMerchantNo(body.getEntity_id());
        userData.setManage(body.getManage());
        userData.setBp_type(body.getBp_type());
        userData.setPay_pwd(body.isPay_pwd());
        userData.setShowSuperPush(body.getShowSuperPush());
        userData.setShowSuperRebate(body.getShowSuperRebate());
        userData.setRecommendedSource(body.getRecommendedSource());
        userData.setSuperPushBpId(body.getSuperPushBpId());
        userData.setAgentNo(body.getAgentNo());
        userData.setParentNode(body.getParentNode());
        userData.setSuperPushMsg(body.getSuperPushMsg());
        userData.setShowMyCard(body.getShowMyCard());
        userData.setCmAgentNo(body.getCmAgentNo());
        userData.setAgentControl(body.getAgentControl());
        userData.setNewFlag(body.getNewFlag());
        userData.setPerAgent(body.getPerAgent());
        userData.setHpId(body.getHpId());
        userData.setUserCode(body.getUserCode());
        userData.setAlly(body.getAlly());
        userData.setRiskControl(body.getRiskControl());
        userData.setAnswerControl(body.getAnswerControl());
        // The session token is taken from the header's errMsg field of the successful response.
        userData.setToken(model.getHeader().getErrMsg());
        userData.setAuthCode(model.getBody().getAuthCode());
        // 是否展示问卷
        userData.setShowSurveyMenu(body.isShowSurveyMenu());
        userData.setShowSurveyRedDot(body.isShowSurveyRedDot());
        userData.setBusinessNo(body.getBusinessNo());
        userData.setVipScoreKey(body.getVipScoreKey());//设置积分充值跳转的唯一标识
        userData.setShowVipScore(body.getShowVipScore());//设置是否展示积分模块
        userData.setShowService(body.getShowService());//设置是否展示管家电话
        userData.setShowVipScoreGuide(body.isShowVipScoreGuide());//设置是否展示引导弹窗
        userData.setSpillOverStatus(body.getSpillOverStatus());//盟友分润状态
        // The login flag is set before saveUserInfo, so it is saved together with the fields
        // above.
        userData.setLogin(true);
        userData.saveUserInfo();
        PreferenceUtils.saveParam("phone", userData.getPhone());
        return userData;
    }

    /**
     * PUBLIC_DATA
     */
    private void getPubDataApi() {
        Map<String, String> params = ApiUtil.getParams();
        // The app number from ConfigPorperties selects which app's public data the server returns.
        params.put("appType", ConfigPorperties.getInstance().getAppNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_pub_data, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.d("getPubData  onError : ");
                showToast(getString(R.string.network_err));
                btn_login.setEnabled(true);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("response  : " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject header = jsonObject.getJSONObject("header");
                    // Every field below is read from the top level of the response, not from the
                    // header. A missing key makes a getXxx call throw JSONException, which is
                    // caught below.
                    if (header.getBoolean("succeed")) {
                        //是否下载
                        AppUpdateUtil.downFlag = String.valueOf(jsonObject.getInt("downFlag"));
                        //下载的uri
                        AppUpdateUtil.downloadUrl = jsonObject.getString("downloadUrl");
                        //升级信息
                        AppUpdateUtil.verDesc = jsonObject.getString("verDesc");
                        //RSA密钥
                        EncRSA.setRSAKey(jsonObject.optString("loginPubkey"));
                        //最近一个版本
                        jsonObject.getString("lowestVersion");
                        //版本号
                        jsonObject.getString("version");
                        // 添加域名池
                        PreferenceUtils.saveParam("key_hostmap", AESUtils.decryptECB(jsonObject.optString("hostMap"), EncRSA.getRSAKey().substring(0, 16)));
                        // 添加SDK域名池
                        PreferenceUtils.saveParam("key_hostCert", AESUtils.decryptECB(jsonObject.optString("hostCert"), EncRSA.getRSAKey().substring(0, 16)));
                        // 加入域名池
                        NetUtil.setHostNameArray();
                        // 是否弹出用户协议，隐私侧弹窗
                        getProtocolVerInfo(jsonObject);
                    } else {
                        // Each failure path re-enables the login button, because goLogin disabled
                        // it before this request.
                        btn_login.setEnabled(true);
                        showToast(header.getString("errMsg"));
                    }
                } catch (JSONException e) {
                    // The catch covers JSONException only; it also covers a JSONException thrown
                    // by getProtocolVerInfo.
                    btn_login.setEnabled(true);
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.get_pub_data);
    }

    // 用户协议弹窗
    private void getProtocolVerInfo(final JSONObject jsonObject) throws JSONException {
        // Decides whether the newer protocol needs consent before goNextStep; every branch except
        // a rejected dialog reaches goNextStep.
        if (!jsonObject.isNull("protocolVer")) {
            final int protocolVer = jsonObject.getInt("protocolVer");
            int sp_protocolVer = PreferenceUtils.getIntParam("protocolVer", 0);
            // Only a server version above the stored one (default 0) counts as new. Example:
            // stored 3 and server 4 means the prompt is needed.
            if (protocolVer > sp_protocolVer) {
                // On the startup fetch the version is not saved, so the same check comes up again
                // on the login press.
                if (isLoginOnclick) {
                    String appFirst = PreferenceUtils.getStringParam("isAPPFirst", "0");
                    // On the first login press ever ("isAPPFirst" still "0"), the flag is set and
                    // the version saved with no dialog. Later newer versions show the dialog.
                    if (TextUtils.equals(appFirst, "0")) {
                        PreferenceUtils.saveParam("isAPPFirst", "1");
                        PreferenceUtils.saveParam("protocolVer", protocolVer);
                        goNextStep();
                    } else {
                        // 用户协议和隐私侧弹窗
                        PermissionDialogUtils.showPrivacyAuthorityDialog(LoginActivity.this, new PermissionDialogUtils.IResultCallBack() {
                            @Override
                            public void onSucess(View view) {
                                // The version is saved only after consent, so the dialog is not
                                // shown again for it.
                                PreferenceUtils.saveParam("protocolVer", protocolVer);
                                goNextStep();
                            }

                            @Override
                            public void onFailure(View view) {
                                // Refusing clears the stored user and ends the process, so the app
                                // cannot be used without consent.
                                UserData.removeUserInfo();
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                                finish();
                            }
                        });
                    }
                } else {
                    goNextStep();
                }
            } else {
                goNextStep();
            }
        } else {
            goNextStep();
        }
    }

    private void goNextStep() {
        // The SDKs are started on every pass, both at startup and on each login press.
        initAllSDK();
        // While an update dialog is shown the login does not go ahead, and the button is
        // re-enabled for a retry.
        if (isUpDataApp()) {// 更新app
            btn_login.setEnabled(true);
            dismissProgressDialog();
        } else {
            dismissProgressDialog();
            // isFirst is false only after goLogin, so the startup fetch never logs in.
            if (!isFirst) {
                loginApi();//登录
            }
        }
    }

    /**
     * 判断是否展示在线客服
     */
    private void isShowCustomerApi() {
        Map<String, String> params = ApiUtil.getParams();
        // The merchant number comes from the UserData that saveUser just filled.
        params.put("merchantNo", userData.getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.show_customer_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
                btn_login.setEnabled(true);
            }

            @Override
            public void onResponse(String response) {
                // The button and dialog are reset first, so both stay correct even if parsing
                // fails below.
                btn_login.setEnabled(true);
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject header = jsonObject.getJSONObject("header");
                    // The header result only sets the "customerkey" preference; the navigation
                    // below happens in both cases.
                    if (header.getBoolean("succeed")) {
                        PreferenceUtils.saveParam("customerkey", true);
                    } else {
                        PreferenceUtils.saveParam("customerkey", false);
                    }
                    // A manage value of "2" opens ClerkActivity. Any other value opens
                    // ActionActivity when the inherited bundle's tag is "SCHEME_ACTIONACTIVITY",
                    // and HomeActivity otherwise, with the bundle passed along.
                    if ("2".equals(userData.getManage())) {
                        goActivity(ClerkActivity.class);
                    } else {
                        if (null != bundle && TextUtils.equals(bundle.getString("tag"), "SCHEME_ACTIONACTIVITY")) {
                            goActivity(ActionActivity.class, bundle);
                        } else {
                            goActivity(HomeActivity.class, bundle);
                        }
                    }
                    // The login screen closes, so the back key from the next screen does not
                    // return here.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.show_customer_url);
    }

    /**
     * 判断是否更新app
     *
     * @return
     */
    private boolean isUpDataApp() {
        // An empty flag or "0" shows no dialog and returns false. "2" shows the update dialog on
        // every check, and other values are limited by the saved time below.
        if (!TextUtils.isEmpty(AppUpdateUtil.downFlag)) {
            // This branch never saves "update_app_time", so the dialog comes back on every login
            // press.
            if (TextUtils.equals("2", AppUpdateUtil.downFlag)) {
                mCancalView = null;
                AppUpdateUtil.doNewVersionUpdate(mContext, new AppUpdateUtil.OnCancelClickCallback() {
                    @Override
                    public void OnCancelEvent(View view) {
                        mCancalView = view;
                    }
                }, new AppUpdateUtil.OnComfireToNextLister() {
                    @Override
                    public void onComfireToNext() {
                        reqPermissions();
                    }
                });
                return true;
            } else if (!"0".equals(AppUpdateUtil.downFlag)) {
                // Any exception while reading or comparing times falls through to return false, so
                // the login goes ahead.
                try {
                    // 计算首次更新时间
                    final String newTime = TimeUtil.dateToString(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss");
                    String update_app_time = PreferenceUtils.getStringParam("update_app_time", "");
                    // With no saved time the dialog is shown at once. Either cancel or confirm
                    // then saves the current time, which is compared on later checks.
                    if (!TextUtils.isEmpty(update_app_time)) {
                        // If TimeUtil.judgmentDate48H does not accept the saved and current times,
                        // false is returned and the login goes ahead without a dialog.
                        if (TimeUtil.judgmentDate48H(update_app_time, newTime)) {
                            AppUpdateUtil.doNewVersionUpdate(mContext, new AppUpdateUtil.OnCancelClickCallback() {
                                @Override
                                public void OnCancelEvent(View view) {
                                    PreferenceUtils.saveParam("update_app_time", newTime);
                                    mCancalView = view;
                                }
                            }, new AppUpdateUtil.OnComfireToNextLister() {
                                @Override
                                public void onComfireToNext() {
                                    PreferenceUtils.saveParam("update_app_time", newTime);
                                    reqPermissions();
                                }
                            });
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        AppUpdateUtil.doNewVersionUpdate(mContext, new AppUpdateUtil.OnCancelClickCallback() {
                            @Override
                            public void OnCancelEvent(View view) {
                                PreferenceUtils.saveParam("update_app_time", newTime);
                                mCancalView = view;
                            }
                        }, new AppUpdateUtil.OnComfireToNextLister() {
                            @Override
                            public void onComfireToNext() {
                                PreferenceUtils.saveParam("update_app_time", newTime);
                                reqPermissions();
                            }
                        });
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 检查存储权限，已授权则下载安装包，否则先申请权限
     */
    private void reqPermissions() {
        // With the permissions granted, the package is downloaded at once. Otherwise a dialog
        // explains the need, and its confirm button asks for them under request code 100.
        if (EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
            AppUpdateUtil.downFile(mContext, new AppUpdateUtil.OnCancleDownToNextLister() {
                @Override
                public void onCancleDownToNext() {
                }
            });
        } else {
            // The dialog cannot be cancelled; the negative button does nothing besides what
            // CustomDialog itself does.
            CustomDialog customDialog = new CustomDialog(mContext);
            customDialog.setCancelable(false);
            customDialog.setTitles(getString(R.string.permission_title));
            customDialog.setMessage(getString(R.string.permissionmessage5));
            customDialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 调用系统弹窗获取权限
                    PermissionGen.needPermission(mContext, 100, PERMISSIONS);
                }
            }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key clears the stored user and ends the process, instead of only leaving this
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            UserData.removeUserInfo(); //清空用户信息
            android.os.Process.killProcess(android.os.Process.myPid());//杀死当前进程
            System.exit(0);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void createDialog() {
        PublicMsgDialog dialog = new PublicMsgDialog(mContext, null);
        dialog.show();
    }

    @Override
    public boolean isShowCustomView() {
        // Returning false tells BaseActivity not to use its custom view for this screen.
        return false;
    }


    // 获取广告位
    private void getAdertData() {
        // The URL is built by Util.changeOtherADVURL for the login/register advert slot; the reply
        // is read through AdvertLoginOrRegRsBean.
        String url = Util.changeOtherADVURL(Util.ADV_LOGIN_OR_REGIST);
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:Exception e " + e.toString());
            }

            @Override
            public void onResponse(String result) {
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:" + result);
                // Null, empty or unparsable replies, and replies whose status is false, are
                // ignored and leave the advert hidden.
                if (result != null && !TextUtils.isEmpty(result)) {
                    try {
                        AdvertLoginOrRegRsBean requst_dataBean = GsonUtil.GsonToBean(result, AdvertLoginOrRegRsBean.class);
                        if (requst_dataBean != null && requst_dataBean.isStatus()) {
                            AdvertLoginOrRegRsBean.DataBean data = requst_dataBean.getData();
                            setAdvertData(data);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }, url);

    }

    private void setAdvertData(AdvertLoginOrRegRsBean.DataBean data) {
        // Nothing changes unless an image URL is present, so the scroll lock from initView stays
        // in place.
        if (data != null && !TextUtils.isEmpty(data.getImg())) {
            iv_login_advert.setVisibility(View.VISIBLE);
            // Returning false lets the ScrollView handle touches again, so the advert below the
            // form can be scrolled into view.
            sv_container.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            return false;
                        }
                    }
            );
            advert_link = data.getLink();
            title = data.getTitle();
            // The link and title are stored first, because tapping the advert uses them in
            // getAdvertBannerData.
            ImageLoaderUtil.LoadImageByAnsy(this, data.getImg(), iv_login_advert);
            showContainerData();
        }
    }

    /**
     * @param Banner_link 获取广告栏网络地址
     */
    private void getAdvertBannerData(String Banner_link) {
        // With no link, a tap on the advert does nothing.
        if (TextUtils.isEmpty(Banner_link)) {
            return;
        }
        Map<String, String> params = ApiUtil.getParams();
        String userInfo = UserData.getUserDataInSP().getMerchantNo();
        params.put("merchantNo", userInfo);
        // The query string is parsed into request params and the part before "?" becomes the POST
        // URL. Example: "path?a=1&b=2" posts to "path" with a=1 and b=2, added after merchantNo so
        // a query value can replace it.
        int index1 = Banner_link.indexOf("?");
        if (index1 >= 0) {
            String paramss = Banner_link.substring(index1 + 1, Banner_link.length());
            Map<String, String> stringStringMap = Util.spliteURL(paramss);
            params.putAll(stringStringMap);
        }
        String url = index1 >= 0 ? Banner_link.substring(0, index1) : Banner_link;
        showProgressDialog();
        OkHttpClientManager.postAsyn(url, params
                , new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        showToast(getString(R.string.network_err));
                        dismissProgressDialog();
                        LogUtils.d(TAG, "===getActivityVipList:" + "Exception e " + e.toString());
                    }

                    @Override
                    public void onResponse(String result) {
                        dismissProgressDialog();
                        LogUtils.d(TAG, "===getActivityVipList:" + result);
                        if (result != null && !TextUtils.isEmpty(result)) {
                            try {
                                AdvertBannerRsBean requst_dataBean = GsonUtil.GsonToBean(result, AdvertBannerRsBean.class);
                                // Only a true status with non-empty data opens WebViewBVActivity,
                                // using the data as the URL and the advert title. A false status
                                // shows the server message, and every other failure shows the
                                // advert load error.
                                if (requst_dataBean != null) {
                                    if (requst_dataBean.isStatus()) {
                                        if (!StringUtils.isEmptySelf(requst_dataBean.getData())) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("title", title);
                                            bundle.putString("url", requst_dataBean.getData());
                                            ScreenSwitch.switchActivity(mContext, WebViewBVActivity.class, bundle, -1);
                                        }
                                    } else {
                                        showToast(requst_dataBean.getMsg());
                                    }
                                } else {
                                    showToast(getString(R.string.msg_advert_loaderror));
                                }
                            } catch (Exception e) {
                                showToast(getString(R.string.msg_advert_loaderror));
                            }
                        } else {
                            showToast(getString(R.string.msg_advert_loaderror));
                        }
                    }
                }, url);
    }

    /**
     * 根据屏幕高度和登录容器高度调整广告图位置
     */
    private void showContainerData() {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;//px
        int height = dm.heightPixels;//px
        float density = dm.density;
        int densityDpi = dm.densityDpi;
        // Both heights come from the current layout; they are converted to dp so they can be
        // compared with the screen height.
        int constraint_old_h = ll_container_all.getHeight();
        int iv_login_advert_h = iv_login_advert.getHeight();
        LogUtils.d(TAG, "====height:" + height + "==========constraint_old_h:" + constraint_old_h + "=====iv_login_advert_h:" + iv_login_advert_h);
        int height_dp = ABPixelUtil.px2dip(this, height);
        int height_dp_two = ABPixelUtil.px2dip(this, height);
        int container_h = ABPixelUtil.px2dip(this, constraint_old_h);
        int iv_login_advert_h_dp = ABPixelUtil.px2dip(this, iv_login_advert_h);
        // The space left after the form and the advert. Example: 800 dp screen, 500 dp form, 100
        // dp advert leaves 200.
        int spit = height_dp_two - container_h - iv_login_advert_h_dp;//剩余高度
        int splitFlag = 30;//最小间距
        int spitOver = height_dp - container_h;//屏幕高度减去中间容器高度
        LogUtils.d(TAG, "====spit:" + spit + "=====splitFlag::" + splitFlag + "=========spitOver:" + spitOver);
        // The advert is moved only when more than 40 dp are left (30 minimum plus 10). Example:
        // 200 dp left gives a top margin of 160 dp below the form, with 10 dp on the other sides.
        if (spit > splitFlag + 10) {
            try {
                LogUtils.d(TAG, "if====spit:" + spit + "=====splitFlag::" + splitFlag + "========spitOver:" + spitOver);
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) iv_login_advert.getLayoutParams();
                relativeParams.addRule(RelativeLayout.BELOW, R.id.ll_container_all);
                relativeParams.setMargins(ABPixelUtil.dp2px(mContext, 10), ABPixelUtil.dp2px(mContext, spit - splitFlag - 10), ABPixelUtil.dp2px(mContext, 10), ABPixelUtil.dp2px(mContext, 10));
                iv_login_advert.setLayoutParams(relativeParams);
            } catch (Exception e) {
            }
        }

    }

    private void destroy_2() {
        // The flag is set before cancelling, so onPause and onDestroy together cancel the requests
        // only once.
        if (isDestroyed) {
            return;
        } else {
            isDestroyed = true;
        }
        // Only the login and public-data requests are cancelled by their tags; the customer and
        // advert requests are not.
        OkHttpClientManager.cancel(ApiUtil.login_url);
        OkHttpClientManager.cancel(ApiUtil.get_pub_data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When the activity is finishing, the requests are cancelled right away instead of waiting
        // for onDestroy.
        if (isFinishing()) {
            destroy_2();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroy_2();
    }

    /**
     * 清除安全键盘输入内容，以及处理数据ArrayList
     */
    private void clearSecurityInputAllData() {
        // 清除界面输入内容
        setLoginPhoneBySecuEtContent("");
        // 清除处理ArrayList
        clearSecurityData();
    }

    /**
     * 判断界面键盘输入内果副的真实字符串和处理的数据是否想等
     *
     * @return
     */
    private boolean isSecurityRealValueClick() {
        // Used after a key press, when the text already holds the new character and the list does
        // not yet.
        if (mLoginContentPhoneDealLists != null && mLoginContentPhoneDealLists.size() == (getLoginPhoneBySecuEtContent().length() - 1)) {
            return true;
        }
        return false;
    }

    /**
     * 判断界面键盘输入内果副的真实字符串和处理的数据是否想等
     *
     * @return
     */
    private boolean isSecurityDeleteClick() {
        // Used after a delete, when the text has already lost a character that the list still
        // holds.
        if (mLoginContentPhoneDealLists != null && mLoginContentPhoneDealLists.size() == (getLoginPhoneBySecuEtContent().length() + 1)) {
            LogUtils.d("==getLoginPhoneBySecuEtContent()" + getLoginPhoneBySecuEtContent() + "==mLoginContentPhoneDealLists:" + mLoginContentPhoneDealLists.toString());
            return true;
        }
        return false;
    }


    /**
     * 获取安全键盘输入内容
     *
     * @return
     */
    private String getLoginPhoneBySecuEtContent() {
        // Trimmed, so any leading or trailing spaces are not part of the account.
        return et_login_security_phone.getText().toString().trim();
    }

    /**
     * 设置安全键盘输入内容
     *
     * @param strValue
     */
    private void setLoginPhoneBySecuEtContent(String strValue) {
        et_login_security_phone.setText(strValue);
    }

    /**
     * 获取安全键盘资源key值处理数据
     *
     * @return
     */
    private String getLoginPhoneDealData() {
        return Utils.asciiDataList(mLoginContentPhoneDealLists);
    }

    /**
     * 获取安全键盘资源key值处理数据
     *
     * @return
     */
    private String getLoginPhoneByDealDataList() {
        return Utils.ArrayListToString(mLoginContentPhoneDealLists);
    }

    /**
     * 重置安全软键盘接触数据
     */
    private void clearSecurityData() {
        // Only the tracking list is emptied; the field text is cleared separately through
        // setLoginPhoneBySecuEtContent.
        if (mLoginContentPhoneDealLists != null) {
            mLoginContentPhoneDealLists.clear();
        }
    }

    /**
     * 权限获取成功，下载安装包
     */
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        // PermissionGen calls this for request code 100 once onRequestPermissionsResult reports
        // the grant; it starts the same download as reqPermissions.
        AppUpdateUtil.downFile(mContext, new AppUpdateUtil.OnCancleDownToNextLister() {
            @Override
            public void onCancleDownToNext() {
            }
        });
    }

    /**
     * 权限获取失败，跳转权限管理页面
     */
    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        // Called for request code 100 when access is refused. The dialog offers the system
        // app-details screen, where the permission can be granted by hand.
        CustomDialog customDialog = new CustomDialog(mContext);
        customDialog.setCancelable(false);
        customDialog.setTitles(getString(R.string.permission_title));
        customDialog.setMessage(getString(R.string.permissionfailmsg11));
        customDialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detail_intent = new Intent();
                detail_intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // The settings screen is opened for this fixed package name, not the running
                // context's package, with request code 102.
                detail_intent.setData(Uri.fromParts("package", "com.albeza.albeza_shop_asbplus", null));
                startActivityForResult(detail_intent, 102);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system result to PermissionGen, which calls the annotated method for code
        // 100.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    // 登录前提示阅读并同意用户协议和隐私政策
    private void showPerDialog() {
        // The app name from resources is put into the lead-in sentence, followed by two clickable
        // links.
        String agre_start = "感谢您使用%s，我们依据最新的法律要求，登录请阅读并同意 ";
        String string = String.format(agre_start, getResources().getString(R.string.lib_app_name));
        SpannableStringBuilder s1 = new SpanUtils()
                .append(string)
                .setForegroundColor(getResources().getColor(R.color.huise))
                .setFontSize(13, true)
                .append(getString(R.string.agreement_common_text))
                .setSpans(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", mContext.getString(R.string.useragreement));
                        bundle.putString("title", "用户协议");
                        goActivity(WebViewActivity.class, bundle);
                    }

                    // The empty override stops ClickableSpan from applying its default link colour
                    // and underline, so the colour set just after this span is used.
                    @Override
                    public void updateDrawState(TextPaint ds) {
                    }
                })
                .setForegroundColor(getResources().getColor(R.color.color_0774E4))
                .setFontSize(13, true)
                .append("及").setForegroundColor(getResources().getColor(R.color.color_999999))
                .setFontSize(13, true)
                .append(getString(R.string.agreement_text2))
                .setSpans(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", mContext.getString(R.string.privacyagreement));
                        bundle.putString("title", "隐私政策");
                        goActivity(WebViewActivity.class, bundle);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                    }
                })
                .setForegroundColor(getResources().getColor(R.color.color_0774E4))
                .setFontSize(13, true).create();
        // The disagree button does nothing beyond closing the dialog, so the login stays blocked.
        DialogUtil.getDoubleCustomDialog(mContext, R.string.permisstitle2, s1, R.string.nodisagree, R.string.registeragreetxt2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing ticks the box before goLogin runs again, so checkWidget passes its
                // agreement check this time.
                isAgree = true;
                checked_agreement.setChecked(isAgree);
                // 同意并登录
                goLogin();
            }
        }).show();
    }
}
