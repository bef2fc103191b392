/*
 * Renders merchant-type names as tabs; the tab at ABBaseAdapter's selected position gets red text
 * and a visible underline.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.AcqMerTypeInfo2;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

/**
 * Tabs of acquirer merchant types in the horizontal strip; the selected tab is underlined.
 */
public class PreferentialAdapter extends ABBaseAdapter<AcqMerTypeInfo2.BodyBean> {

    public PreferentialAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, AcqMerTypeInfo2.BodyBean item) {
        // Selection is matched by position, not by item, so after the list is replaced the mark
        // stays on the same index.
        boolean selected = holder.getPosition() == getSelectItem();
        TextView tvName = holder.getView(R.id.tv_preferential_tab_name);
        tvName.setText(item.getSys_name());
        tvName.setTextColor(mContext.getResources().getColor(selected ? R.color.view_red : R.color.view_text_dark));
        // INVISIBLE keeps the underline's space, so a tab's height does not change when the
        // selection moves.
        holder.setVisibility(R.id.view_preferential_tab_line, selected ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_preferential_adapter;
    }
}
