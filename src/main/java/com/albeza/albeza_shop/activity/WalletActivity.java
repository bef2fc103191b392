/*
 * Shows the account balance from the launch bundle, formatted by MathUtil.twoNumber; the screen
 * has no click handlers.
 */
package com.albeza.albeza_shop.activity;

import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.utils.MathUtil;

/**
 * 账户余额: the balance MyFragment hands over as "money_sum".
 */
public class WalletActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void initView() {
        TextView tv_money = getViewById(R.id.tv_money);
        // A missing or null "money_sum" reads as "0" before formatting.
        tv_money.setText(MathUtil.twoNumber(bundle.getString("money_sum", "0")));
    }

    @Override
    protected void eventOnClick() {
    }
}
