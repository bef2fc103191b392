/*
 * Shows the dialog layout with an amount field prefilled from the given price, using a number
 * keyboard that allows a decimal point. Confirm only calls the listener, so the dialog stays open
 * until the caller dismisses it. Any other click calls doCancel and then dismisses. The window is
 * widened to 80% of the screen width when the dialog is created.
 */
package com.albeza.albeza_shop.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.albeza.albeza_shop.R;

/**
 * Asks for the amount to put in the collection QR code. Confirm leaves closing to the listener
 * (it checks the amount); cancel closes the dialog.
 */
public class WechatMoneyDialog extends Dialog implements View.OnClickListener {

    private final EditText etMoney;
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void doConfirm();

        void doCancel();
    }

    public WechatMoneyDialog(Context context, String price) {
        super(context, R.style.view_CommomDialogStyle);
        setContentView(R.layout.view_wechat_money_dialog);
        etMoney = (EditText) findViewById(R.id.et_wechat_money);
        etMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        etMoney.setText(price);
        findViewById(R.id.tv_wechat_money_confirm).setOnClickListener(this);
        findViewById(R.id.tv_wechat_money_cancel).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Set in onCreate, once the window exists. A 1080px-wide screen gives an 864px dialog.
        lp.width = (int) (metrics.widthPixels * 0.8f);
        getWindow().setAttributes(lp);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    public String getDealPrice() {
        // Trimmed, so a field of spaces reads as "".
        return etMoney.getText().toString().trim();
    }

    public void clearDeaPrice() {
        etMoney.setText("");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_wechat_money_confirm) {
            if (clickListenerInterface != null) {
                clickListenerInterface.doConfirm();
            }
        } else {
            if (clickListenerInterface != null) {
                clickListenerInterface.doCancel();
            }
            // Dismisses even when no listener is set, and always after doCancel has run.
            dismiss();
        }
    }
}
