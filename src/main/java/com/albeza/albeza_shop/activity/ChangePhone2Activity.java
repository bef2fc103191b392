/*
 * Second step of a phone-number change: the user types a new number in a custom keyboard field,
 * asks for an SMS code, and submits that code to switch the account's number. Besides the visible
 * text, the key listener keeps a list of the numeric code of each typed character. That list, not
 * the text, is what becomes the encrypted "newMobile" parameter. Requesting a code records the
 * phone and starts a 60-second countdown that disables the button. Submitting is refused unless
 * the field still equals that recorded phone. On success the stored phone is updated, an exit
 * broadcast is sent and LoginActivity opens.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.Utils;
import com.albeza.albeza_shop.view.keyboard.SecurityEditText;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.LabelEditText;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhone2Activity extends BaseActivity implements View.OnClickListener {
	
	LabelEditText et_phone,ed_code;
	Button btnMsgCode;
	private CountDownTimer mCountDownTimer;
	String phone;
	/**
	 * Encrypted login password from ChangePhone1Activity, sent unchanged as "pwd" in the update
	 * request.
	 */
	String encPwd;
	private SecurityEditText et_changephone_security_phone;
	// 处理新手机号码的内容
	private ArrayList<String>mChangePhoneContentPhoneDealLists;
	private String mChangePhoneContentPhoneDealValue = "";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_changephone2;
	}

	@Override
	protected void initView() {
		// The value comes from the bundle that ChangePhone1Activity passes to goActivity under
		// "encPwd".
		encPwd = bundle.getString("encPwd");
		et_phone = (LabelEditText) getViewById(R.id.et_phone);
		ed_code = (LabelEditText) getViewById(R.id.et_msgcode);
		et_phone.getEditText().setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		ed_code.getEditText().setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		btnMsgCode = (Button) getViewById(R.id.btn_msg);
		et_changephone_security_phone = (SecurityEditText)getViewById(R.id.et_changephone_security_phone);
	}

	@Override
	protected void eventOnClick() {
		btnMsgCode.setOnClickListener(this);
		getViewById(R.id.btn_next).setOnClickListener(this);
		// Runs 60000 ms with a tick every 1000 ms. Integer division shows whole seconds, so 45500
		// ms left displays "(45)".
		mCountDownTimer= new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				btnMsgCode.setText("获取验证码(" + (millisUntilFinished / 1000) + ")");
			}

			@Override
			public void onFinish() {
				btnMsgCode.setText("获取验证码");
				btnMsgCode.setEnabled(true);
			}
		};

		initSecurityEditTextData();
	}

	/**
	 * 设置安全性EditText数据
	 */
	private void initSecurityEditTextData() {
		mChangePhoneContentPhoneDealLists = new ArrayList<>();
		et_changephone_security_phone.setOnSecuKeyEventListener(new SecurityEditText.OnSecuKeyEventListener() {
			@Override
			public void onDeleteClick(int keyCode, int start) {
				// Keeps the code list in step with deletions. With the cursor at start 3, the
				// entry at index 2 is removed; at start 0 the first entry is removed. An empty
				// list is left alone.
				if (mChangePhoneContentPhoneDealLists != null && mChangePhoneContentPhoneDealLists.size() > 0) {
					if (start >=1) {
						mChangePhoneContentPhoneDealLists.remove(start - 1);
					} else {
						mChangePhoneContentPhoneDealLists.remove(start);
					}
				}
			}

			// Appends the character's numeric value as a string, so typing '1' adds "49". New
			// entries always go at the end of the list.
			@Override
			public void onKeyRelValue(int keyCode, char mchar) {
				// 保存字符的ASCII值
				mChangePhoneContentPhoneDealLists.add("" + (int) mchar);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_msg:
				// The phone field is set only here, so the number submitted later is the one the
				// code was requested for.
				phone = getChangePhoneBySecuEtContent();
				// Accepts 11 digits starting with 1. Anything else stops before any request is
				// sent or the countdown starts.
				if (!ABRegUtil.isRegiest(phone, "^[1][0-9]\\d{9}$")) {
					showToast("不是正确的手机号");
					return;
				}
				getMsgCode();
				// Disabled while the countdown runs so another tap cannot send a second request;
				// onFinish enables it again.
				btnMsgCode.setEnabled(false);
				mCountDownTimer.start();
				break;
			case R.id.btn_next:
				if (!ABRegUtil.isRegiest(phone, "^[1][0-9]\\d{9}$")) {
					showToast("不是正确的手机号");
					return;
				}
				// If the number was edited after the code was requested, the code field is cleared
				// and the user has to request a new code.
				if (!phone.equals(getChangePhoneBySecuEtContent())) {
					ed_code.setEditContent("");
					showToast("请获取验证码");
					return;
				}

				reqUpdatePhone();
				break;
		}
	}

	private void getMsgCode() {
		Map<String, String> mapOkhttp = ApiUtil.getParams();
		mapOkhttp.put("mobile_no", phone);
		mapOkhttp.put("type", "100030");
		mapOkhttp.put("service_type", "1");
		// The hmac value is Md5.encode of the phone joined to a fixed string; "type" and
		// "service_type" are the same fixed values on every request from this screen.
		mapOkhttp.put("hmac", Md5.encode(phone + "HMAC_KEY_PLACEHOLDER"));

		NetUtil.getInstance().getMsgCodeHttp(mapOkhttp, new NetUtil.NetCallback<String>() {
			@Override
			public void onError(String errId, Exception e) {
				dismissProgressDialog();
				LogUtils.d("registerApi onError : ");
				showToast(getString(R.string.network_err));
				// Ending the countdown early enables the button again, so the user can retry after
				// a failed request.
				finishCountDownTimer();
			}

			@Override
			public void onResponse(String json) {
				dismissProgressDialog();
				LogUtils.d("register : onResponse = " + json);
				try {
					JSONObject object = new JSONObject(json);
					JSONObject header = object.getJSONObject("header");
					if (header.getBoolean("succeed")) {
						showToast("获取验证码成功");
					} else {
						showToast(header.getString("errMsg"));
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

	private void finishCountDownTimer() {
		mCountDownTimer.cancel();
		// cancel alone does not call onFinish, so it is called directly to restore the button text
		// and its enabled state.
		mCountDownTimer.onFinish();
	}


	// 发起修改手机号
	private void reqUpdatePhone() {
		Map<String, String> mapOkhttp = ApiUtil.getParams();


		mapOkhttp.put("code", ed_code.getEditContent());
		mapOkhttp.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		mapOkhttp.put("mobile", UserData.getUserDataInSP().getPhone());
		// The new number is built from the character-code list through Utils.asciiDataList and
		// Utils.EncPassData. The current number comes from the stored user data.
		mapOkhttp.put("newMobile", Utils.EncPassData(getChangePhonePhoneDealData()));
		mapOkhttp.put("flag", "1");
		mapOkhttp.put("pwd", encPwd);
		showProgressDialog();
		OkHttpClientManager.postAsyn(ApiUtil.my_update_phone_url, mapOkhttp, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				LogUtils.d("reqUpdatePhone : onResponse = " + response);
				dismissProgressDialog();
				try {
					Gson g = new Gson();
					JsonHeader jh = g.fromJson(response,JsonHeader.class);
					if (!jh.getHeader().getSucceed()) {
						showToast(jh.getHeader().getErrMsg());
						return;
					}
					//保存新手机号
					UserData.getUserDataInSP().setPhone(phone);
					// After setPhone, the new number is saved in the user data and in preferences,
					// both as "phone" and, through Utils.asciiData, as "l_p".
					UserData.getUserDataInSP().saveUserInfo();
					PreferenceUtils.saveParam("phone",UserData.getUserDataInSP().getPhone());
					PreferenceUtils.saveParam("l_p", Utils.asciiData(phone));
					//通知退出应用
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.cn.albeza.exit_app"));
					//重新登录
					Intent intent = new Intent(mContext, LoginActivity.class);
					// The login screen starts in a new task after the exit action has been
					// broadcast to any local receivers registered for it.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					showToast("修改手机号成功");
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.exception_getdata));
				}
			}
		}, ApiUtil.my_update_phone_url);
	}

	@Override
	protected void onDestroy() {
		// Stops ticks that would otherwise keep updating the button after the activity is gone.
		mCountDownTimer.cancel();
		super.onDestroy();
	}


	// 获取修改手机号码SecurityEditText的内容
	private String getChangePhoneBySecuEtContent() {
		// Trimmed text of the security field; compared with phone to catch edits made after a code
		// request.
		return et_changephone_security_phone.getText().toString().trim();
	}

	private void setChangePhoneBySecuEtContent(String strValue) {
		et_changephone_security_phone.setText(strValue);
	}

	// 获取修改手机号码处理好的数据   转换ASCII值
	private String getChangePhonePhoneDealData() {
		return  Utils.asciiDataList(mChangePhoneContentPhoneDealLists);
	}

	private String getChangePhonePhoneByAsciiList() {
		return Utils.ArrayListToString(mChangePhoneContentPhoneDealLists);
	}
}
