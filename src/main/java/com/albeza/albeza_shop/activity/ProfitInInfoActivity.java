package com.albeza.albeza_shop.activity;

import android.text.TextUtils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.MerchantProfit;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.view.HorizontalItemView;

/**
 * 收益详情: one transfer-in record handed over as "tag".
 */
public class ProfitInInfoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profit_in_info;
    }

    @Override
    protected void initView() {
        MerchantProfit profit = (MerchantProfit) bundle.getSerializable("tag");
        if (profit == null) {
            return;
        }
        ((HorizontalItemView) getViewById(R.id.hv_amount)).setRightText("+" + MathUtil.twoNumber(profit.getAmount()) + "元");
        ((HorizontalItemView) getViewById(R.id.hv_time)).setRightText(profit.getCreate_time());
        ((HorizontalItemView) getViewById(R.id.hv_remark)).setRightText(TextUtils.isEmpty(profit.getRemark()) ? "收益转入" : profit.getRemark());
    }

    @Override
    protected void eventOnClick() {
    }
}
