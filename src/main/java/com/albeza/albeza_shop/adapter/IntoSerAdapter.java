/*
 * Shows each offered product's name, with a tick on rows whose isApply is true.
 */
package com.albeza.albeza_shop.adapter;

import android.app.Activity;
import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.ServiceInfo;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

/**
 * Collection products offered for a device; the product marked as applied shows a tick.
 */
public class IntoSerAdapter extends ABBaseAdapter<ServiceInfo.Body.Res.Content> {

    public IntoSerAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public void convert(ABViewHolder holder, ServiceInfo.Body.Res.Content item) {
        holder.setText(R.id.tv_into_ser_name, item.getBp_name());
        // INVISIBLE rather than GONE keeps the tick's space in the row whether or not it shows.
        holder.setVisibility(R.id.iv_into_ser_check, item.isApply() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_into_ser_adapter;
    }
}
