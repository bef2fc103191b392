package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;

/**
 * Liveness failure notice: tag "0" means the check was rejected, tag "1" a network error or
 * timeout. "重新识别" goes back to the screen that started the check.
 */
public class IntoLivenessFailActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_into_liveness_fail;
    }

    @Override
    protected void initView() {
        TextView tvFailMsg = getViewById(R.id.tv_fail_msg);
        if ("1".equals(bundle.getString("tag"))) {
            tvFailMsg.setText("网络异常，人脸识别未完成，请稍后重试");
        } else {
            tvFailMsg.setText("人脸识别未通过，请本人正对屏幕重新识别");
        }
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.btn_retry, this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
