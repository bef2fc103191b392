/*
 * Edits the basic-info part of a service application. initView shows the device number from
 * merinfo and fills a PrayerItemForm with only the account items whose mri_id is "6". The submit
 * button shows only when the form has editable items. On click, form.apply must return true before
 * the whole account list, including items not shown here, is returned as the result.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.shop_library.view.LeftRightText;

import java.io.Serializable;
import java.util.List;

/**
 * Basic merchant info of a service application: the device number from "merinfo" and the ID-card
 * item (mri_id 6) of "account". Returns the edited "account" list as RESULT_OK.
 */
public class ServerBasicActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds every account item as received; only mri_id 6 items go into the form, but the full
     * list is returned.
     */
    private List<ServerPhotoInfo.BodyBean.ItemPrayerBean> account;
    private PrayerItemForm form;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_server_basic;
    }

    @Override
    protected void initView() {
        LeftRightText lrtSn = getViewById(R.id.lrt_sn);
        Button btnNext = getViewById(R.id.btn_next);
        ServerPhotoInfo.BodyBean.MerInfoBean merInfo = (ServerPhotoInfo.BodyBean.MerInfoBean) bundle.getSerializable("merinfo");
        if (merInfo != null) {
            lrtSn.setRightText(merInfo.getSn());
        }
        account = (List<ServerPhotoInfo.BodyBean.ItemPrayerBean>) bundle.getSerializable("account");
        form = new PrayerItemForm(mContext, (LinearLayout) getViewById(R.id.ll_items));
        if (account != null) {
            for (ServerPhotoInfo.BodyBean.ItemPrayerBean bean : account) {
                if ("6".equals(bean.getMri_id())) {
                    form.add(bean);
                }
            }
        }
        // A "fail" tag labels the button as a resubmission; any other tag, or none, uses the plain
        // label.
        btnNext.setText("fail".equals(bundle.getString("tag")) ? "提交修改" : "提交");
        btnNext.setVisibility(form.hasEditable() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.btn_next, this);
    }

    @Override
    public void onClick(View v) {
        // When apply returns false, the screen stays open and no result is set.
        if (form.apply()) {
            Intent intent = new Intent();
            intent.putExtra("account", (Serializable) account);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
