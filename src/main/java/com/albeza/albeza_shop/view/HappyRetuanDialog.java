/*
 * Shows a modal dialog with a message, an agreement checkbox and an agreement text, and passes
 * taps on confirm, cancel and that text to a caller-supplied ClickListenerInterface. The
 * constructor inflates the layout and wires every control to this instance, so setContent and the
 * other text setters can be called right after construction. The checkbox state is copied into
 * isCheck, and confirm only reaches the listener while it is true; otherwise a toast is shown and
 * nothing else happens.
 */
package com.albeza.albeza_shop.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.albeza_shop.R;

public class HappyRetuanDialog extends Dialog implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    private Button cancleBtn;

    private Button confirmBtn;

    private CheckBox checkBox;

    private TextView contentTv;

    private TextView selectAgreeTv;

    private TextView agreeTv;

    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        public void doConfirm();
        public void doCancel();
        public void doAgree();
    }

    public HappyRetuanDialog(Context context) {
        super(context, R.style.dialog);
        init();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void init(){
        setContentView(R.layout.dialog_happyreturns);
        checkBox = (CheckBox) findViewById(R.id.cb_happy_agreement);
        contentTv = (TextView) findViewById(R.id.tv_happy_dialog_content);
        selectAgreeTv = (TextView) findViewById(R.id.tv_select_agreement);
        agreeTv = (TextView) findViewById(R.id.tv_agreement);
        confirmBtn = (Button) findViewById(R.id.btn_confirm);
        cancleBtn = (Button) findViewById(R.id.btn_cancle);
        checkBox.setOnCheckedChangeListener(this);
        cancleBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        agreeTv.setOnClickListener(this);
    }

    /**
     * Starts true whatever the checkbox shows in the layout, and changes only when the checkbox
     * reports a change, so confirm goes through until the user unticks the box.
     */
    private boolean isCheck = true;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        isCheck = isChecked;
    }

    public void  setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_confirm) {
            if (!isCheck) {
                Toast.makeText(getContext(), "请勾选同意《欢乐返活动用户协议》", Toast.LENGTH_SHORT).show();
                return;
            }
            // The listener is called without a null check, so setClicklistener must run before the
            // user can tap confirm, cancel or the agreement text.
            clickListenerInterface.doConfirm();
        } else if (viewId == R.id.btn_cancle) {
            clickListenerInterface.doCancel();
        } else if (viewId == R.id.tv_agreement) {
            clickListenerInterface.doAgree();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setContent(String content) {
        contentTv.setText(content);
    }

    public void setSelectAgreeTv(String selectAgree) {
        selectAgreeTv.setText(selectAgree);
    }

    public void setAgreeTv(String agree) {
        agreeTv.setText(agree);
    }

}
