/*
 * Covers the single-page login screen: a seeded merchant reaches home with login state, merchant
 * number and token saved, and a wrong password shows the server's error while the screen stays
 * open. Typing a special text into the password field opens the host screen, and the host saved
 * there must be used by the next login screen's first request. A second server is started just for
 * that test and stopped in finally.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.widget.EditText;

import com.albeza.albeza_shop.AppTest;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.shop_library.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.MerchantServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AppTest {

    @Test
    public void seededMerchantLogsInToHome() throws Exception {
        Store.Merchant seeded = server.store.merchants.get(0);
        LoginActivity activity = openLogin();
        submitLogin(activity, seeded.phone, seeded.password);
        Intent[] next = new Intent[1];
        await("the home screen", () -> (next[0] = nextStarted(activity)) != null);

        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        UserData saved = UserData.getUserDataInSP();
        assertTrue(saved.isLogin());
        // The merchant number kept locally is the entity_id from the server profile, so a mismatch
        // means the wrong field was mapped.
        assertEquals(seeded.profile.get("entity_id").getAsString(), saved.getMerchantNo());
        assertEquals(seeded.token, saved.getToken());
    }

    @Test
    public void wrongPasswordShowsServerErrorAndStays() throws Exception {
        LoginActivity activity = openLogin();
        submitLogin(activity, server.store.merchants.get(0).phone, "wrong999");
        await("the error toast", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(nextStarted(activity));
        // The button must be usable again after the failed request, or the user could not retry.
        assertTrue(activity.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void hostSwitchIsUsedByTheNextRequest() throws Exception {
        LoginActivity activity = openLogin();
        ((EditText) activity.findViewById(R.id.et_pwd)).setText("#*apptype*#");
        Intent next = nextStarted(activity);
        assertEquals(TestUpdateIPAct.class.getName(), next.getComponent().getClassName());

        // Port 0 lets the system pick a free port, so this second server cannot clash with the
        // main one.
        MerchantServer other = new MerchantServer(Store.seeded());
        other.start(0);
        try {
            TestUpdateIPAct hostScreen = start(TestUpdateIPAct.class, next);
            ((EditText) hostScreen.findViewById(R.id.et_host)).setText(other.baseUrl());
            hostScreen.findViewById(R.id.btn_save).performClick();
            assertEquals(other.baseUrl(), PreferenceUtils.getStringParam("key_test_host"));

            openLogin();
            // The new login screen asks for public data on startup. Seeing that request on the
            // second server proves the saved host replaced the default one.
            await("public data from the saved host", () -> other.served.contains("pub/merPubData.do"));
        } finally {
            // Stopped in finally so a failed assertion does not leave the extra server running for
            // later tests.
            other.stop();
        }
    }
}
