/*
 * Exercises the tabbed login screen against the test merchant server. The login tab signs in a
 * seeded merchant and keeps its token. The forgot-password link opens the register screen in reset
 * mode. The register tab runs the full sign-up: it loads a picture code, requests an SMS code with
 * it, moves on to the password step, and ends on the success screen with the password stored on
 * the server. Storage and camera permissions are granted before every test.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.albeza.albeza_shop.AppTest;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.fragment.LoginFragment;
import com.albeza.albeza_shop.fragment.RegisterFragment;
import com.albeza.albeza_shop.model.UserData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivity2Test extends AppTest {

    @Before
    public void grantStorageAndCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Fragments are looked up by their class name used as the tag. If that fragment has not been
     * added yet, the lookup returns null and getView throws. That is why the register test waits
     * for the register fragment before calling this.
     */
    private static View tab(LoginActivity2 activity, Class<?> fragment) {
        return activity.getSupportFragmentManager().findFragmentByTag(fragment.getName()).getView();
    }

    @Test
    public void loginTabLogsInAndForgotOpensTheReset() throws Exception {
        Store.Merchant seeded = server.store.merchants.get(0);
        LoginActivity2 activity = start(LoginActivity2.class, null);
        View login = tab(activity, LoginFragment.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText(seeded.phone);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(seeded.password);
        login.findViewById(R.id.btn_login).performClick();
        Intent[] next = new Intent[1];
        await("the home screen", () -> (next[0] = nextStarted(activity)) != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        // The stored token must equal the server's token for this merchant, which shows the login
        // response was saved and not only used to navigate.
        assertEquals(seeded.token, UserData.getUserDataInSP().getToken());

        // The link lives on the activity's own layout, not inside the login tab, so it is found
        // from the activity.
        activity.findViewById(R.id.tv_forget_pwd).performClick();
        Intent reset = nextStarted(activity);
        assertEquals(RegisterActivity2.class.getName(), reset.getComponent().getClassName());
        assertEquals("reset_pwd", reset.getStringExtra("intent_flag"));
    }

    @Test
    public void registerTabRegistersANewAccount() throws Exception {
        String phone = "13900001001";
        // The static agreement flag is set before the screen starts, so the register step is not
        // blocked on the user agreement.
        LoginActivity2.isAgree = true;
        LoginActivity2 activity = start(LoginActivity2.class, null);
        activity.findViewById(R.id.tv_register).performClick();
        await("the register tab", () -> activity.getSupportFragmentManager()
                .findFragmentByTag(RegisterFragment.class.getName()) != null);
        View register = tab(activity, RegisterFragment.class);
        ImageView picture = register.findViewById(R.id.ivew_code);
        // The picture code is fetched asynchronously, and the server only issues the code that
        // lastPicCode returns once that request has been served. So the wait must come before
        // typing it.
        await("the picture code", () -> picture.getBackground() != null);

        ((EditText) register.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) register.findViewById(R.id.etxt_imagecode)).setText(server.store.lastPicCode());
        register.findViewById(R.id.tv_get_captcha).performClick();
        // The SMS code exists on the server only after this success toast, so reading lastSmsCode
        // any earlier could find nothing.
        await("the SMS code", () -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) register.findViewById(R.id.et_captcha)).setText(server.store.lastSmsCode(phone, "100010"));
        register.findViewById(R.id.btn_next_step).performClick();
        Intent[] next = new Intent[1];
        await("the password step", () -> (next[0] = nextStarted(activity)) != null);

        // The password step is started by hand from the captured intent, so it receives exactly
        // the extras the register tab passed on.
        SetPwdActivity2 setPwd = start(SetPwdActivity2.class, next[0]);
        ((EditText) setPwd.findViewById(R.id.et_pwd)).setText("tab2024pw");
        ((EditText) setPwd.findViewById(R.id.et_pwd_confirm)).setText("tab2024pw");
        setPwd.findViewById(R.id.btn_complete).performClick();
        await("the success screen", () -> (next[0] = nextStarted(setPwd)) != null);
        assertEquals(RegSucceedActivity.class.getName(), next[0].getComponent().getClassName());
        assertNotNull(next[0].getStringExtra("u_mm"));
        // The server-side store is checked directly to prove the new password really reached the
        // backend.
        assertEquals("tab2024pw", server.store.byPhone(phone).password);
    }
}
