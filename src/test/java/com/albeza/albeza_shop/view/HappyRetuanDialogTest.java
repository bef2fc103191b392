/*
 * Checks the dialog that AllUtils.showHappyRetuanDialog opens over a ConnectDeviceActivity host.
 * The dialog shows the content text it is given, and its agreement link opens WebViewActivity with
 * the app_xy_hlf url. While the agreement box is unticked, confirm is refused with a toast. Once
 * the box is ticked, confirm restarts ConnectDeviceActivity with the connect_happy_returns flag
 * and the frozen amount, and the dialog closes. Each started intent is taken with nextStarted from
 * AppTest, so every check reads the next start in order.
 */
package com.albeza.albeza_shop.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.albeza.albeza_shop.AppTest;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ConnectDeviceActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.utils.AllUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HappyRetuanDialogTest extends AppTest {

    @Test
    public void agreementMustBeTickedBeforeConnectingTheDevice() {
        // AllUtils holds the dialog in a static field, which outlives a single test. It is cleared
        // first so that this test starts with no dialog.
        AllUtils.happyRetuanDialog = null;
        Activity host = start(ConnectDeviceActivity.class, new Intent());
        AllUtils.showHappyRetuanDialog(host, "99", "参与快乐返需冻结溢价费99元，达标后返还");
        // Robolectric keeps the most recently shown dialog, so this is the one opened by the call
        // above.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof HappyRetuanDialog);
        assertEquals("参与快乐返需冻结溢价费99元，达标后返还",
                ((TextView) dialog.findViewById(R.id.tv_happy_dialog_content)).getText().toString());

        dialog.findViewById(R.id.tv_agreement).performClick();
        Intent agreement = nextStarted(host);
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_xy_hlf), agreement.getStringExtra("url"));

        // The box starts ticked, as the refusal below shows, so this first click unticks it.
        dialog.findViewById(R.id.cb_happy_agreement).performClick();
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请勾选同意《欢乐返活动用户协议》", ShadowToast.getTextOfLatestToast());
        // A refused confirm starts nothing at all, so a later nextStarted can only see the start
        // caused by the second confirm.
        assertNull(nextStarted(host));

        // This second click ticks the box again, and only then does confirm go through.
        dialog.findViewById(R.id.cb_happy_agreement).performClick();
        dialog.findViewById(R.id.btn_confirm).performClick();
        Intent connect = nextStarted(host);
        assertEquals(ConnectDeviceActivity.class.getName(), connect.getComponent().getClassName());
        assertEquals("connect_happy_returns", connect.getStringExtra("intent_flag"));
        assertEquals("99", connect.getStringExtra("frozen_money"));
        assertFalse(dialog.isShowing());
    }
}
