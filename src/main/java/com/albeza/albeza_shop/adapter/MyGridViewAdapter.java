/*
 * Binds ShopInfo grid cells to item_my_girdview, showing the name, an icon resource and an
 * optional red marker.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.ShopInfo;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class MyGridViewAdapter extends ABBaseAdapter<ShopInfo> {
    public MyGridViewAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, ShopInfo shopInfo) {
        holder.setText(R.id.tv_name, shopInfo.getName());
        holder.setImageResource(R.id.iv_icon, shopInfo.getImg());
        // INVISIBLE rather than GONE keeps the marker's space, so cells with and without it keep
        // the same layout.
        holder.setVisibility(R.id.iv_new, shopInfo.isShowRedPoint()?View.VISIBLE:View.INVISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_my_girdview;
    }

}
