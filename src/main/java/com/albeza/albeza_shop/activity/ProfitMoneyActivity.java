package com.albeza.albeza_shop.activity;

import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.fragment.ProfitInFragment;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.ProfitUtil;

/**
 * 收益钱包: the profit balance and the transfer-in records (ProfitInFragment).
 */
public class ProfitMoneyActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profit_money;
    }

    @Override
    protected void initView() {
        TextView tv_balance = getViewById(R.id.tv_balance);
        tv_balance.setText("余额：" + MathUtil.twoNumber(ProfitUtil.balance) + "元");
        if (getSupportFragmentManager().findFragmentById(R.id.profit_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.profit_container, new ProfitInFragment()).commit();
        }
    }

    @Override
    protected void eventOnClick() {
    }
}
