/*
 * Shows the merchant number passed under "text" after its label. When the value is absent, only
 * the label is shown.
 */
package com.albeza.albeza_shop.activity;

import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;

/**
 * 回复资料 (MyFragment, tag "1"): the merchant number handed over as "text".
 */
public class HMDManageAct extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hmd_manage;
    }

    @Override
    protected void initView() {
        TextView tv_merchant_no = getViewById(R.id.tv_merchant_no);
        tv_merchant_no.setText("商户编号：" + bundle.getString("text", ""));
    }

    @Override
    protected void eventOnClick() {
    }
}
