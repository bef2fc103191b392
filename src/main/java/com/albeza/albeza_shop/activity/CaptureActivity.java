/*
 * Reads the trimmed text when the confirm button is tapped. Blank input shows only a toast;
 * otherwise the code is set as the result and the screen finishes.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;

/**
 * Stands in for the QR scanner: the code is typed and returned as RESULT_OK with "codedContent".
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener {
    private EditText etCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    protected void initView() {
        etCode = getViewById(R.id.et_code);
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.btn_confirm, this);
    }

    @Override
    public void onClick(View v) {
        String code = etCode.getText().toString().trim();
        // Input made only of spaces counts as blank, because the text is trimmed first.
        if (TextUtils.isEmpty(code)) {
            showToast("请输入编码");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("codedContent", code);
        setResult(RESULT_OK, intent);
        finish();
    }
}
