/*
 * Checks how RequestServeActivity2 looks up services for a device code. One path scans after the
 * camera permission is granted; the other types a code and presses the keyboard's search key. A
 * scanned code must come back from CaptureActivity into the code field and be searched. An unknown
 * code must show the not-found tip and hide the list.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.ContentBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RequestServeActivity2Test extends ServicesAppTest {

    @Test
    public void scanAfterGrantingTheCameraSearchesTheScannedCode() throws Exception {
        RequestServeActivity2 request = start(RequestServeActivity2.class, new Intent());
        request.findViewById(R.id.btn_scan_code).performClick();
        // The scan button asks for permissions first. The test grants exactly what was asked, both
        // in the shadow application and through onRequestPermissionsResult, as the system does
        // after the user agrees.
        ShadowActivity.PermissionsRequest asked = shadowOf(request).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        request.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);

        // Only after the grant does the screen start CaptureActivity for a result.
        ShadowActivity.IntentForResult scan = shadowOf(request).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        CaptureActivity capture = start(CaptureActivity.class, scan.intent);
        ((EditText) capture.findViewById(R.id.et_code)).setText("QR88000001");
        capture.findViewById(R.id.btn_confirm).performClick();
        returnResult(request, scan.intent, capture);

        // The list fills only after the search answers, so the test waits for exactly one product.
        await("the code's products", () -> request.listAdapter.getCount() == 1);
        assertEquals("QR88000001", ((EditText) request.findViewById(R.id.lrt_into_code)).getText().toString());
        assertEquals("聚合码收款", ((ContentBean) request.listAdapter.getItem(0)).getBp_name());
    }

    @Test
    public void unknownDeviceShowsNothingFound() throws Exception {
        RequestServeActivity2 request = start(RequestServeActivity2.class, new Intent());
        EditText code = request.findViewById(R.id.lrt_into_code);
        code.setText("SN404");
        // IME_ACTION_SEARCH stands in for the keyboard's search key, which starts the lookup
        // without any button.
        code.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        TextView tips = request.findViewById(R.id.tv_failed_tips);
        await("the not-found view", () -> request.getString(R.string.service_not_found).contentEquals(tips.getText()));
        // When nothing is found, the swipe list is hidden along with the tip showing.
        assertEquals(View.GONE, request.findViewById(R.id.id_swipe_ly).getVisibility());
    }
}
