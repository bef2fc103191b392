package com.albeza.albeza_shop;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.dialog.PublicMsgDialog;
import com.albeza.albeza_shop.utils.Constans;
import com.albeza.shop_library.utils.PreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** Shared steps of the home tests: the seeded merchant logged in, HomeActivity open, its tabs. */
public abstract class HomeFixture extends AppTest {
    protected ActivityController<HomeActivity> controller;
    protected HomeActivity home;

    /** Logs in, keeps the server's ad host map as login does, opens HomeActivity and waits for its announcements. */
    protected HomeActivity openHome() throws Exception {
        loggedIn();
        PreferenceUtils.saveParam("key_hostmap", "{\"http://ads.example/\":\"" + server.baseUrl() + "\"}");
        controller = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        home = controller.get();
        await("the announcements", () -> ShadowDialog.getLatestDialog() instanceof PublicMsgDialog);
        ShadowDialog.getLatestDialog().dismiss();
        return home;
    }

    /** Switches to the "我的" tab and returns its view. */
    protected View myTab() {
        home.findViewById(R.id.tv_tab_my).performClick();
        idle();
        Fragment my = home.getSupportFragmentManager().findFragmentByTag(Constans.MY_FRAGMENT);
        return my.getView();
    }

    protected View homeTab() {
        return home.getSupportFragmentManager().findFragmentByTag(Constans.SHOP_FRAGMENT).getView();
    }

    protected void idle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Waits for the next screen HomeActivity starts and checks its class. */
    protected Intent awaitStarted(Class<?> expected) throws Exception {
        Intent[] next = new Intent[1];
        await(expected.getSimpleName(), () -> (next[0] = nextStarted(home)) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    protected Dialog awaitDialog(Class<? extends Dialog> type) throws Exception {
        await(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
