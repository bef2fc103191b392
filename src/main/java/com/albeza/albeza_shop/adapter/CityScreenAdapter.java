/*
 * Lists the names of one filter level through ABBaseAdapter, which holds both the list and the
 * selected position; setListData swaps the names and setCurrentItem moves the mark.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

import java.util.List;

/**
 * Names of one level (province, city or county) of the city filter; the current row is marked.
 */
public class CityScreenAdapter extends ABBaseAdapter<String> {

    public CityScreenAdapter(Context context, List<String> list) {
        super(context);
        setList(list);
    }

    public void setListData(List<String> list) {
        setList(list);
    }

    public void setCurrentItem(int position) {
        setSelectItem(position);
    }

    @Override
    public void convert(ABViewHolder holder, String item) {
        TextView tvName = holder.getView(R.id.tv_city_screen_name);
        tvName.setText(item);
        // The row at the adapter's selected position gets the accent color and the check icon.
        // Both branches set the color and the icon, so no earlier state of a reused row view
        // carries over.
        boolean current = holder.getPosition() == getSelectItem();
        tvName.setTextColor(mContext.getResources().getColor(current ? R.color.view_accent : R.color.view_text_dark));
        holder.setVisibility(R.id.iv_city_screen_check, current ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_city_screen_adapter;
    }
}
