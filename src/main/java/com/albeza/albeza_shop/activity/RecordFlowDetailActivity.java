/*
 * Displays the flow-fee detail body that RecordDetailActivity passes under vasDetailKey, writing
 * one text view per field. Each field is written only when non-empty, so a missing value leaves
 * the text the layout already holds. A missing body leaves the whole screen at its layout
 * defaults. The view fields are package-private so that RecordFlowDetailActivity_ViewBinding can
 * assign them by their @BindView ids.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.VasStatusDetailRsBean;
import com.albeza.albeza_shop_asbplus.R;
import com.albeza.shop_library.view.TitleBar;

/**
 * 流量费信息详情
 *
 */

public class RecordFlowDetailActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(com.albeza.albeza_shop.R.id.tv_flow_money)
    TextView tvFlowMoney;
    @BindView(com.albeza.albeza_shop.R.id.tv_charging_cycle)
    TextView tvChargingCycle;
    @BindView(com.albeza.albeza_shop.R.id.tv_charge_time)
    TextView tvChargeTime;
    @BindView(com.albeza.albeza_shop.R.id.tv_term_of_validity_begin)
    TextView tvTermOfValidityBegin;
    @BindView(com.albeza.albeza_shop.R.id.tv_term_of_validity_end)
    TextView tvTermOfValidityEnd;

    private VasStatusDetailRsBean.BodyBean mVasBodyBean;

    @Override
    protected int getLayoutId() {
        return com.albeza.albeza_shop.R.layout.activity_record_flow;
    }

    @Override
    protected void initView() {
        // The cast expects the VasStatusDetailRsBean.BodyBean that getVasDetailData stores under
        // this key.
        mVasBodyBean = (VasStatusDetailRsBean.BodyBean) bundle.getSerializable("vasDetailKey");
        if (mVasBodyBean != null) {
            // 流量费
            if (!TextUtils.isEmpty(mVasBodyBean.getVasFee())) {
                // Amounts and day counts get a unit suffix, e.g. vasFee "3" shows 3元 and cycleDays
                // "30" shows 30天. The times are shown as received, with the end time prefixed by
                // 至.
                tvFlowMoney.setText(mVasBodyBean.getVasFee() + "元");
            }
            // 服务周期(天)
            if (!TextUtils.isEmpty(mVasBodyBean.getCycleDays())) {
                tvChargingCycle.setText(mVasBodyBean.getCycleDays() + "天");
            }
            // 收费时间
            if (!TextUtils.isEmpty(mVasBodyBean.getChargeTime())) {
                tvChargeTime.setText(mVasBodyBean.getChargeTime());
            }
            // 服务周期时间段(有效期)：起始时间
            if (!TextUtils.isEmpty(mVasBodyBean.getVasValidateBegin())) {
                tvTermOfValidityBegin.setText(mVasBodyBean.getVasValidateBegin());
            }
            // 服务周期时间段(有效期)：结束时间
            if (!TextUtils.isEmpty(mVasBodyBean.getVasValidateEnd())) {
                tvTermOfValidityEnd.setText("至 " + mVasBodyBean.getVasValidateEnd());
            }
        }
    }

    @Override
    protected void eventOnClick() {

    }
}
