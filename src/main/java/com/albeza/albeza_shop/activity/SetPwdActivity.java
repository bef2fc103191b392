/*
 * Sets the login password either at the end of registration or when resetting a forgotten
 * password, chosen by the "intent_flag" extra ("register" or "reset_pwd"). The password must be 4
 * to 20 ASCII letters and digits containing both kinds. In reset mode it must also match the
 * confirm field, which registration hides. Before sending, the password is RSA-encrypted with a
 * public key held by EncRSA. If no key is stored yet, getPubDataApi fetches one and then calls
 * registerSetPwdApi itself, so the request is only built after the key is set. On success, a reset
 * simply closes the page, while registration stores the returned phone number and user id and
 * opens RegSucceedActivity. With any other flag value the complete button validates the input but
 * sends nothing.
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
import android.widget.RelativeLayout;

import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.AppUpdateUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.Utils;
import com.albeza.albeza_shop_asbplus.R;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.TitleBar;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认新密码界面
 */
public class SetPwdActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_pwd;
	private EditText et_pwdConfirm;
	private LinearLayout ll_pwd_confirm;
	private ImageView iv_showPwd;
	private ImageView iv_showPwdConfirm;
	private Button btn_complete;
	private TitleBar titleBar;

	private String intentFlag;
	private String pwd, pwdConfirm;
	private String code;
	private String phone;
	private RelativeLayout layout_samename_err_container;
	String url = null;
	private String encPwd;
	/** 接收上一个页面传过来的mPhoneDealValue的值 */
	private String mPhoneDealContent = "";

	@Override
	protected void initView() {
		// 获取intent值
		if (bundle != null) {
			// This flag also decides the title, which fields are shown, whether the confirm check
			// runs, and which URL is called.
			intentFlag = bundle.getString("intent_flag");// 注册 或者 重置密码，这里根据这个参数来判断界面的显示
			code = bundle.getString("code");
			phone = bundle.getString("phone");
			// This value is sent encrypted as the mobile number during registration, replacing the
			// plain phone number.
			mPhoneDealContent = bundle.getString("phone_content_deal_value");
		}
		titleBar = getViewById(R.id.title_bar);
		et_pwd = getViewById(com.albeza.albeza_shop.R.id.et_pwd);
		et_pwdConfirm = getViewById(com.albeza.albeza_shop.R.id.et_pwd_confirm);
		ll_pwd_confirm = getViewById(com.albeza.albeza_shop.R.id.ll_pwd_confirm);
		iv_showPwd = getViewById(com.albeza.albeza_shop.R.id.iv_show_pwd);
		iv_showPwdConfirm = getViewById(com.albeza.albeza_shop.R.id.iv_show_pwd_confirm);
		btn_complete = getViewById(com.albeza.albeza_shop.R.id.btn_complete);
		layout_samename_err_container = getViewById(com.albeza.albeza_shop.R.id.layout_samename_err_container);

		// With a null or unknown flag, neither branch runs and the layout keeps its defaults.
		if ("reset_pwd".equals(intentFlag)) {// 忘记密码界面的重置密码，layout_samename_err_container显示
			titleBar.setTitleText("忘记密码");
			layout_samename_err_container.setVisibility(View.VISIBLE);
		} else if ("register".equals(intentFlag)) {// 注册的密码设置，layout_samename_err_container显示
			// The hidden confirm field is why onClick skips the comparison when registering.
			ll_pwd_confirm.setVisibility(View.GONE);// 密码设置页面不需要确认密码
			titleBar.setTitleText("设置密码");
			layout_samename_err_container.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void eventOnClick() {
		titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenSwitch.finish(mContext);
			}
		});
		iv_showPwd.setOnClickListener(this);
		iv_showPwdConfirm.setOnClickListener(this);
		btn_complete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case com.albeza.albeza_shop.R.id.iv_show_pwd:
				modifySelect(iv_showPwd, et_pwd);
				break;
			case com.albeza.albeza_shop.R.id.iv_show_pwd_confirm:
				modifySelect(iv_showPwdConfirm, et_pwdConfirm);
				break;
			case com.albeza.albeza_shop.R.id.btn_complete:
				pwd = et_pwd.getText().toString().trim();
				if (TextUtils.isEmpty(pwd)) {
					showToast("请输入密码");
					return;
				} else if (!ABRegUtil.isRegiest(pwd, "^(?=[a-zA-Z0-9]*(?:[a-zA-Z][0-9]|[0-9][a-zA-Z]))[a-zA-Z0-9]{4,20}$")) {
					showToast("请输入4到20位登陆密码，需包含数字和字母");
					return;
				}

				// Both fields are trimmed, so leading or trailing spaces never cause a mismatch.
				pwdConfirm = et_pwdConfirm.getText().toString().trim();
				// 注册时确认密码栏被隐藏，不做比较
				if (!"register".equals(intentFlag) && !pwd.equals(pwdConfirm)) {
					showToast("两次输入的密码不一致");
				} else {
					if ("reset_pwd".equals(intentFlag)) {// forget_pwd
						// An empty key means no public key has been fetched yet; getPubDataApi
						// fetches it and then continues with registerSetPwdApi.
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
				}
				break;
		}
	}

	/** 注册 设置密码 */
	private void registerSetPwdApi() {
		// mobile and code come from the bundle; the register branch below replaces mobile with the
		// encrypted value.
		Map<String, String> params = ApiUtil.getParams();
		params.put("mobile", phone);
		params.put("code", code);

		if ("register".equals(intentFlag)) {// 注册流程
			url = ApiUtil.register_url;
			params.put("type", "100010");
			params.put("mobile", Utils.EncPassData(mPhoneDealContent));// 手机号加密传过去
			params.put("flag", "1");

		} else if ("reset_pwd".equals(intentFlag)) {// 忘记密码流程

			url = ApiUtil.update_pwd_url;
			params.put("type", "100021");// 重置登录密码
		}
		// If encryption throws or returns an empty string, no request is sent. The dismiss also
		// closes a dialog left open when this method was called from getPubDataApi.
		try {
			encPwd = EncRSA.EncPass(pwd);
		} catch (Exception e) {
			e.printStackTrace();
			encPwd = null;
		}
		if (TextUtils.isEmpty(encPwd)) {
			dismissProgressDialog();
			showToast("密码加密失败");
			return;
		}
		params.put("password", encPwd);
		showProgressDialog();
		OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<String>() {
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
				// When parsing fails, the response is dropped without a message; the dialog has
				// already been dismissed.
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
							JSONObject mJsonObject = new JSONObject(response);
							JSONObject body = mJsonObject.getJSONObject("body");
							// The stored user is cleared first, then refilled with the mobile
							// phone and user id from the response body and saved.
							UserData.removeUserInfo();
							UserData userData = UserData.getUserDataInSP();
							userData.setPhone(body.getString("mobilephone"));
							userData.setUserId(body.getString("user_id"));
							userData.saveUserInfo();
							bundle = new Bundle();
							// The encrypted password, not the plain one, is handed to the success
							// page under "u_mm".
							bundle.putString("u_mm", encPwd);
							goActivity(RegSucceedActivity.class, bundle);     //注册成功页面
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Closes the page after either successful flow.
					finish();
				}else {
					showToast(jsonHeader.getHeader().getErrMsg());
				}
			}
		}, url);
	}
 /** 获取公钥 */
	private void getPubDataApi() {
		Map<String, String> params = ApiUtil.getParams();
		showProgressDialog();
		OkHttpClientManager.postAsyn(ApiUtil.get_pub_data, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				LogUtils.d("getPubData  onError : ");
				showToast(getString(R.string.network_err));
			}
			@Override
			public void onResponse(String response) {
				LogUtils.d("response  : " + response);
				JSONObject header = null;
				try {
					JSONObject mJsonObject = new JSONObject(response);
					header = mJsonObject.getJSONObject("header");
					boolean succeed = header.getBoolean("succeed");
					if (succeed) {
						// getInt and getString throw JSONException when a field is absent, so the
						// key below is set only if every earlier field is present. The update
						// details are kept in static fields of AppUpdateUtil.
						AppUpdateUtil.downFlag = String.valueOf(mJsonObject.getInt("downFlag"));
						AppUpdateUtil.downloadUrl = mJsonObject.getString("downloadUrl");
						AppUpdateUtil.verDesc = mJsonObject.getString("verDesc");
						EncRSA.setRSAKey(mJsonObject.optString("loginPubkey"));
						mJsonObject.getString("lowestVersion");
						mJsonObject.getString("version");
						// The progress dialog stays open here and is dismissed by
						// registerSetPwdApi or its callbacks.
						registerSetPwdApi();
                    } else {
						showToast(header.getString("errMsg"));
						dismissProgressDialog();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// On a JSON error the dialog closes but no message is shown.
					dismissProgressDialog();
				}
			}
		}, ApiUtil.get_pub_data);
	}

	/**
	 * The icon's selected state tracks whether the text is shown. Selecting it shows the text in
	 * plain form, and deselecting it masks the text again.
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

	@Override
	protected int getLayoutId() {
		return com.albeza.albeza_shop.R.layout.activity_register_set_pwd;
	}

}
