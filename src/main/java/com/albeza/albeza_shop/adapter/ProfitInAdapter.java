/*
 * Binds each MerchantProfit to a row with its remark, creation time and formatted amount.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.MerchantProfit;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

/**
 * Profit transfer-in records: what was transferred, when, and the amount.
 */
public class ProfitInAdapter extends ABBaseAdapter<MerchantProfit> {

    public ProfitInAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, MerchantProfit item) {
        // A null or empty remark falls back to the generic transfer-in label.
        holder.setText(R.id.tv_profit_in_remark, TextUtils.isEmpty(item.getRemark()) ? "收益转入" : item.getRemark());
        holder.setText(R.id.tv_profit_in_time, item.getCreate_time());
        // The "+" is prefixed to the formatted amount whatever its value.
        holder.setText(R.id.tv_profit_in_amount, "+" + MathUtil.twoNumber(item.getAmount()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_profit_in_adapter;
    }
}
