/*
 * Both extras are read once in initView. A missing amount or card number shows as blank, while a
 * present amount is passed through MathUtil.twoNumber before display.
 */
package com.albeza.albeza_shop.activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.view.LeftRightText;

/**
 * Card collection screen: shows the amount ("frozen_money") and the card ("card_no") it is handed.
 */
public class CardActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card;
    }

    @Override
    protected void initView() {
        String amount = bundle.getString("frozen_money");
        ((LeftRightText) getViewById(R.id.lrt_amount)).setRightText(amount == null ? "" : MathUtil.twoNumber(amount));
        String cardNo = bundle.getString("card_no");
        ((LeftRightText) getViewById(R.id.lrt_card_no)).setRightText(cardNo == null ? "" : cardNo);
    }

    @Override
    protected void eventOnClick() {
    }
}
