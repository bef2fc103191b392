package com.albeza.albeza_shop;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.dialog.PublicMsgDialog;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.Constans;
import com.albeza.shop_library.utils.PreferenceUtils;

import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** Shared steps of the home tests: the seeded merchant logged in, HomeActivity open, its tabs. */
public abstract class HomeFixture extends RecordsFixture {
    protected ActivityController<HomeActivity> controller;
    protected HomeActivity home;

    /**
     * The seeded merchant logged in, with the profile flags the home tests change set back to the
     * seed's, and the server's ad host map kept as login keeps it. Change the user, then openHome().
     */
    protected UserData login() {
        loggedIn();
        UserData user = seedFlags();
        PreferenceUtils.saveParam("key_hostmap", "{\"http://ads.example/\":\"" + server.baseUrl() + "\"}");
        return user;
    }

    @After
    public void seedFlagsBack() {
        seedFlags();
    }

    private static UserData seedFlags() {
        UserData user = UserData.getInstance();
        user.setRecommendedSource("");
        user.setSuperPushBpId("");
        user.setSuperPushMsg("");
        user.setRiskControl("0");
        user.setShowSurveyMenu(false);
        user.setZjx_status(false);
        user.setSpillOverStatus("0");
        user.saveUserInfo();
        return user;
    }

    protected HomeActivity startHome() {
        controller = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        home = controller.get();
        return home;
    }

    /** Opens HomeActivity for the user logged in and waits for its announcements, which it closes. */
    protected HomeActivity openHome() throws Exception {
        startHome();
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

    /** The page at this url of the server, as text. */
    protected static String page(String url) throws Exception {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    protected Dialog awaitDialog(Class<? extends Dialog> type) throws Exception {
        await(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
