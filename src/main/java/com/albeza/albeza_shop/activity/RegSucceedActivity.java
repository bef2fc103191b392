package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.shop_library.utils.ScreenSwitch;

/**
 * Shown after registration; the button goes back to the login screen.
 */
public class RegSucceedActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reg_succeed;
    }

    @Override
    protected void initView() {
        TextView tv_reg_result = getViewById(R.id.tv_reg_result);
        String phone = UserData.getUserDataInSP().getPhone();
        tv_reg_result.setText(TextUtils.isEmpty(phone) ? "注册成功，请登录" : "账号" + phone + "注册成功，请登录");
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.btn_login, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenSwitch.clearTopActivity(mContext, LoginActivity.class, null);
                finish();
            }
        });
    }
}
