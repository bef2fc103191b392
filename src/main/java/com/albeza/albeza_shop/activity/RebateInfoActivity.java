package com.albeza.albeza_shop.activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.GiveMoney;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.view.LeftRightText;

/**
 * Detail of one cash-back coupon from GetRecordAct ("tag").
 */
public class RebateInfoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rebate_info;
    }

    @Override
    protected void initView() {
        GiveMoney giveMoney = (GiveMoney) bundle.getSerializable("tag");
        if (giveMoney == null) {
            return;
        }
        setRight(R.id.lrt_coupon_name, giveMoney.getCoupon_name());
        setRight(R.id.lrt_face_value, MathUtil.twoNumber(giveMoney.getFace_value()));
        setRight(R.id.lrt_balance, MathUtil.twoNumber(giveMoney.getBalance()));
        setRight(R.id.lrt_coupon_code, giveMoney.getCoupon_code());
        setRight(R.id.lrt_valid_time, giveMoney.getStart_time() + " 至 " + giveMoney.getEnd_time());
        setRight(R.id.lrt_create_time, giveMoney.getCreate_time());
    }

    private void setRight(int id, String text) {
        ((LeftRightText) getViewById(id)).setRightText(text == null ? "" : text);
    }

    @Override
    protected void eventOnClick() {
    }
}
