package com.albeza.albeza_shop.dialog;

import android.content.Context;

import com.albeza.albeza_shop.model.Recharge;

/**
 * Coupon purchase dialog opened from the point-coupon list; the same dialog as RechargeBuyDialog2.
 */
public class RechargeBuyDialog extends RechargeBuyDialog2 {

    public RechargeBuyDialog(Context context, Recharge recharge) {
        super(context, recharge);
    }
}
