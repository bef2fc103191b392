/*
 * Shows the insurance record of one trade from a serialized body passed in the bundle. It fills
 * the order number, the policy number, a status label mapped from bx_type, and the premium
 * formatted by MathUtil.twoNumber.
 */
package com.albeza.albeza_shop.activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.ZjxTransOrderDetailRsBean;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.view.LeftRightText;

/**
 * Insurance policy of one trade, as handed in "ZJX_DETAIL_KEY_FLAG".
 */
public class RecordInsuranceDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_insurance_detail;
    }

    @Override
    protected void initView() {
        ZjxTransOrderDetailRsBean.BodyBean body = (ZjxTransOrderDetailRsBean.BodyBean) bundle.getSerializable("ZJX_DETAIL_KEY_FLAG");
        // Without the extra, every row keeps its layout default text.
        if (body == null) {
            return;
        }
        ((LeftRightText) getViewById(R.id.lrt_order_no)).setRightText(body.getOrder_no());
        ((LeftRightText) getViewById(R.id.lrt_policy_no)).setRightText(body.getPolicy_no());
        ((LeftRightText) getViewById(R.id.lrt_bx_type)).setRightText(statusText(body.getBx_type()));
        ((LeftRightText) getViewById(R.id.lrt_premium)).setRightText(MathUtil.twoNumber(body.getN_prm()));
    }

    /**
     * Maps the four known status codes to their labels. Any other value, including null, gives an
     * empty string, because each constant is on the left of equals.
     */
    private String statusText(String bxType) {
        if ("SUCCESS".equals(bxType)) {
            return "投保成功";
        } else if ("FAILED".equals(bxType)) {
            return "投保失败";
        } else if ("INIT".equals(bxType)) {
            return "初始化";
        } else if ("OVERLIMIT".equals(bxType)) {
            return "已退保";
        }
        return "";
    }

    @Override
    protected void eventOnClick() {
    }
}
