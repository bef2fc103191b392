/*
 * Holds effective and invalid coupons in two buffers that callers fill page by page; setAllList
 * joins them, effective first, into the list ABBaseAdapter shows. convert reads
 * effectiveList.size() to find where the invalid part starts, so the buffers and the shown list
 * have to be changed together.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.GiveMoney;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Coupon get-records: the effective coupons first, then the invalid ones (itemType 1) under an
 * "已失效" header on the first of them. Pages are collected with addEf_List/addIn_List and shown
 * by setAllList.
 */
public class RebateAdapter extends ABBaseAdapter<GiveMoney> {

    private final List<GiveMoney> effectiveList = new ArrayList<>();
    private final List<GiveMoney> invalidList = new ArrayList<>();

    public RebateAdapter(Context context) {
        super(context);
    }

    /**
     * Empties both buffers and the shown list in one step.
     */
    public void clearALL() {
        effectiveList.clear();
        invalidList.clear();
        removeAll();
    }

    public void addEf_List(List<GiveMoney> list) {
        // Only buffers the page; nothing changes on screen until setAllList.
        effectiveList.addAll(list);
    }

    public void addIn_List(List<GiveMoney> list) {
        invalidList.addAll(list);
    }

    public void setAllList() {
        // Builds a fresh combined list each call, so calling it again after more pages replaces
        // the display rather than appending to it.
        List<GiveMoney> all = new ArrayList<>(effectiveList);
        all.addAll(invalidList);
        setList(all);
    }

    @Override
    public void convert(ABViewHolder holder, GiveMoney item) {
        boolean invalid = item.getItemType() == 1;
        // The header goes on an itemType 1 row at index effectiveList.size(), the first invalid
        // row when rows are laid out as setAllList joins them; e.g. 3 effective coupons put the
        // header on row 3.
        boolean firstInvalid = invalid && holder.getPosition() == effectiveList.size();
        holder.setVisibility(R.id.tv_rebate_section, firstInvalid ? View.VISIBLE : View.GONE);
        holder.setText(R.id.tv_rebate_name, item.getCoupon_name());
        holder.setText(R.id.tv_rebate_face_value, "￥" + MathUtil.twoNumber(item.getFace_value()));
        holder.setText(R.id.tv_rebate_balance, "余额：￥" + MathUtil.twoNumber(item.getBalance()));
        holder.setText(R.id.tv_rebate_time, item.getStart_time() + " 至 " + item.getEnd_time());
        // Invalid coupons are dimmed to half opacity; effective rows are set back to full so a
        // reused row does not stay dimmed.
        holder.getView(R.id.layout_rebate_content).setAlpha(invalid ? 0.5f : 1f);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_rebate_adapter;
    }
}
