package com.albeza.albeza_shop.activity;

import android.view.View;

import com.albeza.albeza_shop.R;

/**
 * An agreement not yet signed: the page, and "去签署" opens SignAgeementAct with the caller's
 * key_flag, which decides where the signed agreement returns to.
 */
public class WebX5AgreementAct extends WebViewBVActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_x5_agreement;
    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        setViewOnclickListener(R.id.btn_sign, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(SignAgeementAct.class, bundle);
            }
        });
    }
}
