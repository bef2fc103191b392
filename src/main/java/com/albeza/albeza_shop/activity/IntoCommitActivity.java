/*
 * Ends the onboarding flow. The complete button opens HomeActivity with NEW_TASK and CLEAR_TOP,
 * which removes screens stacked above an existing HomeActivity in the task, and then finishes this
 * screen too.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;

/**
 * Shown once the onboarding data has been submitted; "完成" returns to the home screen.
 */
public class IntoCommitActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_into_commit;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.btn_complete, this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mContext, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
