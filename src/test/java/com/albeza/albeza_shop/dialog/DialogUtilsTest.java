/*
 * Tests the static helpers in DialogUtils from a freshly started ConnectDeviceActivity. Two pieces
 * of static state are shared across tests: DialogUtils.dialog, which holds the current prompt, and
 * ClickUtils.lastClickTime. The @Before method resets both so one test's dialog or click cannot
 * affect the next. The tests cover the single-at-a-time prompt, confirm dialogs that open a
 * screen, the activation dialog and its agreement rule, and toastSleep's delayed callback.
 */
package com.albeza.albeza_shop.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.AppTest;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ConnectDeviceActivity;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.WebX5AgreementAct;
import com.albeza.albeza_shop.utils.ClickUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DialogUtilsTest extends AppTest {
    private Activity host;

    @Before
    public void openHost() {
        // The static prompt survives between tests; clearing it lets the first call in each test
        // build a new one.
        DialogUtils.dialog = null;
        // Zeroing lastClickTime keeps a click made in an earlier test from counting as recent.
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        host = start(ConnectDeviceActivity.class, new Intent());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void promptShowsOnceAtATimeAndClosesOnItsButton() {
        // While a prompt is showing, a second call keeps the same dialog and its first message.
        // Once the confirm button closes it, the next call builds a new dialog.
        DialogUtils.dialogMerAppShow(host, "审核提示", "照片不清晰，请重新上传");
        Dialog first = DialogUtils.dialog;
        DialogUtils.dialogMerAppShow(host, "审核提示", "第二条提示");
        assertSame(first, DialogUtils.dialog);
        assertEquals("照片不清晰，请重新上传", text(first, R.id.tv_content1));

        first.findViewById(R.id.btn_screen_confirm).performClick();
        assertFalse(first.isShowing());
        DialogUtils.dialogMerAppShow(host, "审核提示", "第二条提示");
        assertNotSame(first, DialogUtils.dialog);
        assertEquals("第二条提示", text(DialogUtils.dialog, R.id.tv_content1));
    }

    @Test
    public void confirmDialogOpensItsScreenOnlyOnTheRightButton() {
        Bundle extras = new Bundle();
        extras.putString("from", "dialog");
        // The negative button starts nothing. The positive button starts the given class with the
        // Bundle's extras copied onto the Intent.
        DialogUtils.show(host, HomeActivity.class, "提示", Gravity.CENTER, "是否返回首页？", "取消", "确定", extras);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否返回首页？", text(dialog, R.id.lib_dialog_message));
        dialog.findViewById(R.id.lib_dialog_negative).performClick();
        assertNull(nextStarted(host));

        DialogUtils.show(host, HomeActivity.class, "提示", Gravity.CENTER, "是否返回首页？", "取消", "确定", extras);
        ShadowDialog.getLatestDialog().findViewById(R.id.lib_dialog_positive).performClick();
        Intent next = nextStarted(host);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("dialog", next.getStringExtra("from"));
    }

    @Test
    public void activationNeedsTheSignedAgreementWhenTheSwitchIsOn() {
        boolean[] confirmed = new boolean[1];
        DialogUtils.JhListener listener = new DialogUtils.JhListener() {
            @Override
            public void jhCallBack() {
                confirmed[0] = true;
            }

            @Override
            public void jhOnClose() {
            }
        };
        // %s is filled with the amount, and the content is indented with leading spaces. With the
        // fourth argument "0", confirm only shows tv_hint: the dialog stays open and no callback
        // runs. The agreement link starts WebX5AgreementAct for a result, with payagreement_url.
        Dialog unsigned = DialogUtils.showJhDialog(host, "99", "激活需冻结溢价费%s元", "0", "1", "", "", listener);
        assertEquals("       激活需冻结溢价费99元", text(unsigned, R.id.txt_content));
        unsigned.findViewById(R.id.btn_confirm).performClick();
        assertEquals(View.VISIBLE, unsigned.findViewById(R.id.tv_hint).getVisibility());
        assertTrue(unsigned.isShowing() && !confirmed[0]);
        unsigned.findViewById(R.id.tv_agreement).performClick();
        Intent agreement = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(WebX5AgreementAct.class.getName(), agreement.getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.payagreement_url), agreement.getStringExtra("url"));

        // With the fourth argument "1" and a date, confirm closes the dialog and calls jhCallBack.
        Dialog signed = DialogUtils.showJhDialog(host, "99", "激活需冻结溢价费%s元", "1", "1", "", "2026-01-01", listener);
        // Reset again because the confirm click on the first dialog has just set lastClickTime.
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        signed.findViewById(R.id.btn_confirm).performClick();
        assertTrue(!signed.isShowing() && confirmed[0]);
    }

    @Test
    public void toastSleepCallsBackAfterTheDelayOffTheMainThread() throws Exception {
        Thread[] calledOn = new Thread[1];
        // The toast shows at once. After the 50 ms delay, onSucceed runs on a thread other than
        // the main looper's, so the test polls for it instead of idling the looper.
        DialogUtils.toastSleep(host, "认证成功", 50, new DialogUtils.ResultCallBack() {
            @Override
            public void onSucceed(Object type, String msg) {
                calledOn[0] = Thread.currentThread();
            }

            @Override
            public void onFailure(Object type, String msg) {
            }
        });
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        await("the callback", () -> calledOn[0] != null);
        assertNotSame(Looper.getMainLooper().getThread(), calledOn[0]);
    }
}
