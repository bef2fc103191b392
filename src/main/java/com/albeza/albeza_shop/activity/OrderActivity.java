package com.albeza.albeza_shop.activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.view.LeftRightText;

/**
 * Shop order placed after a trade: shows the order fields it is handed.
 */
public class OrderActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order;
    }

    @Override
    protected void initView() {
        setRight(R.id.lrt_order_id, bundle.getString("orderId"));
        setRight(R.id.lrt_bill_no, bundle.getString("billno"));
        setRight(R.id.lrt_merchant_name, bundle.getString("merchantName"));
        setRight(R.id.lrt_account_name, bundle.getString("accountName"));
        setRight(R.id.lrt_mobile, bundle.getString("mobile"));
        String amount = bundle.getString("amount");
        setRight(R.id.lrt_amount, amount == null ? null : MathUtil.twoNumber(amount));
    }

    private void setRight(int id, String text) {
        ((LeftRightText) getViewById(id)).setRightText(text == null ? "" : text);
    }

    @Override
    protected void eventOnClick() {
    }
}
