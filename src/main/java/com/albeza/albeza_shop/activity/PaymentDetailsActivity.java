package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;

/**
 * Outcome of a coupon payment: "key_pay" 1 success, 2 failed, 3 still processing, with the amount
 * ("key_payAmount") and the server's result text ("key_payResult").
 */
public class PaymentDetailsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment_details;
    }

    @Override
    protected void initView() {
        ImageView ivStatus = getViewById(R.id.iv_status);
        TextView tvStatus = getViewById(R.id.tv_status);
        int pay = bundle.getInt("key_pay", 3);
        if (pay == 1) {
            ivStatus.setImageResource(R.drawable.trade_success);
            tvStatus.setText("支付成功");
        } else if (pay == 2) {
            ivStatus.setImageResource(R.drawable.trade_fail);
            tvStatus.setText("支付失败");
        } else {
            ivStatus.setImageResource(R.drawable.default_img);
            tvStatus.setText("支付处理中");
        }
        setText(R.id.tv_amount, bundle.getString("key_payAmount"));
        setText(R.id.tv_result, bundle.getString("key_payResult"));
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.btn_complete, this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
