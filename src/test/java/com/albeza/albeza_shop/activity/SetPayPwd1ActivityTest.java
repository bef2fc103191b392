/*
 * Drives the pay-password reset and first-setup flows through SetupActivity, SetPayPwd1Activity
 * and SetPayPwd2Activity against the in-process back end that AppTest exposes as server. The first
 * seeded merchant's pay password is saved before each test and written back after it, so a test
 * that commits a new password does not carry it into later tests. The reset test needs its steps
 * in this order: request the SMS code, read that code back from the store, submit it, then type
 * the new password twice on the second screen.
 */
package com.albeza.albeza_shop.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albeza.albeza_shop.AppTest;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.shop_library.view.LabelEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SetPayPwd1ActivityTest extends AppTest {
    /**
     * Kept as a reference so restorePayPassword writes back to the same merchant object the
     * assertions read.
     */
    private Store.Merchant seeded;
    private String payPassword;

    @Before
    public void keepPayPassword() {
        seeded = server.store.merchants.get(0);
        payPassword = seeded.payPassword;
    }

    @After
    public void restorePayPassword() {
        // Runs after every test, including a failed one, so a half-finished reset cannot leave the
        // changed password behind.
        seeded.payPassword = payPassword;
    }

    /** Types digits on a GridPasswordView's keyboard. */
    static void typePassword(android.app.Activity activity, String digits) {
        // The digit keyboard is the first child of the pswView group, and typeKeys from AppTest
        // presses the given digits on it.
        typeKeys(((ViewGroup) activity.findViewById(R.id.pswView)).getChildAt(0), digits);
    }

    static String title(android.app.Activity activity) {
        return ((TextView) activity.findViewById(R.id.lib_title_text)).getText().toString();
    }

    @Test
    public void payPasswordIsResetWithAnSmsCode() throws Exception {
        loggedIn();
        SetupActivity setup = start(SetupActivity.class, null);
        setup.findViewById(R.id.hv_reset_pay_pwd).performClick();
        SetPayPwd1Activity step1 = start(SetPayPwd1Activity.class, nextStarted(setup));
        assertEquals("重置支付密码", title(step1));
        assertEquals("138****8000", ((LabelEditText) step1.findViewById(R.id.et_phone)).getEditContent());

        step1.findViewById(R.id.btn_msg).performClick();
        // The code exists in the store only after the back end has handled the request, so the
        // test waits for the success toast before reading it.
        await("the SMS code", () -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        ((LabelEditText) step1.findViewById(R.id.et_msgcode)).getEditText()
                .setText(server.store.lastSmsCode(seeded.phone, "100050"));
        step1.findViewById(R.id.btn_next).performClick();
        // A one-element array lets the lambda given to await hand back the Intent it found,
        // because a lambda can only capture effectively final locals.
        Intent[] next = new Intent[1];
        await("the new pay password step", () -> (next[0] = nextStarted(step1)) != null);
        assertTrue(step1.isFinishing());

        SetPayPwd2Activity step2 = start(SetPayPwd2Activity.class, next[0]);
        // The first entry only switches the hint to ask for the password again; the second,
        // identical entry is what leads to the commit.
        typePassword(step2, "246810");
        assertEquals("请再次输入新支付密码", ((TextView) step2.findViewById(R.id.tv_hint)).getText().toString());
        typePassword(step2, "246810");
        await("the commit", () -> "设置支付密码成功".equals(ShadowToast.getTextOfLatestToast()));
        // Both the back end's stored password and the local pay_pwd flag must change for the
        // commit to count.
        assertEquals("246810", seeded.payPassword);
        assertTrue(UserData.getUserDataInSP().isPay_pwd());
        assertTrue(step2.isFinishing());
    }

    @Test
    public void withoutPayPasswordSettingsOffersToSetOne() {
        loggedIn();
        // Clearing the stored pay_pwd flag makes the update item lead through a dialog to the
        // setup step, whose title differs from the reset title.
        UserData.getUserDataInSP().setPay_pwd(false);
        SetupActivity setup = start(SetupActivity.class, null);
        setup.findViewById(R.id.hv_update_pay_pwd).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.lib_dialog_positive).performClick();

        Intent next = nextStarted(setup);
        assertEquals(SetPayPwd1Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("设置支付密码", next.getStringExtra("title"));
    }

    @Test
    public void emptyCodeAndDifferingEntriesAreRefused() {
        loggedIn();
        SetPayPwd1Activity step1 = start(SetPayPwd1Activity.class, null);
        // The served-request count is taken before the clicks; it must be unchanged after both
        // refusals, proving they are decided on the device without a request.
        int served = server.served.size();
        step1.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertEquals(served, server.served.size());

        // Started with no extras, which shows the mismatch check does not depend on anything
        // handed over by step one.
        SetPayPwd2Activity step2 = start(SetPayPwd2Activity.class, null);
        typePassword(step2, "111111");
        typePassword(step2, "222222");
        assertEquals("两次输入的支付密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(served, server.served.size());
        // The seeded password must still equal the value saved before the test.
        assertEquals(payPassword, seeded.payPassword);
    }
}
