/*
 * Tests the plan and insurance screen for an insured merchant. planOpen reads the server store's
 * list of merchants enrolled in the plan, and open starts the screen with the plan's switch value
 * and name as extras. The tests toggle the plan, then walk the capital-loss insurance alert
 * through its agreement link and checkbox, then toggle the per-trade cover. After each step they
 * check the button or checkbox, the toasts, the saved UserData and the server's zjx record. Edits
 * to server.store happen inside synchronized blocks because the store is shared with the backend.
 */
package com.albeza.albeza_shop.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.UserData;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;

import static com.albeza.albeza_shop.activity.SuperRebateActivityTest.afterASecond;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EnjoymentActivityTest extends InsuredMerchantTest {
    /**
     * Enrolled merchant numbers sit under the "youxiang" key of the coupons area, and a merchant's
     * presence there means its plan is open.
     */
    private JsonArray planOpen() {
        return server.store.area("coupons").getAsJsonArray("youxiang");
    }

    private EnjoymentActivity open() {
        Intent intent = new Intent();
        intent.putExtra("uShareSwitchValue_KEY", "1");
        intent.putExtra("ushareNameSwitchValue_KEY", "优享计划");
        return start(EnjoymentActivity.class, intent);
    }

    @Test
    public void planStateIsQueriedAndSwitched() throws Exception {
        synchronized (server.store) {
            // Enrolling the merchant before the screen starts makes the first query report the
            // plan as open.
            planOpen().add(m.merchantNo());
        }
        EnjoymentActivity activity = open();
        Button button = activity.findViewById(R.id.bt_isopen);
        // An open plan shows as a selected button whose label offers to cancel.
        await("the open plan", () -> button.isSelected() && "取消".equals(button.getText().toString()));

        afterASecond();
        button.performClick();
        await("the cancelled plan", () -> "确定".equals(button.getText().toString()));
        // The server side confirms the cancel: the merchant number has left the enrolled list.
        assertFalse(planOpen().contains(new JsonPrimitive(m.merchantNo())));

        afterASecond();
        button.performClick();
        await("the reopened plan", () -> "取消".equals(button.getText().toString()));
        assertTrue(planOpen().contains(new JsonPrimitive(m.merchantNo())));
    }

    @Test
    public void capitalLossDialogNeedsTheAgreementAndCoversEveryTrade() throws Exception {
        // Both the local UserData flags and the server's alert flag are set, so the alert dialog
        // shows as soon as the screen opens.
        UserData user = UserData.getUserDataInSP();
        user.setZjx_status(true);
        user.setZjx_alert(true);
        user.saveUserInfo();
        synchronized (server.store) {
            m.zjx.addProperty("alert", true);
        }
        EnjoymentActivity activity = open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Showing the dialog is reported to the server, which clears alert and stamps alertTime.
        await("the alert noted", () -> !m.zjx.get("alert").getAsBoolean());
        // The stamp uses unpadded fields, so it is parsed with yyyy-M-d H:m:s, and it must fall
        // within one minute of now.
        long shownAt = new SimpleDateFormat("yyyy-M-d H:m:s").parse(m.zjx.get("alertTime").getAsString()).getTime();
        assertTrue(Math.abs(System.currentTimeMillis() - shownAt) < 60_000);

        dialog.findViewById(R.id.tv_zhijin_xieyi).performClick();
        Intent agreement = nextStarted(activity);
        assertEquals(WebViewBVActivity.class.getName(), agreement.getComponent().getClassName());
        assertTrue(agreement.getStringExtra("url").endsWith("/zjx/zjxExplanation?exType=1"));
        // The agreement page is also fetched straight from the test server to check its text.
        try (InputStream page = new URL(server.baseUrl() + "zjx/zjxExplanation?exType=1").openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("资金保险协议"));
        }

        dialog.findViewById(R.id.submit).performClick();
        // Submitting without the agreement box checked gives a toast and leaves the dialog open.
        assertEquals("请勾选同意《我已阅读并接受以上协议》", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.checkbox_baoxian_xieyi).performClick();
        dialog.findViewById(R.id.submit).performClick();
        assertFalse(dialog.isShowing());

        CheckBox everyTrade = activity.findViewById(R.id.checkbox_open);
        // Accepting turns on per-trade cover. It is saved locally, shown checked and no longer
        // clickable, and stored on the server.
        await("insurance on every trade", () -> UserData.getUserDataInSP().getZjx_everyTimes());
        assertTrue(everyTrade.isChecked());
        assertFalse(everyTrade.isClickable());
        assertTrue(m.zjx.get("everyTimes").getAsBoolean());
    }

    @Test
    public void perTradeSwitchIsStoredAndARefusalPutsItBack() throws Exception {
        UserData user = UserData.getUserDataInSP();
        user.setZjx_status(true);
        user.setZjx_merJzx(true);
        user.saveUserInfo();
        EnjoymentActivity activity = open();
        CheckBox box = activity.findViewById(R.id.checkbox_open);
        // With merJzx true in UserData, the per-trade box starts out checked.
        assertTrue(box.isChecked());

        afterASecond();
        box.performClick();
        await("the switch turned off", () -> "已关闭".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(box.isChecked());
        assertFalse(m.zjx.get("merJzx").getAsBoolean());
        assertFalse(UserData.getUserDataInSP().getZjx_merJzx());

        synchronized (server.store) {
            // Turning the insurance off on the server makes the next attempt to switch per-trade
            // cover on fail.
            m.zjx.addProperty("status", false);
        }
        afterASecond();
        box.performClick();
        await("the refusal", () -> "商户暂未开通资金损失险".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the box is put back to unchecked, and nothing is saved locally.
        assertFalse(box.isChecked());
        assertFalse(UserData.getUserDataInSP().getZjx_merJzx());
    }
}
