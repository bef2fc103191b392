/*
 * Shows an offer message with an agreement checkbox and three tappable views (agreement text,
 * confirm, cancel), each forwarded to one listener. Without a listener every tap is ignored.
 */
package com.albeza.albeza_shop.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.albeza_shop.R;

/**
 * Happy-send offer: a message, an agreement box (ticked at start) and confirm/cancel. The buttons
 * only report to the listener, which decides when to close; confirm needs the box ticked.
 */
public class HappyDialog extends Dialog implements View.OnClickListener {

    private final TextView tvContent;
    private final CheckBox cbAgreement;
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void doConfirm();

        void doAgree();

        void doCancel();
    }

    public HappyDialog(Context context) {
        super(context, R.style.view_CommomDialogStyle);
        // The layout is set in the constructor so the views can be found right away and setContent
        // works before show().
        setContentView(R.layout.view_happy_dialog);
        tvContent = (TextView) findViewById(R.id.tv_happy_send_content);
        cbAgreement = (CheckBox) findViewById(R.id.cb_happy_send_agreement);
        findViewById(R.id.tv_happy_send_agreement).setOnClickListener(this);
        findViewById(R.id.tv_happy_send_confirm).setOnClickListener(this);
        findViewById(R.id.tv_happy_send_cancel).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 80% of the screen width; for example 720 px on a 900 px wide screen.
        lp.width = (int) (metrics.widthPixels * 0.8f);
        getWindow().setAttributes(lp);
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps on all three views do nothing, so the checkbox warning is not
        // shown either.
        if (clickListenerInterface == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_happy_send_confirm) {
            // An unticked box blocks doConfirm and shows a short toast instead.
            if (!cbAgreement.isChecked()) {
                Toast.makeText(getContext(), "请勾选同意《欢乐送活动用户协议》", Toast.LENGTH_SHORT).show();
                return;
            }
            clickListenerInterface.doConfirm();
        } else if (id == R.id.tv_happy_send_cancel) {
            clickListenerInterface.doCancel();
        } else if (id == R.id.tv_happy_send_agreement) {
            clickListenerInterface.doAgree();
        }
    }
}
