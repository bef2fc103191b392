/*
 * Walks the forgotten-password flow end to end. It goes from LoginActivity's forget link, through
 * RegisterActivity2's picture and SMS codes, to SetPwdActivity, then logs in twice: the old
 * password must be refused and the new one must open HomeActivity. The picture and SMS codes are
 * read back from the server's store, not from the screen.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.albeza.albeza_shop.AppTest;
import com.albeza.albeza_shop.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RegisterActivity2Test extends AppTest {

    /**
     * Fills in phone and password, ticks the agreement box and presses login. The result arrives
     * as a toast or a started screen, so callers await it.
     */
    private LoginActivity login(String phone, String password) {
        LoginActivity activity = start(LoginActivity.class, null);
        typeKeys(activity.findViewById(R.id.et_login_security_phone), phone);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(password);
        activity.findViewById(R.id.cb_xy).performClick();
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void forgottenPasswordIsReplaced() throws Exception {
        String phone = "13900000201";
        // Seeds the merchant with a known old password, so the final two logins can tell old from
        // new.
        server.store.addMerchant(phone, "old123abc");
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.tv_forget_pwd).performClick();
        RegisterActivity2 activity = start(RegisterActivity2.class, nextStarted(login));
        ImageView picture = activity.findViewById(R.id.ivew_code);
        // Waits until the picture-code image is set before lastPicCode is read, so the store
        // already holds the code this screen asked for.
        await("the picture code", () -> picture.getBackground() != null);

        typeKeys(activity.findViewById(R.id.et_regist3_security_phone), phone);
        ((EditText) activity.findViewById(R.id.etxt_imagecode)).setText(server.store.lastPicCode());
        activity.findViewById(R.id.tv_get_captcha).performClick();
        await("the SMS code", () -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.et_captcha)).setText(server.store.lastSmsCode(phone, "100021"));
        activity.findViewById(R.id.btn_next_step).performClick();
        Intent[] next = new Intent[1];
        await("the new password step", () -> (next[0] = nextStarted(activity)) != null);

        SetPwdActivity setPwd = start(SetPwdActivity.class, next[0]);
        ((EditText) setPwd.findViewById(R.id.et_pwd)).setText("new456def");
        ((EditText) setPwd.findViewById(R.id.et_pwd_confirm)).setText("new456def");
        setPwd.findViewById(R.id.btn_complete).performClick();
        await("the reset", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful reset shows 修改成功 and finishes the password screen, returning the user
        // toward login.
        assertTrue(setPwd.isFinishing());

        login(phone, "old123abc");
        await("the old password refused", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        LoginActivity again = login(phone, "new456def");
        // The second login uses the new password and must start HomeActivity, proving the store
        // now holds it.
        await("the home screen", () -> (next[0] = nextStarted(again)) != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
