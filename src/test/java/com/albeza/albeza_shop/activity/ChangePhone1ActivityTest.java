/*
 * Tests the phone number change. secondStep() goes from Setup through step 1, which checks the
 * current password, and returns step 2. There a new number gets an SMS code, which is read from
 * the store by the code "100030", and the change is submitted. After it, the store, the stored
 * user data and the phone preference hold the new number. One exit_app local broadcast is sent and
 * the login screen opens prefilled with the new number. The old number no longer logs in and the
 * new one reaches HomeActivity. The seeded phone is saved before each test and restored after it.
 */
package com.albeza.albeza_shop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.albeza_shop.AppTest;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.LabelEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ChangePhone1ActivityTest extends AppTest {
    private Store.Merchant seeded;
    private String phone;

    @Before
    public void keepPhone() {
        seeded = server.store.merchants.get(0);
        phone = seeded.phone;
    }

    @After
    public void restorePhone() {
        seeded.phone = phone;
    }

    /**
     * Step 1 is passed with the seeded merchant's current password, and the step 2 screen is
     * returned after the server's check.
     */
    private ChangePhone2Activity secondStep() throws Exception {
        SetupActivity setup = start(SetupActivity.class, null);
        setup.findViewById(R.id.hv_update_phone).performClick();
        ChangePhone1Activity step1 = start(ChangePhone1Activity.class, nextStarted(setup));
        ((LabelEditText) step1.findViewById(R.id.et_pwd)).getEditText().setText(seeded.password);
        step1.findViewById(R.id.btn_next).performClick();
        Intent[] next = new Intent[1];
        await("the new phone step", () -> (next[0] = nextStarted(step1)) != null);
        return start(ChangePhone2Activity.class, next[0]);
    }

    private LoginActivity login(String phone) throws InterruptedException {
        LoginActivity activity = openLogin();
        // Clears the prefilled phone field before typing, so the given number replaces any earlier
        // one.
        activity.findViewById(R.id.iv_del_all).performClick();
        submitLogin(activity, phone, seeded.password);
        return activity;
    }

    @Test
    public void newPhoneLogsInAndTheOldOneNoLonger() throws Exception {
        String newPhone = "13900000601";
        List<String> broadcasts = new ArrayList<>();
        // Records every exit_app action sent through the local broadcast manager. It is registered
        // before the flow so the broadcast sent by the change is caught.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("com.cn.albeza.exit_app"));
        loggedIn();
        ChangePhone2Activity step2 = secondStep();
        typeKeys(step2.findViewById(R.id.et_changephone_security_phone), newPhone);
        step2.findViewById(R.id.btn_msg).performClick();
        await("the SMS code", () -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        ((LabelEditText) step2.findViewById(R.id.et_msgcode)).getEditText()
                .setText(server.store.lastSmsCode(newPhone, "100030"));
        step2.findViewById(R.id.btn_next).performClick();
        await("the change", () -> "修改手机号成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(newPhone, seeded.phone);
        assertEquals(newPhone, UserData.getUserDataInSP().getPhone());
        assertEquals(newPhone, PreferenceUtils.getStringParam("phone"));
        // Exactly one exit broadcast is expected.
        assertEquals(List.of("com.cn.albeza.exit_app"), broadcasts);
        Intent next = nextStarted(step2);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login intent from step 2 opens a screen that is already filled with the new number.
        assertEquals(newPhone, ((EditText) start(LoginActivity.class, next).findViewById(R.id.et_login_security_phone))
                .getText().toString());

        // Logging in with the old number must now be refused by the server.
        login(phone);
        await("the old phone refused", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        LoginActivity again = login(newPhone);
        Intent[] home = new Intent[1];
        await("the home screen", () -> (home[0] = nextStarted(again)) != null);
        assertEquals(HomeActivity.class.getName(), home[0].getComponent().getClassName());
    }

    @Test
    public void registeredPhoneGetsNoCode() throws Exception {
        loggedIn();
        ChangePhone2Activity step2 = secondStep();
        // The merchant's own current number counts as registered, so no code is issued and step 2
        // goes no further.
        typeKeys(step2.findViewById(R.id.et_changephone_security_phone), phone);
        step2.findViewById(R.id.btn_msg).performClick();
        await("the refusal", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted(step2));
        assertEquals(phone, seeded.phone);
    }
}
