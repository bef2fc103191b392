/*
 * Grid form of the merchant-type selector: each cell shows a type name, and the cell at
 * ABBaseAdapter's selected position is drawn highlighted.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.AcqMerTypeInfo2;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

/**
 * The same merchant types as the tab strip, laid out in the drop-down grid; the selected one is
 * highlighted.
 */
public class TypeGirdAdapter extends ABBaseAdapter<AcqMerTypeInfo2.BodyBean> {

    public TypeGirdAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, AcqMerTypeInfo2.BodyBean item) {
        boolean selected = holder.getPosition() == getSelectItem();
        TextView tvName = holder.getView(R.id.tv_type_gird_name);
        tvName.setText(item.getSys_name());
        // Both text and background are set in each branch, so a reused cell does not keep an old
        // highlight; the selected text color and the unselected background are fixed ARGB literals
        // rather than resources.
        tvName.setTextColor(selected ? 0xFFFFFFFF : mContext.getResources().getColor(R.color.view_text_dark));
        tvName.setBackgroundColor(selected ? mContext.getResources().getColor(R.color.view_red) : 0xFFF5F5F5);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_type_gird_adapter;
    }
}
