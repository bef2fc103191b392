/*
 * Tests the onboarding device screen, where a new account types or scans a device number.
 * listProducts types a number, presses next and waits for products. The product list pages three
 * at a time and starts again from page 1 on a keyboard search. Moving on needs both a device
 * number and the agreement checkbox. The screen then calls the server and starts the form with the
 * device, the merchant type and a prayerList extra, saving an IntoInfo draft and a photo list in
 * SPUtils. An unknown device shows the not-found tip.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.model.ServiceInfo;
import com.albeza.albeza_shop.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IntoRegActivity2Test extends OnboardingAppTest {

    private IntoRegActivity2 open() {
        return start(IntoRegActivity2.class, new Intent());
    }

    /**
     * The same next button searches while no products are listed, and moves on to the form once
     * they are and the agreement is ticked.
     */
    private void listProducts(IntoRegActivity2 reg, String sn) throws Exception {
        ((EditText) reg.findViewById(R.id.lrt_into_code)).setText(sn);
        reg.findViewById(R.id.btn_into_next).performClick();
        await("the device's products", () -> reg.listAdapter.getCount() > 0);
    }

    @Test
    public void typedDeviceListsProductsAndOpensTheForm() throws Exception {
        newAccount();
        IntoRegActivity2 reg = open();
        listProducts(reg, "SN20240001");
        ServiceInfo.Body.Res.Content first = (ServiceInfo.Body.Res.Content) reg.listAdapter.getItem(0);
        assertEquals("BP001", first.getBp_id());
        assertTrue(first.isApply());

        reg.findViewById(R.id.cb_xy).performClick();
        reg.findViewById(R.id.btn_into_next).performClick();
        Intent[] form = new Intent[1];
        // The form starts only after a server round trip, so the array captures the intent once
        // nextStarted returns it.
        await("the onboarding form", () -> (form[0] = nextStarted(reg)) != null);

        assertEquals(IntoStep2Activity2.class.getName(), form[0].getComponent().getClassName());
        assertEquals("IntoRegActivity2", form[0].getStringExtra("tag2"));
        assertEquals("SN20240001", form[0].getStringExtra("ksn"));
        assertEquals("1", form[0].getStringExtra("merchantType"));
        // For this product the prayerList extra holds seven entries.
        assertEquals(7, ((List<?>) form[0].getSerializableExtra("prayerList")).size());
        IntoInfo draft = SPUtils.getIntoInfo();
        assertEquals("SN20240001", draft.getSn());
        assertEquals("BP001", draft.getBpId());
        assertEquals("A1001", draft.getAgentNo());
        // ariList holds five photo slots, and the last one has item id 16.
        List<PhotoInfo.Body> photos = SPUtils.getList("ariList");
        assertEquals(5, photos.size());
        assertEquals(16, photos.get(4).getItem_id());
    }

    @Test
    public void scannedCodeListsProducts() throws Exception {
        newAccount();
        IntoRegActivity2 reg = open();
        reg.findViewById(R.id.btn_scan_code).performClick();
        // The scan button asks for permissions first. They are granted on the application, and the
        // result is delivered by hand, with zeros meaning granted.
        ShadowActivity.PermissionsRequest asked = shadowOf(reg).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        reg.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);

        Intent scan = startedForResult(reg, CaptureActivity.class);
        CaptureActivity scanner = start(CaptureActivity.class, scan);
        ((EditText) scanner.findViewById(R.id.et_code)).setText("SN20240001");
        scanner.findViewById(R.id.btn_confirm).performClick();
        // Passing the scanner's result back fills the code field and runs the search.
        returnResult(reg, scan, scanner);
        await("the scanned device's products", () -> reg.listAdapter.getCount() == 3);

        assertEquals("SN20240001", ((TextView) reg.findViewById(R.id.lrt_into_code)).getText().toString());
    }

    @Test
    public void secondPageIsAddedOnPullUp() throws Exception {
        newAccount();
        IntoRegActivity2 reg = open();
        listProducts(reg, "SN20240001");
        assertEquals(3, reg.listAdapter.getCount());

        // onLoad appends the next page, so the fourth row is BP004.
        reg.onLoad();
        await("the second page", () -> reg.listAdapter.getCount() == 4);
        assertEquals("BP004", ((ServiceInfo.Body.Res.Content) reg.listAdapter.getItem(3)).getBp_id());

        // A new search from the keyboard starts from page 1 again.
        ((EditText) reg.findViewById(R.id.lrt_into_code)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await("the first page again", () -> reg.listAdapter.getCount() == 3);
        assertEquals("BP001", ((ServiceInfo.Body.Res.Content) reg.listAdapter.getItem(0)).getBp_id());
    }

    @Test
    public void nextNeedsDeviceNumberAndAgreement() throws Exception {
        newAccount();
        IntoRegActivity2 reg = open();
        reg.findViewById(R.id.btn_into_next).performClick();
        assertEquals("请输入机具信息", ShadowToast.getTextOfLatestToast());

        listProducts(reg, "SN20240001");
        reg.findViewById(R.id.btn_into_next).performClick();
        assertEquals("请先阅读并同意协议", ShadowToast.getTextOfLatestToast());
        // Idling the main looper lets any pending screen start happen before the test asserts that
        // none did.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted(reg));
        // Without the agreement, the requirements endpoint was not called.
        assertFalse(server.served.contains("merchant/getRequire"));
    }

    @Test
    public void unknownDeviceShowsNothingFound() throws Exception {
        newAccount();
        IntoRegActivity2 reg = open();
        ((EditText) reg.findViewById(R.id.lrt_into_code)).setText("SN00000000");
        reg.findViewById(R.id.btn_into_next).performClick();
        TextView tips = reg.findViewById(R.id.tv_failed_tips);
        String notFound = reg.getString(R.string.service_not_found);
        await("the empty result", () -> notFound.contentEquals(tips.getText()));
        // Along with the not-found text, the no-results layout becomes visible.
        assertEquals(View.VISIBLE, reg.findViewById(R.id.rl_no_connect).getVisibility());
    }
}
