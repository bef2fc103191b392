/*
 * Checks the settings screen end to end: the version line built from ConfigPorperties, the privacy
 * item opening WebViewBVActivity with the privacy URL resource, and logout. The exit broadcast
 * receiver is registered before login and before the screen starts, so it captures every matching
 * broadcast sent during the test. Logout is confirmed through the common dialog, then the main
 * looper is drained so queued work runs before the saved user info, token, login flag, broadcast
 * list and next activity are asserted.
 */
package com.albeza.albeza_shop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.albeza_shop.AppTest;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.HorizontalItemView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SetupActivityTest extends AppTest {

    @Test
    public void showsTheVersionOpensPrivacyAndLogsOut() {
        // Actions are collected in order; the final assertion requires exactly one exit broadcast,
        // so a duplicate send fails the test.
        List<String> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("com.cn.albeza.exit_app"));
        loggedIn();
        SetupActivity setup = start(SetupActivity.class, null);
        String version = ConfigPorperties.getInstance().getVersionName();
        // An empty version name would let the next comparison pass on the text prefix alone, so it
        // is ruled out first.
        assertFalse(version.isEmpty());
        assertEquals("当前版本 V" + version,
                ((HorizontalItemView) setup.findViewById(R.id.hv_update_version)).getRightTv().getText().toString());

        setup.findViewById(R.id.hv_privacypolicy).performClick();
        Intent privacy = nextStarted(setup);
        assertEquals(WebViewBVActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(setup.getString(R.string.privacyagreement), privacy.getStringExtra("url"));

        setup.findViewById(R.id.btn_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_commom_dialog_positive).performClick();
        // Runs work queued on the main looper during logout so that the preferences and broadcast
        // list are checked after it has happened.
        shadowOf(Looper.getMainLooper()).idle();

        // Null is passed as the default, so this checks the user_info entry is gone or null, not
        // merely changed.
        assertNull(PreferenceUtils.getStringParam("user_info", null));
        assertNull(UserData.getUserDataInSP().getToken());
        assertFalse(UserData.getUserDataInSP().isLogin());
        assertEquals(List.of("com.cn.albeza.exit_app"), broadcasts);
        assertEquals(LoginActivity.class.getName(), nextStarted(setup).getComponent().getClassName());
        assertTrue(setup.isFinishing());
    }
}
