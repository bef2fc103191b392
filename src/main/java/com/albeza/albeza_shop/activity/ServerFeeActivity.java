/*
 * Lists the service fee items passed as "rate". Each item becomes one read-only name/value text
 * row in ll_items, added through PrayerItemForm.addTextRow.
 */
package com.albeza.albeza_shop.activity;

import android.widget.LinearLayout;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.ServerPhotoInfo;

import java.util.List;

/**
 * Shows the 服务费率 items ("rate") of a service application, one name/value row each.
 */
public class ServerFeeActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_server_fee;
    }

    @Override
    protected void initView() {
        LinearLayout llItems = getViewById(R.id.ll_items);
        List<ServerPhotoInfo.BodyBean.RateListBean> items = (List<ServerPhotoInfo.BodyBean.RateListBean>) bundle.getSerializable("rate");
        // A missing list leaves the container empty, as an empty list also does.
        if (items == null) {
            return;
        }
        for (ServerPhotoInfo.BodyBean.RateListBean item : items) {
            PrayerItemForm.addTextRow(mContext, llItems, item.getItem_name(), item.getContent());
        }
    }

    @Override
    protected void eventOnClick() {
    }
}
