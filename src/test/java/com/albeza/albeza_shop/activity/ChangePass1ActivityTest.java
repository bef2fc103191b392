/*
 * Tests the login password change. The old password is checked on step 1, the new one is entered
 * twice on step 2, and the flow returns to SetupActivity with CLEAR_TOP while the store holds the
 * new password. The login screen then offers the new password, and logging in with it rewrites the
 * l_p_new preference. Setup and teardown save and restore the seeded merchant's password, because
 * the first test changes the shared store.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.widget.EditText;

import com.albeza.albeza_shop.AppTest;
import com.albeza.albeza_shop.R;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.LabelEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

public class ChangePass1ActivityTest extends AppTest {
    private Store.Merchant seeded;
    private String password;

    @Before
    public void keepPassword() {
        seeded = server.store.merchants.get(0);
        password = seeded.password;
    }

    @After
    public void restorePassword() {
        seeded.password = password;
    }

    /**
     * LabelEditText wraps an EditText, and the text goes into that inner field.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((LabelEditText) activity.findViewById(id)).getEditText().setText(text);
    }

    @Test
    public void passwordIsChangedAndOfferedOnTheLoginScreen() throws Exception {
        LoginActivity login = openLogin();
        // Logs in through the real login screen, so the login screen's own stored values exist
        // before the change.
        submitLogin(login, seeded.phone, password);
        await("the home screen", () -> nextStarted(login) != null);

        SetupActivity setup = start(SetupActivity.class, null);
        setup.findViewById(R.id.hv_update_pwd).performClick();
        ChangePass1Activity step1 = start(ChangePass1Activity.class, nextStarted(setup));
        type(step1, R.id.et_pwd, password);
        step1.findViewById(R.id.btn_next).performClick();
        Intent[] next = new Intent[1];
        await("the new password step", () -> (next[0] = nextStarted(step1)) != null);

        ChangePass2Activity step2 = start(ChangePass2Activity.class, next[0]);
        type(step2, R.id.et_pwd1, "chg789xyz");
        type(step2, R.id.et_pwd2, "chg789xyz");
        step2.findViewById(R.id.btn_next).performClick();
        await("the change", () -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent back = nextStarted(step2);
        assertEquals(SetupActivity.class.getName(), back.getComponent().getClassName());
        // Masking with the flag checks only that CLEAR_TOP is set, whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertEquals("chg789xyz", seeded.password);

        LoginActivity again = start(LoginActivity.class, null);
        // The login screen comes up with the new password already filled in.
        assertEquals("chg789xyz", ((EditText) again.findViewById(R.id.et_pwd)).getText().toString());
        // The value before this login is kept, and it must differ afterwards, so a successful
        // login rewrites l_p_new.
        String stored = PreferenceUtils.getStringParam("l_p_new");
        submitLogin(again, seeded.phone, "chg789xyz");
        await("the home screen", () -> nextStarted(again) != null);
        assertNotEquals(stored, PreferenceUtils.getStringParam("l_p_new"));
    }

    @Test
    public void wrongOldPasswordAndDifferingNewOnesStop() throws Exception {
        loggedIn();
        ChangePass1Activity step1 = start(ChangePass1Activity.class, null);
        type(step1, R.id.et_pwd, "wrong000");
        step1.findViewById(R.id.btn_next).performClick();
        await("the refusal", () -> "登录密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused old password must start no further screen.
        assertNull(nextStarted(step1));

        // Step 2 is started directly, without step 1, to test its local check.
        ChangePass2Activity step2 = start(ChangePass2Activity.class, null);
        type(step2, R.id.et_pwd1, "abc123");
        type(step2, R.id.et_pwd2, "abc124");
        step2.findViewById(R.id.btn_next).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // Mismatched new passwords are caught before any request, so the stored password is
        // unchanged.
        assertEquals(password, seeded.password);
    }
}
