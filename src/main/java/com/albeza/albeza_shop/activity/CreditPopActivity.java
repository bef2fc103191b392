/*
 * A small action sheet. initView shows the quick-pay button only for credit cards, and every
 * button click goes through onClick. The two action buttons end in finishWith.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;

/**
 * Actions for one card of MyCardActivity. Returns RESULT_OK with "operate" ("quick_pay" for credit
 * cards, or "del_card") and the "card_no" it was given; cancel returns nothing.
 */
public class CreditPopActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_credit_pop;
    }

    @Override
    protected void initView() {
        // getBoolean returns false when "is_credit" is absent, so the button is hidden by default.
        getViewById(R.id.btn_quick_pay).setVisibility(bundle.getBoolean("is_credit") ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.btn_quick_pay, this);
        setViewOnclickListener(R.id.btn_del_card, this);
        setViewOnclickListener(R.id.btn_cancel, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_quick_pay) {
            finishWith("quick_pay");
        } else if (id == R.id.btn_del_card) {
            finishWith("del_card");
        } else {
            // Any other registered view, here btn_cancel, finishes without setResult, so the
            // caller receives RESULT_CANCELED.
            finish();
        }
    }

    private void finishWith(String operate) {
        Intent intent = new Intent();
        intent.putExtra("operate", operate);
        // card_no is echoed back unchanged so the caller knows which card the action applies to.
        // It is null if none was passed in.
        intent.putExtra("card_no", bundle.getString("card_no"));
        setResult(RESULT_OK, intent);
        finish();
    }
}
