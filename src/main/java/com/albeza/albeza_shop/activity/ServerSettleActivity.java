package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.ServerPhotoInfo;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Settlement account of a service application: the name, card number, bank, bank code, branch and
 * bank mobile items of "account". Items sent back for correction are edited here and the lists
 * return as RESULT_OK under "account" and "photo"; opened from "My" it only shows the account.
 */
public class ServerSettleActivity extends BaseActivity implements View.OnClickListener {
    private static final List<String> SETTLE_ITEMS = Arrays.asList("2", "3", "4", "5", "15", "42");

    private List<ServerPhotoInfo.BodyBean.ItemPrayerBean> account;
    private PrayerItemForm form;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_server_settle;
    }

    @Override
    protected void initView() {
        Button btnNext = getViewById(R.id.btn_next);
        account = (List<ServerPhotoInfo.BodyBean.ItemPrayerBean>) bundle.getSerializable("account");
        form = new PrayerItemForm(mContext, (LinearLayout) getViewById(R.id.ll_items));
        if (account != null) {
            for (ServerPhotoInfo.BodyBean.ItemPrayerBean bean : account) {
                if (SETTLE_ITEMS.contains(bean.getMri_id())) {
                    form.add(bean);
                }
            }
        }
        btnNext.setText("fail".equals(bundle.getString("tag")) ? "提交修改" : "提交");
        btnNext.setVisibility(form.hasEditable() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.btn_next, this);
    }

    @Override
    public void onClick(View v) {
        if (form.apply()) {
            Intent intent = new Intent();
            intent.putExtra("account", (Serializable) account);
            intent.putExtra("photo", bundle.getSerializable("photo"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
