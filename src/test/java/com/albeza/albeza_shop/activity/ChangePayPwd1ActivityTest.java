/*
 * Tests the pay password change: step 1 checks the old pay password on the server, step 2 takes
 * the new one and step 3 confirms it. The commit stores it and reopens SetupActivity. A wrong old
 * pay password stops at step 1. The seeded payPassword is saved before each test and restored
 * after it.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;

import com.albeza.albeza_shop.AppTest;
import com.albeza.albeza_shop.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static com.albeza.albeza_shop.activity.SetPayPwd1ActivityTest.title;
import static com.albeza.albeza_shop.activity.SetPayPwd1ActivityTest.typePassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ChangePayPwd1ActivityTest extends AppTest {
    private Store.Merchant seeded;
    private String payPassword;

    @Before
    public void keepPayPassword() {
        seeded = server.store.merchants.get(0);
        payPassword = seeded.payPassword;
    }

    @After
    public void restorePayPassword() {
        seeded.payPassword = payPassword;
    }

    @Test
    public void payPasswordIsChangedAfterTheOldOne() throws Exception {
        loggedIn();
        SetupActivity setup = start(SetupActivity.class, null);
        setup.findViewById(R.id.hv_update_pay_pwd).performClick();
        ChangePayPwd1Activity step1 = start(ChangePayPwd1Activity.class, nextStarted(setup));
        // No button is pressed; entering the password is enough to send the check, whose result is
        // awaited below.
        typePassword(step1, payPassword);
        Intent[] next = new Intent[1];
        await("the new pay password step", () -> (next[0] = nextStarted(step1)) != null);

        ChangePayPwd2Activity step2 = start(ChangePayPwd2Activity.class, next[0]);
        typePassword(step2, "135790");
        // Step 2 moves on without a server call, so its next screen is read at once rather than
        // awaited.
        ChangePayPwd3Activity step3 = start(ChangePayPwd3Activity.class, nextStarted(step2));
        // The shared confirming screen shows the change title in this flow.
        assertEquals("修改支付密码", title(step3));
        typePassword(step3, "135790");
        await("the commit", () -> "修改支付密码成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("135790", seeded.payPassword);
        assertEquals(SetupActivity.class.getName(), nextStarted(step3).getComponent().getClassName());
    }

    @Test
    public void wrongOldPayPasswordStops() throws Exception {
        loggedIn();
        ChangePayPwd1Activity step1 = start(ChangePayPwd1Activity.class, null);
        typePassword(step1, "000001");
        await("the refusal", () -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused old password starts no further screen.
        assertNull(nextStarted(step1));
    }
}
