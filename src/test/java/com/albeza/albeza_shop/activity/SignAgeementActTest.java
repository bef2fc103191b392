/*
 * Tests signing the pay agreement: a stroke on the signature pad is saved as an image file,
 * uploaded, and later shown on the signed-agreement page reached from AgreementAct. Before each
 * test the seeded merchant's agreement under key 3 is removed so signing starts from unsigned, and
 * storage permissions are granted for the file the activity writes. After each test the looper is
 * drained and the removed agreement is put back. Title, tap and loaded-URL helpers come from
 * AgreementActTest.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albeza.albeza_shop.AppTest;
import com.albeza.albeza_shop.R;
import com.albeza.shop_library.utils.ABFileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import backend.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignAgeementActTest extends AppTest {
    private Store.Merchant seeded;
    private Store.Agreement payAgreement;

    @Before
    public void keepPayAgreement() {
        seeded = server.store.merchants.get(0);
        // Map.remove returns the previous entry or null, and that value is what
        // restorePayAgreement reinstates.
        payAgreement = seeded.agreements.remove("3");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void restorePayAgreement() {
        // Drains queued main-thread work first so that it runs before the map is reset rather than
        // after.
        shadowOf(Looper.getMainLooper()).idle();
        // Drops whatever the test stored, then reinstates the saved agreement only if there was
        // one, leaving key 3 absent otherwise.
        seeded.agreements.remove("3");
        if (payAgreement != null) {
            seeded.agreements.put("3", payAgreement);
        }
    }

    private SignAgeementAct openSigning() {
        Intent intent = new Intent();
        intent.putExtra("url", RuntimeEnvironment.getApplication().getString(R.string.payagreement_url));
        intent.putExtra("title", "支付服务协议");
        intent.putExtra("key_flag", "AgreementAct");
        return start(SignAgeementAct.class, intent);
    }

    /** One stroke across the signature pad. */
    private static void sign(SignAgeementAct activity) {
        // The drawing surface is the first child of writeLayout.
        View pad = ((ViewGroup) activity.findViewById(R.id.writeLayout)).getChildAt(0);
        // All four events share the down time t and step their event times by 10 ms, forming one
        // continuous stroke from (20,20) through (80,60) to (160,30).
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 160, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 160, 30, 0));
    }

    @Test
    public void signatureIsUploadedAndShownOnTheSignedAgreement() throws Exception {
        loggedIn();
        SignAgeementAct activity = openSigning();
        assertEquals("协议签署", AgreementActTest.title(activity));
        sign(activity);
        AgreementActTest.tap(activity.findViewById(R.id.btn_upload));
        await("the upload", () -> "签名上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // listFiles returns null when the directory does not exist, which fails here; otherwise
        // sorting fixes the order so the last file name is picked, and its bytes must equal the
        // signature the store received.
        File[] saved = new File(ABFileUtil.SD_CARD_PATH + SignAgeementAct.signPic).listFiles();
        Arrays.sort(saved);
        assertArrayEquals(Files.readAllBytes(saved[saved.length - 1].toPath()), seeded.agreements.get("3").signature);
        Intent back = nextStarted(activity);
        assertEquals(AgreementAct.class.getName(), back.getComponent().getClassName());

        AgreementAct agreements = start(AgreementAct.class, back);
        AgreementActTest.tap(agreements.findViewById(R.id.hv_pay_agreement));
        Intent[] next = new Intent[1];
        // Opening the signed agreement needs a reply from the back end, so the next Intent is
        // polled for rather than read at once.
        await("the signed agreement", () -> (next[0] = nextStarted(agreements)) != null);
        WebX5SignAgreementAct signed = start(WebX5SignAgreementAct.class, next[0]);
        assertEquals("签署日期：" + seeded.agreements.get("3").date,
                ((TextView) signed.findViewById(R.id.tv_sign_date)).getText().toString());
        // The signed page loads the pay agreement from the back end's base URL, with the signature
        // image passed separately as key_image.
        assertEquals(server.baseUrl() + "agreement/pay.html", AgreementActTest.loadedUrl(signed));
        assertTrue(next[0].getStringExtra("key_image").startsWith(server.baseUrl() + "agreement/signImage?"));
    }

    @Test
    public void clearedPadIsNotUploaded() {
        loggedIn();
        SignAgeementAct activity = openSigning();
        sign(activity);
        AgreementActTest.tap(activity.findViewById(R.id.tv_clean));
        // The served count is taken after clearing, so only requests caused by the upload tap
        // would change it.
        int served = server.served.size();
        AgreementActTest.tap(activity.findViewById(R.id.btn_upload));

        assertEquals("请正确签名", ShadowToast.getTextOfLatestToast());
        assertEquals(served, server.served.size());
        // Key 3 stays absent because setup removed it and nothing was uploaded.
        assertNull(seeded.agreements.get("3"));
    }
}
