/*
 * Second step of a payment-password change: the user enters the new payment password in a grid.
 * Once the grid is full, ChangePayPwd3Activity opens with the entry under the "pwd" key. This
 * screen reuses the layout of ChangePayPwd1Activity but sets no hint text.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop_asbplus.R;
import com.albeza.shop_library.view.TitleBar;
import com.gridpasswordview.GridPasswordView;

public class ChangePayPwd2Activity extends BaseActivity {

    private TitleBar titleBar;
    private TextView tv_hint;
    private GridPasswordView passwordView;
    private Button btn_confirm;

    @Override
    protected int getLayoutId() {
        return com.albeza.albeza_shop.R.layout.activity_set_pay_pwd2;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        tv_hint = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_hint);
        passwordView = (GridPasswordView) getViewById(com.albeza.albeza_shop.R.id.pswView);
        btn_confirm = (Button) getViewById(com.albeza.albeza_shop.R.id.btn_confirm);

        titleBar.setTitleText(getString(com.albeza.albeza_shop.R.string.change_pay_pwd));
        // No confirm button is needed, because a full grid moves on by itself.
        btn_confirm.setVisibility(View.GONE);
    }

    @Override
    protected void eventOnClick() {

        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

            @Override
            public void onChanged(String psw) {

            }

            @Override
            public void onMaxLength(String psw) {
                Bundle bundle = new Bundle();
                // The entry is passed on exactly as typed, with no encryption at this step.
                bundle.putString("pwd", psw);
                goActivity(ChangePayPwd3Activity.class, bundle);
            }
        });
    }


}
