/*
 * Tests the fund-loss insurance switch for the insured merchant m. A switch confirmed in the
 * dialog and accepted by the server checks the box and sets zjx.everyTimes both in the store and
 * in the stored user data. A cancelled dialog sends nothing, and a server refusal caused by
 * zjx.status being false unchecks the box again.
 */
package com.albeza.albeza_shop.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.UserData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.albeza.albeza_shop.activity.SuperRebateActivityTest.afterASecond;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CapialLossActivityTest extends InsuredMerchantTest {
    /**
     * Clicks the checkbox, expects a confirmation dialog, and taps the given dialog button, which
     * is either the positive or the negative view id. It returns the box so that callers can check
     * its state afterwards.
     */
    private CheckBox tapSwitch(CapialLossActivity activity, int button) {
        CheckBox box = activity.findViewById(R.id.checkbox_open);
        // Called before each click, so that both taps in the same test are handled.
        afterASecond();
        box.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(button).performClick();
        return box;
    }

    @Test
    public void confirmedSwitchIsStoredOnServerAndPhone() throws Exception {
        CapialLossActivity activity = start(CapialLossActivity.class, new Intent());
        CheckBox box = tapSwitch(activity, R.id.tv_commom_dialog_positive);
        await("the server's answer", () -> "资金损失险已开启".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(box.isChecked());
        assertTrue(m.zjx.get("everyTimes").getAsBoolean());
        assertTrue(UserData.getUserDataInSP().getZjx_everyTimes());
    }

    @Test
    public void cancelledOrRefusedSwitchPutsTheBoxBack() throws Exception {
        CapialLossActivity activity = start(CapialLossActivity.class, new Intent());
        // The number of served requests is recorded so that an unchanged count proves the cancel
        // made no call.
        int served = server.served.size();
        CheckBox box = tapSwitch(activity, R.id.tv_commom_dialog_negative);
        assertFalse(box.isChecked());
        assertEquals(served, server.served.size());

        // Changed under the store's own lock, since the server answers from another thread.
        synchronized (server.store) {
            m.zjx.addProperty("status", false);
        }
        tapSwitch(activity, R.id.tv_commom_dialog_positive);
        await("the refusal", () -> "商户暂未开通资金损失险".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(box.isChecked());
        assertFalse(m.zjx.get("everyTimes").getAsBoolean());
        assertFalse(UserData.getUserDataInSP().getZjx_everyTimes());
    }
}
