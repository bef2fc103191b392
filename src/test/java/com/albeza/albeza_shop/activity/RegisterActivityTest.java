/*
 * Covers sign-up as RegisterActivity runs it: picture code, SMS code and agreement box, then
 * SetPwdActivity3 for the password, then RegSucceedActivity. Its login button must reach
 * HomeActivity with the new merchant's token and phone saved in UserData. Other tests check three
 * refusals. A phone already registered gets no code, a wrong SMS code keeps the user on the
 * screen, and differing passwords are caught before any request.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.albeza.albeza_shop.AppTest;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.UserData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class RegisterActivityTest extends AppTest {

    /** The register screen as LoginActivity's "register" link opens it, with its picture code shown. */
    private RegisterActivity openRegister() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.tv_register).performClick();
        // isAgree is static, so a value left by an earlier screen or test would carry over into
        // this one. It is reset before the screen starts.
        RegisterActivity.isAgree = false;
        RegisterActivity activity = start(RegisterActivity.class, nextStarted(login));
        ImageView picture = activity.findViewById(R.id.ivew_code);
        // The picture code must be showing before the store's latest picture code can be typed in.
        await("the picture code", () -> picture.getBackground() != null);
        return activity;
    }

    /** Phone and picture code typed, SMS code asked for and typed in. */
    private void fillCodes(RegisterActivity activity, String phone) throws Exception {
        typeKeys(activity.findViewById(R.id.et_security_phone), phone);
        ((EditText) activity.findViewById(R.id.etxt_imagecode)).setText(server.store.lastPicCode());
        activity.findViewById(R.id.tv_get_captcha).performClick();
        await("the SMS code", () -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.et_captcha)).setText(server.store.lastSmsCode(phone, "100010"));
    }

    @Test
    public void newAccountRegistersAndIsLoggedIn() throws Exception {
        String phone = "13900000101";
        RegisterActivity activity = openRegister();
        fillCodes(activity, phone);
        activity.findViewById(R.id.cb_xy).performClick();
        activity.findViewById(R.id.btn_next_step).performClick();
        Intent[] next = new Intent[1];
        await("the password step", () -> (next[0] = nextStarted(activity)) != null);

        SetPwdActivity3 setPwd = start(SetPwdActivity3.class, next[0]);
        ((EditText) setPwd.findViewById(R.id.et_pwd)).setText("new2024pw");
        ((EditText) setPwd.findViewById(R.id.et_pwd_confirm)).setText("new2024pw");
        setPwd.findViewById(R.id.btn_complete).performClick();
        await("the success screen", () -> (next[0] = nextStarted(setPwd)) != null);
        // The back end must now hold the new merchant with the password chosen on SetPwdActivity3
        // and an agreement recorded under key "2".
        Store.Merchant created = server.store.byPhone(phone);
        assertEquals("new2024pw", created.password);
        assertNotNull(created.agreements.get("2"));

        RegSucceedActivity succeed = start(RegSucceedActivity.class, next[0]);
        succeed.findViewById(R.id.btn_login).performClick();
        await("the home screen", () -> (next[0] = nextStarted(succeed)) != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        // The success screen's login must store the token the back end holds for the new merchant,
        // so the app is signed in as that account.
        assertEquals(created.token, UserData.getUserDataInSP().getToken());
        assertEquals(phone, UserData.getUserDataInSP().getPhone());
    }

    @Test
    public void registeredPhoneGetsNoCodeAndWrongCodeIsRefused() throws Exception {
        RegisterActivity activity = openRegister();
        // The first seeded merchant's phone is already in the store, so asking for a code with it
        // must be refused.
        typeKeys(activity.findViewById(R.id.et_security_phone), server.store.merchants.get(0).phone);
        ((EditText) activity.findViewById(R.id.etxt_imagecode)).setText(server.store.lastPicCode());
        activity.findViewById(R.id.tv_get_captcha).performClick();
        await("the refusal", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));

        // A fresh register screen gets a new picture code, so the second part does not depend on
        // the refused first one.
        RegisterActivity fresh = openRegister();
        fillCodes(fresh, "13900000102");
        ((EditText) fresh.findViewById(R.id.et_captcha)).setText("x");
        // The agreement box is ticked, so the refusal that follows can only come from the wrong
        // code.
        fresh.findViewById(R.id.cb_xy).performClick();
        fresh.findViewById(R.id.btn_next_step).performClick();
        await("the wrong code", () -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, no next screen may have been started.
        assertNull(nextStarted(fresh));
    }

    @Test
    public void differingPasswordsAreNotSent() {
        // The intent is built by hand with intent_flag, phone and code extras, so the password
        // screen can be tested without going through the code steps.
        Intent intent = new Intent();
        intent.putExtra("intent_flag", "register");
        intent.putExtra("phone", "13900000103");
        intent.putExtra("code", "ticket");
        SetPwdActivity3 setPwd = start(SetPwdActivity3.class, intent);
        ((EditText) setPwd.findViewById(R.id.et_pwd)).setText("abc123");
        ((EditText) setPwd.findViewById(R.id.et_pwd_confirm)).setText("abc124");
        // Counting served requests before the click proves the mismatch is caught on the device,
        // with no request sent.
        int served = server.served.size();
        setPwd.findViewById(R.id.btn_complete).performClick();

        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(served, server.served.size());
    }
}
