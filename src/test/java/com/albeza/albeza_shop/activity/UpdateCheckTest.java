/*
 * Drives LoginActivity's update check by changing the version fields of the back end's store. A
 * newer version shows the update dialog with a cancel button; raising the lowest version too makes
 * the update forced, with that button gone, and confirming it starts a download that ends in a
 * completion toast. Store fields are changed and restored inside synchronized blocks on the store,
 * and the finally block also clears AppUpdateUtil.downFlag, so later tests see the original
 * versions and no pending download.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.AppTest;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.utils.AppUpdateUtil;
import com.albeza.shop_library.dialog.CustomDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** LoginActivity's update check against the versions the back end keeps. */
public class UpdateCheckTest extends AppTest {

    /** Opens the app from the launcher and waits for the update dialog it shows. */
    private CustomDialog updateDialogAtLaunch() throws Exception {
        // openLogin from AppTest starts the login screen as a launch would, which runs the update
        // check.
        openLogin();
        CustomDialog[] shown = new CustomDialog[1];
        await("the update dialog", () -> {
            // Checks every dialog shown so far and keeps the last one that is a CustomDialog and
            // still showing, so the dialog dismissed earlier in the test is skipped.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof CustomDialog && d.isShowing()) {
                    shown[0] = (CustomDialog) d;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    @Test
    public void aNewerVersionIsOfferedAndOneAboveTheAppsAsLowestIsForced() throws Exception {
        Store store = server.store;
        String newest = store.version;
        String lowest = store.lowestVersion;
        try {
            // Every write to the store's version fields in this test happens while holding the
            // store's monitor.
            synchronized (store) {
                store.version = "9.0.0";
            }
            CustomDialog offered = updateDialogAtLaunch();
            assertEquals(store.verDesc, ((TextView) offered.findViewById(R.id.lib_dialog_message)).getText().toString());
            assertEquals(View.VISIBLE, offered.findViewById(R.id.lib_dialog_negative).getVisibility());
            // Dismisses the optional dialog before the store is changed and the check runs again.
            offered.findViewById(R.id.lib_dialog_negative).performClick();

            synchronized (store) {
                store.lowestVersion = "9.0.0";
            }
            CustomDialog forced = updateDialogAtLaunch();
            assertEquals(View.GONE, forced.findViewById(R.id.lib_dialog_negative).getVisibility());
            // Storage permissions are granted before confirming so that the download can write its
            // file.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            forced.findViewById(R.id.lib_dialog_positive).performClick();
            // String.valueOf turns a missing toast into the text null, so startsWith can be called
            // without a NullPointerException.
            await("the download", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载完成"));
        } finally {
            synchronized (store) {
                store.version = newest;
                store.lowestVersion = lowest;
            }
            // Clears the download flag left by the forced update so it does not affect later
            // tests.
            AppUpdateUtil.downFlag = "";
        }
    }
}
