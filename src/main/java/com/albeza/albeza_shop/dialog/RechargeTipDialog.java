/*
 * Fixed recharge tip dialog sized to 0.8 of the display width; it cannot be cancelled by Back or
 * by touching outside, so the close text view is the only way to dismiss it.
 */
package com.albeza.albeza_shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.albeza.albeza_shop.R;

/**
 * 充值提示弹窗
 */

public class RechargeTipDialog extends Dialog {
    protected View _view;
    TextView iv_close;

    /**
     * The layout is inflated and its close view bound here, so onCreate only sets the content and
     * wires the click.
     */
    public RechargeTipDialog(Context context) {
        super(context, R.style.dialog_sign_style);

        LayoutInflater inflater = LayoutInflater.from(context);
        _view = inflater.inflate(R.layout.dialog_recharge_tip, null);
        iv_close = (TextView) _view.findViewById(R.id.iv_close);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(_view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // 重新定义dialog宽度
        Window dialogWindow = getWindow();
        DisplayMetrics outMetrics = new DisplayMetrics();
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // For example a 1080 pixel wide display gives a dialog 864 pixels wide, with the height
        // left to the layout.
        lp.width = (int) (width * 0.8F); // 宽度为屏幕宽度的0.8
        getWindow().setAttributes(lp);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
