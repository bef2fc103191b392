/*
 * Drives the phone-verification step for registration or password reset. The user types a phone
 * number on a secure keyboard, enters an image code, requests an SMS code, then submits it. The
 * phone number is not read from the field's text but rebuilt from a list of key codes that the
 * keyboard callbacks keep in step with the field. intentFlag, read at startup, picks the "type"
 * sent with both requests. A 60-second timer locks the SMS button after each request and is cut
 * short on failure, and a successful submit hands the server's body and the phone data to
 * SetPwdActivity3.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.SpanUtils;
import com.albeza.albeza_shop.utils.Utils;
import com.albeza.albeza_shop.view.keyboard.SecurityEditText;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_phone;
	private SecurityEditText et_security_phone;
	/**
	 * Holds one string per key pressed, namely the key's char as its integer code. For example,
	 * '5' is stored as "53", and entries are kept in typing order.
	 */
	private ArrayList<String> mContentPhonesDealLists;
	private String phone;
	private TextView tv_Login;
	private TextView tv_getCaptcha;
	private CheckedTextView checked_agreement;// 同意协议选择框
	private TextView tv_xy;// 用户协议
	private TextView tv_agreement2;
	private Button btn_next;//下一步
	private EditText et_captcha;
	private LinearLayout ll_xy;//协议相关
	private String intentFlag;
	private CountDownTimer mCountDownTimer;
	private ImageView ivewCode;// 图形验证码
	private EditText etImagecode;// 图形验证码输入框
	/**
	 * Holds the key paired with the current image code. It is replaced each time the image reloads
	 * and is sent as "key" with the SMS request.
	 */
	private String uuid = "";
	/**
	 * Static, so its value outlives this activity instance. It is set when the checkbox is toggled
	 * and when the agreement dialog is accepted.
	 */
	public static boolean isAgree = false;
	//安全键盘处理后的手机号数据
	private String mContentPhonesDealValue="";

	@Override
	protected int getLayoutId() {

		return R.layout.activity_register2;
	}

	@Override
	protected void initView() {
		//清除用户登录信息
        UserData.removeUserInfo();
        if (null!=bundle){
			// If bundle is null, intentFlag stays null and both requests omit the "type"
			// parameter.
			intentFlag = bundle.getString("intent_flag");
		}
		et_phone = (EditText) getViewById(R.id.et_phone);//手机号
		etImagecode = (EditText) getViewById(R.id.etxt_imagecode);//图形验证码
		et_captcha = (EditText) getViewById(R.id.et_captcha);//短信验证码
		ivewCode = (ImageView) getViewById(R.id.ivew_code);//图形验证码
		tv_Login = (TextView) getViewById(R.id.txt_login);//返回登录页
		tv_getCaptcha = (TextView) getViewById(R.id.tv_get_captcha);// 获取验证码
		checked_agreement = (CheckedTextView) getViewById(R.id.cb_xy);// 选择协议
		tv_xy = (TextView) getViewById(R.id.tv_xy);// 用户协议
		tv_agreement2=(TextView) getViewById(R.id.tv_xy2); // 隐私政策
		ll_xy = (LinearLayout) getViewById(R.id.ll_xy);
		btn_next = (Button) getViewById(R.id.btn_next_step);// 下一步

		et_security_phone=(SecurityEditText) getViewById(R.id.et_security_phone);
		// Runs for 60 s with one tick per second. onTick shows whole seconds left, so 42000 ms
		// gives "(42)". onFinish re-enables the button that onClick disabled.
		mCountDownTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				tv_getCaptcha.setBackgroundResource(R.drawable.next_btn_smsbg_unselect);
				tv_getCaptcha.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
			}
			@Override
			public void onFinish() {
				tv_getCaptcha.setBackgroundResource(R.drawable.next_btn_smsbg_yellow_select);
				tv_getCaptcha.setText("获取验证码");
				tv_getCaptcha.setEnabled(true);
			}
		};
		// Sets uuid and loads the first image before any request can send them.
		refreshImagecode();
	}

	@Override
	protected void eventOnClick() {
		tv_getCaptcha.setOnClickListener(this);
		ivewCode.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		checked_agreement.setOnClickListener(this);
		tv_xy.setOnClickListener(this);
		tv_agreement2.setOnClickListener(this);
		tv_Login.setOnClickListener(this);
		initSecurityData();
	}

	/**
	 * 安全键盘输入数据集合初始化及按键回调监听
	 */
	private void initSecurityData() {

		mContentPhonesDealLists = new ArrayList<>();

		et_security_phone.setOnSecuKeyEventListener(new SecurityEditText.OnSecuKeyEventListener() {
			@Override
			public void onDeleteClick(int primaryCode, int startSelection) {
				// The delete callback arrives after the field has already lost a character, so a
				// list in step with the field is one entry longer than the text.
				if (mContentPhonesDealLists!=null && mContentPhonesDealLists.size()>0) {
					// Any other size means the text changed without the secure keys, so both the
					// field and the list are wiped.
					if (!isSecurityDeleteClick()) {
						showToast("手机号输入异常，请用安全键盘进行输入");
						clearSecurityInputAllData();
						return;
					}
					// Removes the entry just before the cursor. With 4 entries and the cursor at
					// 2, index 1 goes; with the cursor at 0, the first entry goes.
					if (startSelection>=1) {
						//没有删完
						mContentPhonesDealLists.remove(startSelection-1);
					}else {
						//删完
						mContentPhonesDealLists.remove(startSelection);
					}
				}
			}
			@Override
			public void onKeyRelValue(int primaryCode, char keyMapValue) {
				// The key callback sees the new character already in the field but not yet in the
				// list. For example, field "138" must match a list of 2 entries.
				if (!isSecurityRealValueClick()) {
					showToast("手机号输入异常，请用安全键盘进行输入");
					clearSecurityInputAllData();
					return;
				}
				mContentPhonesDealLists.add((int) keyMapValue+"");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_next_step:
				// Passing 2 makes every failing check show its message.
				if (checkWidget(2))
					registerApi();
				break;
			case R.id.cb_xy:
				// CheckedTextView does not toggle itself on click, so the state is flipped here
				// and mirrored into isAgree.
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
			case R.id.tv_get_captcha:
				// The phone is rebuilt from the key list. The pattern needs 11 digits starting
				// with 1.
				phone = getPhoneBySecuEtContent();
				if (!ABRegUtil.isRegiest(phone, "^[1][0-9]\\d{9}$")) {
					showToast(getString(R.string.reg_input_phone_hint));
					return;
				}
				if (TextUtils.isEmpty(etImagecode.getText().toString())) {
					showToast(getString(R.string.please_input_iamgecode));
					return;
				}
				// The button is locked and the countdown starts before the reply arrives. The
				// callbacks release it on any failure.
				tv_getCaptcha.setTextColor(getResources().getColor(R.color.gray_text_color_3));
				tv_getCaptcha.setEnabled(false);
				mCountDownTimer.start();
				getCaptchaApi();
				break;
			case R.id.ivew_code:
				refreshImagecode();
				break;
			case R.id.txt_login:
				finish();
				break;
		}
	}


	/**
	 * 获取验证码
	 */
	private void getCaptchaApi() {
		Map<String, String> params = ApiUtil.getParams();
		params.put("mobile_no", phone);
		params.put("pic_code", etImagecode.getText().toString());
		params.put("key", uuid);
		// The two checks are independent, so any other intentFlag sends no type.
		if ("reset_pwd".equals(intentFlag)) {
			params.put("type", "100021");
		}
		if ("register".equals(intentFlag)) {
			params.put("type", "100010");
		}
		params.put("service_type", "0");
		// hmac is the MD5 of the phone with a fixed suffix appended.
		String code = Md5.encode(phone + "<HMAC_SALT>");
		params.put("hmac", code);
		NetUtil.getInstance().getMsgCodeHttp(params, new NetUtil.NetCallback<String>() {
			@Override
			public void onError(String errorCode, Exception e) {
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
					JSONObject jsonobject = new JSONObject(response);
					JSONObject object = jsonobject.getJSONObject("header");
					boolean result = object.getBoolean("succeed");
					// On failure the server's errMsg is shown and a fresh image loads, so the next
					// request pairs a new uuid with a new picture.
					if (result) {
						showToast("获取验证码成功");
					} else {
						refreshImagecode();
						showToast(object.getString("errMsg"));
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
		uuid = Utils.getUUID();
		// The image URL is the base plus uuid, so the picture the user reads belongs to this uuid.
		ImageLoaderUtils.loadBackground(ApiUtil.card_createpiccode_url + uuid, ivewCode, 0, 0);
	}

	private void finishCountDownTimer() {
		mCountDownTimer.cancel();
		// cancel does not call onFinish. Calling it directly restores the button text, background
		// and enabled state at once.
		mCountDownTimer.onFinish();
	}

	/**
	 * 注册
	 */
	private void registerApi() {
		showProgressDialog();
		Map<String, String> params = ApiUtil.getParams();
		// This relies on mContentPhonesDealValue having been refreshed by the checkWidget call
		// that precedes every registerApi call.
		String mEncodeData= Utils.EncPassData(mContentPhonesDealValue);
		params.put("mobile", mEncodeData);
		params.put("flag", "1");
		params.put("code", et_captcha.getText().toString());
		if ("reset_pwd".equals(intentFlag)) {
			params.put("type", "100021");
		} else if ("register".equals(intentFlag)) {
			params.put("type", "100010");
		}
		NetUtil.getInstance().registerApiHttp(params, new NetUtil.NetCallback<String>() {
			@Override
			public void onError(String errorCode, Exception e) {
				dismissProgressDialog();
				LogUtils.d("registerApi onError : ");
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				LogUtils.d("register : onResponse = " + response);
				try {
					Gson gson = new Gson();
					JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
					// A missing header is rethrown as a JSONException. It is caught below and only
					// logged, so the user sees no message.
					if (jsonHeader == null || jsonHeader.getHeader() == null) {
						throw new JSONException("empty header");
					}
					if (jsonHeader.getHeader().getSucceed()) {
						JSONObject jsonobject = new JSONObject(response);
						// The body is read as a plain string and forwarded as "code".
						String code = jsonobject.getString("body");
						Bundle bundle = new Bundle();
						bundle.putString("intent_flag", intentFlag);
						bundle.putString("phone", phone);
						bundle.putString("code", code);
						bundle.putString("phone_content_deal_value",mContentPhonesDealValue);
						goActivity(SetPwdActivity3.class, bundle);
						// The activity is finished so that going back from SetPwdActivity3 skips
						// this screen.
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
		// Stops ticks so they no longer update tv_getCaptcha after the activity is gone.
		mCountDownTimer.cancel();
		super.onDestroy();
	}

	/**
	 * A flag of 1 silences the phone, SMS-code and agreement messages. The image-code message
	 * shows regardless, and onClick always passes 2.
	 */
	private boolean checkWidget(int flag) {
		// This call also refreshes mContentPhonesDealValue for registerApi.
		phone = getPhoneBySecuEtContent();
		if (!ABRegUtil.isRegiest(phone.trim(), "^[1][0-9]\\d{9}$")) {
			if (1 != flag)
				showToast(getString(R.string.reg_input_phone_hint));
			return false;
		}
		if (TextUtils.isEmpty(etImagecode.getText().toString())) {
			showToast(getString(R.string.please_input_iamgecode));
			return false;
		}
		if (TextUtils.isEmpty(et_captcha.getText().toString().trim())) {
			if (1 != flag)
				showToast(getString(R.string.input_captcha));
			return false;
		}
		// Agreement is only enforced when registering; a password reset skips it.
		if (!checked_agreement.isChecked() && "register".equals(intentFlag)) {
			if (1 != flag)
				showPerDialog();
			return false;
		}
		return true;
	}
	private void showPerDialog() {
		// Builds grey lead-in text followed by two blue clickable links that open the agreement
		// pages in WebViewActivity.
		String tip = String.format("感谢您使用%s，我们依据最新的法律要求，注册请阅读并同意 ", getResources().getString(R.string.lib_app_name));
		SpannableStringBuilder ssb = new SpanUtils()
				.append(tip).setForegroundColor(getResources().getColor(R.color.huise)).setFontSize(13, true)
				.append(getString(R.string.agreement_common_text)).setSpans(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						Bundle bundle = new Bundle();
						bundle.putString("url", mContext.getString(R.string.useragreement));
						bundle.putString("title", "用户协议");
						goActivity(WebViewActivity.class, bundle);
					}

					// The empty override stops ClickableSpan from applying its default link colour
					// and underline, so the colours set through SpanUtils stay.
					@Override
					public void updateDrawState(TextPaint ds) {
					}
				})
				.setForegroundColor(getResources().getColor(R.color.color_0774E4)).setFontSize(13, true)
				.append("及")
				.setForegroundColor(getResources().getColor(R.color.color_999999)).setFontSize(13, true)
				.append(getString(R.string.agreement_text2)).setSpans(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						Bundle bundle2 = new Bundle();
						bundle2.putString("url",mContext.getString(R.string.privacyagreement));
						bundle2.putString("title", "隐私政策");
						goActivity(WebViewActivity.class, bundle2);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
					}
				}).setForegroundColor(getResources().getColor(R.color.color_0774E4)).setFontSize(13, true)
				.create();
		// Declining leaves the box unchecked and registers nothing. Agreeing checks the box and
		// calls registerApi directly, because the other checks have already passed.
		DialogUtil.getDoubleCustomDialog(mContext, R.string.permisstitle2, ssb, R.string.nodisagree, R.string.registeragreetxt2, new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isAgree = true;
				checked_agreement.setChecked(isAgree);
				registerApi();
			}
		}).show();
	}
	/*** 安全键盘回调专用处理start ***/
	/**
	 * 该安全键盘输入回调是否是点击真实手机号键盘按键的回调
	 */
	private boolean isSecurityRealValueClick(){
		// The comparison runs before the list is updated, hence length minus one.
		return (mContentPhonesDealLists!=null && mContentPhonesDealLists.size()==getPhoneInputBySecuEtContent().length()-1);
	}
	/**
	 * 该安全键盘输入回调是否是点击删除手机号键盘按键的回调
	 */
	private boolean isSecurityDeleteClick(){
		// The comparison runs before the entry is removed, hence length plus one.
		if (mContentPhonesDealLists!=null && mContentPhonesDealLists.size()==getPhoneInputBySecuEtContent().length()+1) {
			LogUtils.d("==getLoginPhoneBySecuEtContent()"+getPhoneInputBySecuEtContent()+"==mLoginContentPhoneDealLists:"+mContentPhonesDealLists.toString());
			return true;
		}
		return false;
	}
	/**
	 * 清空安全键盘相关存放数据
	 */
	private void clearSecurityData(){
		if (mContentPhonesDealLists!=null) {
			mContentPhonesDealLists.clear();
		}
	}
	/**
	 * 清空安全键盘相关所有数据,包括输入值
	 */
	private void clearSecurityInputAllData(){
		// Empties the field and then the list, so both stay in step at zero.
		setPhoneInputBySecuEtContent("");
		clearSecurityData();
	}
	/**
	 *  安全键盘调用系统输入实际手机号值
	 */
	private void setPhoneInputBySecuEtContent(String strValue){
		et_security_phone.setText(strValue);
	}
	/**
	 * 获取安全键盘调用系统最后实际手机号值
	 */
	private String getPhoneInputBySecuEtContent(){
		// The text is trimmed, so surrounding spaces do not count toward the length comparisons.
		return  et_security_phone.getText().toString().trim();
	}
	/**
	 * 开启安全键盘后获取手机号内容
	 */
	private String getPhoneBySecuEtContent(){
		// Side effect: this keeps mContentPhonesDealValue in step with the returned phone, since
		// both come from the same list.
		mContentPhonesDealValue= getPhoneDealData();
		return getPhoneByAsciiList();
	}
	private String getPhoneByAsciiList(){
		return Utils.ArrayListToString(mContentPhonesDealLists);
	}
	/**
	 * 获取安全键盘最后结果数据
	 */
	private String getPhoneDealData(){
		return Utils.asciiDataList(mContentPhonesDealLists);
	}
	/*** 安全键盘回调专用处理end ***/
}
