/*
 * Runs the phone-verification step of sign-up. The user types a phone number and the text from a
 * picture code, requests an SMS code, and then submits that code. The picture is loaded from a URL
 * ending in a fresh UUID, and the same UUID is sent as "key" with the SMS request. Requesting a
 * code disables the button for a 60-second countdown, and every failure path ends the countdown
 * early so the user can retry. On success the server's body string, the phone and intentFlag are
 * passed to SetPwdActivity2.
 */
package com.albeza.albeza_shop.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.LoginActivity2;
import com.albeza.albeza_shop.activity.SetPwdActivity2;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.Utils;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {

	private TextView tv_getCaptcha;
	private EditText et_phone;
	private EditText et_captcha;
	private Button btn_next;
	private EditText etImagecode;
	private ImageView ivewCode;
	//默认为注册
	private String intentFlag = "register";
	/**
	 * Ties the picture code shown to the value sent as "key". It is replaced every time
	 * refreshImagecode runs.
	 */
	private String uuid = "";
	private CountDownTimer mCountDownTimer;
	private String phone;

	public static RegisterFragment getInstance() {
		return new RegisterFragment();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_register;
	}


	@Override
	protected void initView() {
		et_phone = (EditText) getViewById(R.id.et_phone);
		etImagecode = (EditText) getViewById(R.id.etxt_imagecode);
		ivewCode = (ImageView) getViewById(R.id.ivew_code);
		et_captcha = (EditText) getViewById(R.id.et_captcha);
		tv_getCaptcha = (TextView) getViewById(R.id.tv_get_captcha);
		btn_next = (Button) getViewById(R.id.btn_next_step);

		// Counts 60 seconds in one-second steps. The label shows whole seconds left, for example
		// 59000 ms / 1000 = 59.
		mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				tv_getCaptcha.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
			}

			@Override
			public void onFinish() {
				// The timer can finish after the fragment is detached, and getResources on a
				// detached fragment throws, so the reset is skipped in that case.
				if (!isAdded()) {
					return;
				}
				tv_getCaptcha.setBackgroundResource(R.drawable.next_btn_smsbg_select);
				tv_getCaptcha.setTextColor(getResources().getColor(R.color.white));
				tv_getCaptcha.setText("获取验证码");
				tv_getCaptcha.setEnabled(true);
			}
		};

		refreshImagecode();
	}

	@Override
	public void onDestroyView() {
		// Cancelled here so ticks do not keep writing into views that have been released.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		super.onDestroyView();
	}

	@Override
	protected void eventOnClick() {
		tv_getCaptcha.setOnClickListener(this);
		ivewCode.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.tv_get_captcha:
				phone = et_phone.getText().toString().trim();
				// Matches exactly 11 digits beginning with 1: the literal 1, one digit from 0 to
				// 9, then nine more digits.
				String regex = "^[1][0-9]\\d{9}$";
				if (!ABRegUtil.isRegiest(phone, regex)) {
					showToast(getString(R.string.reg_input_phone_hint));
					return;
				}
				if (TextUtils.isEmpty(etImagecode.getText().toString())) {
					showToast(getString(R.string.please_input_iamgecode));
					return;
				}
				// The button is disabled and the timer started before the request, so repeated
				// taps cannot send duplicate requests. The failure callbacks re-enable it through
				// finishCountDownTimer.
				tv_getCaptcha.setBackgroundResource(R.drawable.captcha_bg_select);
				tv_getCaptcha.setEnabled(false);
				mCountDownTimer.start();

				getCaptchaApi();

				break;
			case R.id.btn_next_step:

				// Flag 2 shows a toast for each failed check. With flag 1, every check except the
				// picture-code check fails silently.
				if (checkWidget(2)) {
					registerApi();
				}
				break;
			case R.id.ivew_code:
				refreshImagecode();
				break;
			default:
				break;
		}
	}

	private void getCaptchaApi() {

		Map<String, String> data = ApiUtil.getParams();
		data.put("mobile_no", phone);
		data.put("pic_code", etImagecode.getText().toString());
		data.put("key", uuid);
		// The type code follows intentFlag. If the flag matches neither value, no "type" is sent.
		if ("reset_pwd".equals(intentFlag)) {
			data.put("type", "100021");
		}
		if ("register".equals(intentFlag)) {
			data.put("type", "100010");
		}
		data.put("service_type", "0");
		// hmac is the MD5 of the phone number followed by a fixed suffix, computed from the same
		// phone value that is sent as mobile_no.
		data.put("hmac", Md5.encode(phone + "HMAC_SALT_PLACEHOLDER"));

		NetUtil.getInstance().getMsgCodeHttp(data, new NetUtil.NetCallback<String>() {
			@Override
			public void onError(String msg, Exception e) {
				dismissProgressDialog();
				LogUtils.d("registerApi onError : ");
				showToast(getString(R.string.network_err));
				finishCountDownTimer();
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				LogUtils.d("register : onResponse = " + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONObject json_header = jsonObject.getJSONObject("header");
					if(json_header.getBoolean("succeed")){
						showToast("获取验证码成功");
					}else{
						// A rejected request loads a new picture and key, so the user retries with
						// a fresh picture code.
						refreshImagecode();
						showToast(json_header.getString("errMsg"));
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

	private void refreshImagecode() {
		// The new UUID is both appended to the image URL and kept as the key sent with the SMS
		// request, so the two always match.
		uuid = Utils.getUUID();

		ImageLoaderUtils.loadBackground(ApiUtil.card_createpiccode_url + uuid, ivewCode, 0, 0);
	}

	/**
	 * cancel stops further ticks, and calling onFinish directly restores the button at once
	 * instead of after the remaining seconds.
	 */
	private void finishCountDownTimer() {
		mCountDownTimer.cancel();
		//计时结束回调
		mCountDownTimer.onFinish();
	}

	private void registerApi() {
		showProgressDialog();
		Map<String, String> data = ApiUtil.getParams();
		// The phone is read again here, so the number submitted is whatever the field holds now,
		// even if it was edited after the code was requested.
		phone = et_phone.getText().toString().trim();
		data.put("mobile", phone);
		data.put("code", et_captcha.getText().toString());
		if ("reset_pwd".equals(intentFlag)) {
			data.put("type", "100021");
		} else if ("register".equals(intentFlag)) {
			data.put("type", "100010");
		}
		NetUtil.getInstance().registerApiHttp(data, new NetUtil.NetCallback<String>() {
			@Override
			public void onError(String msg, Exception e) {
				dismissProgressDialog();
				LogUtils.d("registerApi onError : ");
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				LogUtils.d("register : onResponse = " + response);
				try {
					JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
					// Gson returns null for empty input, and a reply without a header would fail
					// on the calls below, so both cases are handled as a network error.
					if (jsonHeader == null || jsonHeader.getHeader() == null) {
						showToast(getString(R.string.network_err));
						return;
					}
					if(!jsonHeader.getHeader().getSucceed()){
						showToast(jsonHeader.getHeader().getErrMsg());
						return;
					}

					JSONObject jsonObject = new JSONObject(response);
					// The server's "body" string, not the SMS code the user typed, is what
					// SetPwdActivity2 receives as "code".
					String code = jsonObject.getString("body");
					Bundle bundle = new Bundle();
					bundle.putString("intent_flag", intentFlag);
					bundle.putString("phone", phone);
					bundle.putString("code", code);
					goActivity(SetPwdActivity2.class, bundle);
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

	/**
	 * Checks the phone format, the picture code, the SMS code and agreement acceptance in that
	 * order, and stops at the first failure. Agreement is read from the static
	 * LoginActivity2.isAgree.
	 */
	private boolean checkWidget(int flag) {
		String regex = "^[1][0-9]\\d{9}$";
		if (!ABRegUtil.isRegiest(et_phone.getText().toString().trim(), regex)) {
			if (1 != flag) {
				showToast(getString(R.string.reg_input_phone_hint));
			}
			return false;
		}

		if (TextUtils.isEmpty(etImagecode.getText().toString())) {
			showToast(getString(R.string.please_input_iamgecode));
			return false;
		}

		if (TextUtils.isEmpty(et_captcha.getText().toString().trim())) {
			if (1 != flag) {
				showToast(getString(R.string.input_captcha));
			}
			return false;
		}
		if (!LoginActivity2.isAgree) {
			if (1 != flag) {
				showToast(getString(R.string.reg_xieyi_hint));
			}
			return false;
		}
		return true;
	}

}
