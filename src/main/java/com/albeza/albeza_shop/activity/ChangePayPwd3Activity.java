package com.albeza.albeza_shop.activity;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.utils.ScreenSwitch;

/**
 * 修改支付密码 第三步: confirms the new password of the "pwd" extra, commits it and returns to
 * the settings screen.
 */
public class ChangePayPwd3Activity extends SetPayPwd2Activity {

    @Override
    protected String getTitleText() {
        return getString(R.string.change_pay_pwd);
    }

    @Override
    protected void onCommitted() {
        ScreenSwitch.clearTopActivity(mContext, SetupActivity.class, null);
        finish();
    }
}
