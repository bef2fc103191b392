/*
 * Checks that RechargeTipDialog ignores the back key, is not cancelable by touches outside it, and
 * closes only through its iv_close button.
 */
package com.albeza.albeza_shop.dialog;

import android.content.Intent;

import com.albeza.albeza_shop.AppTest;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ConnectDeviceActivity;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RechargeTipDialogTest extends AppTest {

    @Test
    public void onlyItsCloseButtonClosesIt() {
        RechargeTipDialog tip = new RechargeTipDialog(start(ConnectDeviceActivity.class, new Intent()));
        tip.show();
        tip.onBackPressed();
        assertTrue(tip.isShowing());
        assertFalse(shadowOf(tip).isCancelableOnTouchOutside());

        tip.findViewById(R.id.iv_close).performClick();
        assertFalse(tip.isShowing());
    }
}
