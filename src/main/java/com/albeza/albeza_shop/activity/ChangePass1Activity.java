/*
 * Step one of a password change: the user enters their current password. It is encrypted with
 * EncRSA and posted with the stored phone number to the validation endpoint. Only when the server
 * confirms it does ChangePass2Activity open; otherwise the server's message or a generic error is
 * shown.
 */
package com.albeza.albeza_shop.activity;

import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.LabelEditText;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

public class ChangePass1Activity extends BaseActivity implements View.OnClickListener{

	LabelEditText et_pwd;
	private String pwd;
	private String encPwd;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_change_pass1;
	}
	
	@Override
	protected void initView() {
		et_pwd=(LabelEditText) getViewById(R.id.et_pwd);
		// Sets a password text variation so the field is treated as a password.
		et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		et_pwd.getEditText().setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}
	@Override
	protected void eventOnClick() {
		getViewById(R.id.btn_next).setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		if(view.getId()==R.id.btn_next){
			//下一步
			pwd=et_pwd.getEditContent();
			// An empty entry shows a toast and no request is sent.
			if(!TextUtils.isEmpty(pwd)){
				reqValidationPwd();
			}else{
				showToast("请输入原密码");
			}
		}
	}
	/**
	 * 验证旧密码
	 */
	private void reqValidationPwd(){
        try
        {
            // The password is sent only in its EncRSA form.
            encPwd=EncRSA.EncPass(pwd);
        } catch (Exception e)
        {
            // If encryption throws, the user sees the generic error and nothing is posted.
            e.printStackTrace();
            showToast(getString(R.string.exception_getdata));
            return;
        }
        String URL = ApiUtil.my_validation_pwd_url;
		Map<String, String> params = ApiUtil.getParams();
		params.put("mobile", UserData.getUserDataInSP().getPhone());
		params.put("password", encPwd);

		showProgressDialog();
		OkHttpClientManager.postAsyn(URL, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}
			@Override
			public void onResponse(String response) {
				LogUtils.d("reqValidationPwd : onResponse = "+ response);
				dismissProgressDialog();
				try {
					Gson gson = new Gson();
					JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
					// A response that fails to parse, or has no header, throws here and is
					// reported through the generic error toast.
					if (jsonHeader.getHeader().getSucceed()) {
						goActivity(ChangePass2Activity.class);
					} else {
						showToast(jsonHeader.getHeader().getErrMsg());
					}
				}catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.exception_getdata));
				}
			}
		}, ApiUtil.my_update_pwd_url);
	}
}
