package com.albeza.albeza_shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.albeza_shop.activity.LoginActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.MerchantServer;
import backend.Store;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the back-end stand-in once per run and points the app's host setting at it
 * (the preference that the host switch screen saves) before each test starts the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
    protected MerchantServer server;

    @Before
    public void pointAppAtBackend() throws Exception {
        server = MerchantServer.shared();
        EncRSA.setRSAKey("");
        PreferenceUtils.saveParam("key_test_host", server.baseUrl());
        // ApiUtil builds a few page URLs with the saved host once, when it first loads: load it now,
        // so that for the whole run they name this shared server and not one a test starts itself.
        assertTrue(ApiUtil.get_zjxExplanation.startsWith(server.baseUrl()));
    }

    /** Points the app at a back end of the test's own, for a test that changes what later tests read; stopped after the test. */
    protected void ownServer() throws IOException {
        server = new MerchantServer(Store.seeded());
        server.start(0);
        PreferenceUtils.saveParam("key_test_host", server.baseUrl());
        EncRSA.setRSAKey(server.crypto.publicKey());
    }

    @After
    public void stopOwnServer() throws IOException {
        if (server != MerchantServer.shared()) {
            server.stop();
        }
    }

    /**
     * Runs what a test's last clicks left on the main looper: ButterKnife re-enables its clicks
     * (a static switch) from there, and a runnable left behind would keep them off for later tests.
     */
    @After
    public void drainMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The seeded merchant, logged in as LoginActivity leaves it: the server's RSA key known, a token
     * issued by the server, UserData filled from the login body and saved.
     */
    protected Store.Merchant loggedIn() {
        Store.Merchant m = server.store.merchants.get(0);
        EncRSA.setRSAKey(server.crypto.publicKey());
        JsonObject p = m.profile;
        UserData user = UserData.getInstance();
        user.setUserId(p.get("user_id").getAsString());
        user.setUserName(p.get("user_name").getAsString());
        user.setMerchantName(p.get("merchantName").getAsString());
        user.setPhone(m.phone);
        user.setMerStatus(p.get("merStatus").getAsString());
        user.setMerchantNo(p.get("entity_id").getAsString());
        user.setManage(p.get("manage").getAsString());
        user.setAgentNo(p.get("agentNo").getAsString());
        user.setPay_pwd(p.get("pay_pwd").getAsBoolean());
        user.setAuthCode(p.get("authCode").getAsString());
        user.setShowSuperRebate(p.get("showSuperRebate").getAsString());
        user.setToken(server.store.newToken(m));
        user.setLogin(true);
        user.saveUserInfo();
        return m;
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    /**
     * The login screen as the launcher opens it, once the public data it asks for at start is in: a tap on
     * 登录 before that logs in twice, and the second reply could land in a later test.
     */
    protected LoginActivity openLogin() throws InterruptedException {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        EncRSA.setRSAKey("");
        LoginActivity login = start(LoginActivity.class, launch);
        await("the login screen's public data", () -> !EncRSA.getRSAKey().isEmpty());
        return login;
    }

    /** Types the phone on the secure keys and the password, ticks the agreement and taps 登录. */
    protected static void submitLogin(LoginActivity activity, String phone, String password) {
        typeKeys(activity.findViewById(R.id.et_login_security_phone), phone);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(password);
        activity.findViewById(R.id.cb_xy).performClick();
        activity.findViewById(R.id.btn_login).performClick();
    }

    /** Runs the main looper until the condition holds (network replies arrive from other threads). */
    protected void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")",
                    System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Types digits on a secure-keyboard field as its keys do. */
    protected static void typeKeys(View field, String digits) {
        for (char c : digits.toCharArray()) {
            int code = KeyEvent.KEYCODE_0 + (c - '0');
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
    }

    /** The screen the activity started last, or null. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void visibleTexts(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                into.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleTexts(group.getChildAt(i), into);
            }
        }
    }
}
