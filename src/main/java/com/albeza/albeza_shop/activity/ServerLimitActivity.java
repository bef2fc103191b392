/*
 * Lists the service limit items passed as "limit". Each item becomes one read-only name/value text
 * row in ll_items, added through PrayerItemForm.addTextRow.
 */
package com.albeza.albeza_shop.activity;

import android.widget.LinearLayout;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.ServerPhotoInfo;

import java.util.List;

/**
 * Shows the 服务限额 items ("limit") of a service application, one name/value row each.
 */
public class ServerLimitActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_server_limit;
    }

    @Override
    protected void initView() {
        LinearLayout llItems = getViewById(R.id.ll_items);
        List<ServerPhotoInfo.BodyBean.QuotaListBean> items = (List<ServerPhotoInfo.BodyBean.QuotaListBean>) bundle.getSerializable("limit");
        // A missing list leaves the container empty, as an empty list also does.
        if (items == null) {
            return;
        }
        for (ServerPhotoInfo.BodyBean.QuotaListBean item : items) {
            PrayerItemForm.addTextRow(mContext, llItems, item.getItem_name(), item.getContent());
        }
    }

    @Override
    protected void eventOnClick() {
    }
}
