/*
 * Binds each CreditCardInfo to a row showing bank name, a card number masked by CardTools,
 * validity and a repayment line.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.CreditCardInfo;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

/**
 * Credit cards of the merchant: bank, masked number, validity and the repayment reminder.
 */
public class CreditCardAdapter extends ABBaseAdapter<CreditCardInfo> {

    public CreditCardAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, CreditCardInfo item) {
        holder.setText(R.id.tv_credit_card_bank, item.getBank_name());
        holder.setText(R.id.tv_credit_card_no, CardTools.hideCardNumWithStar(item.getAccount_no()));
        holder.setText(R.id.tv_credit_card_date, "有效期：" + item.getEffective_date());
        // The repayment day shows only when warn_switch is exactly "1" and a date is present; a
        // switch of "1" without a date, like any other switch value, shows the reminder-off text.
        if ("1".equals(item.getWarn_switch()) && !TextUtils.isEmpty(item.getRepayment_date())) {
            holder.setText(R.id.tv_credit_card_repay, "还款日：" + item.getRepayment_date());
        } else {
            holder.setText(R.id.tv_credit_card_repay, "未开启还款提醒");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_credit_card_adapter;
    }
}
