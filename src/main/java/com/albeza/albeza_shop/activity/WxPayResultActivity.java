/*
 * Shows a payment's amount and result code from the launch bundle and closes when the done button
 * is pressed.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.utils.MathUtil;

/**
 * 收款结果 of an h5-cashier order: the amount ("amountK") and the result code ("codeK").
 */
public class WxPayResultActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wx_pay_result;
    }

    @Override
    protected void initView() {
        TextView tv_amount = getViewById(R.id.tv_amount);
        TextView tv_code = getViewById(R.id.tv_code);
        // A missing amount is formatted from "0" and a missing code shows an empty result; the
        // amount carries the yuan sign.
        tv_amount.setText("￥" + MathUtil.twoNumber(bundle.getString("amountK", "0")));
        tv_code.setText("结果：" + bundle.getString("codeK", ""));
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.btn_done, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only finishes this screen; nothing is reported back to the caller.
                finish();
            }
        });
    }
}
