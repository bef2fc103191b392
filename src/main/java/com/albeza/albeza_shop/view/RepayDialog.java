package com.albeza.albeza_shop.view;

import android.app.Dialog;
import android.content.Context;

import com.albeza.albeza_shop.R;

/**
 * Repayment prompt dialog; the e-receipt screen only keeps a reference to it.
 */
public class RepayDialog extends Dialog {

    public RepayDialog(Context context) {
        super(context, R.style.view_CommomDialogStyle);
    }
}
