package com.albeza.albeza_shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.NumberPicker;

import com.albeza.albeza_shop.AppTest;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.shop_library.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import backend.MerchantServer;
import backend.OnboardingApi;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper of the onboarding screens: a back end of each test's own (onboarding changes the
 * merchant's status), logging in as LoginActivity leaves the app, picking files, wheels and dialogs.
 */
public abstract class OnboardingAppTest extends AppTest {
    protected OnboardingApi onboarding;

    @Before
    public void ownServer() throws Exception {
        server = new MerchantServer(Store.seeded());
        server.start(0);
        PreferenceUtils.saveParam("key_test_host", server.baseUrl());
        EncRSA.setRSAKey(server.crypto.publicKey());
        onboarding = OnboardingApi.of(server);
    }

    @After
    public void stopOwnServer() {
        server.stop();
    }

    /** A registered account that has not onboarded yet (no merchant number), logged in. */
    protected Store.Merchant newAccount() {
        return login(server.store.addMerchant("13911112222", "abc12345"));
    }

    protected Store.Merchant login(Store.Merchant m) {
        UserData.removeUserInfo();
        UserData user = UserData.getInstance();
        user.setUserId(Store.str(m.profile, "user_id"));
        user.setMerchantNo(m.merchantNo());
        user.setMerStatus(Store.str(m.profile, "merStatus"));
        user.setAgentNo(Store.str(m.profile, "agentNo"));
        user.setPerAgent(Store.str(m.profile, "perAgent"));
        user.setPhone(m.phone);
        user.setToken(server.store.newToken(m));
        user.setLogin(true);
        user.saveUserInfo();
        return m;
    }

    /** A small picture in the app's cache, as a gallery would hand it over. */
    protected static File png(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        ImageIO.write(new BufferedImage(24, 16, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    protected static File textFile(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".txt");
        Files.write(file.toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** The screen asked the system for a file (ACTION_GET_CONTENT); the user picks this one. */
    protected static void pickFile(Activity picker, File file) {
        Intent asked = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        shadowOf(picker).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Hands the result the child screen set back to the screen that started it. */
    protected static void returnResult(Activity caller, Intent started, Activity child) {
        shadowOf(caller).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The latest screen of that class the activity started (earlier ones are dropped), or null. */
    protected static Intent started(Activity activity, Class<?> cls) {
        Intent found = null;
        for (Intent next = nextStarted(activity); next != null; next = nextStarted(activity)) {
            if (cls.getName().equals(next.getComponent().getClassName())) {
                found = next;
            }
        }
        return found;
    }

    /** Taps the positive button of the dialog on screen. */
    protected static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_commom_dialog_positive).performClick();
    }

    /** The content of the popup window shown last. */
    protected static View popup() {
        return ShadowApplication.getInstance().getLatestPopupWindow().getContentView();
    }

    /** Turns a wheel to the row and lets it come to rest there, as a swipe does. */
    protected static void scroll(NumberPicker wheel, int row) {
        int old = wheel.getValue();
        wheel.setValue(row);
        NumberPicker.OnValueChangeListener listener = shadowOf(wheel).getOnValueChangeListener();
        if (listener != null) {
            listener.onValueChange(wheel, old, row);
        }
    }
}
