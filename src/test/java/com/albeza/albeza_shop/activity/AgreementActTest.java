/*
 * Robolectric tests that drive the agreements screen against the test server and seeded store from
 * AppTest. The user and privacy entries open WebViewBVActivity with a fixed title and a page under
 * the server's base URL. The pay entry, with no agreement under key "3", opens WebX5AgreementAct,
 * whose sign button leads to SignAgeementAct. The setup takes key "3" out of the first seeded
 * merchant's agreements map and the teardown puts it back, because that store is shared by every
 * test.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.albeza.albeza_shop.AppTest;
import com.albeza.albeza_shop.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AgreementActTest extends AppTest {
    private Store.Merchant seeded;
    private Store.Agreement payAgreement;

    @Before
    public void keepPayAgreement() {
        seeded = server.store.merchants.get(0);
        // remove returns the earlier entry, or null if there was none, and the teardown restores
        // from this.
        payAgreement = seeded.agreements.remove("3");
    }

    @After
    public void restorePayAgreement() {
        // Runs the tasks still queued on the main looper before restoring, so that they finish
        // against this test's state and not the restored one.
        shadowOf(Looper.getMainLooper()).idle();
        // Any entry "3" left by the test is dropped first, so that an absent original leaves the
        // key absent rather than keeping the test's entry.
        seeded.agreements.remove("3");
        if (payAgreement != null) {
            seeded.agreements.put("3", payAgreement);
        }
    }

    /** A click on a ButterKnife-bound view; its debouncing ends when the main looper runs. */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String title(android.app.Activity activity) {
        return ((TextView) activity.findViewById(R.id.lib_title_text)).getText().toString();
    }

    static String loadedUrl(android.app.Activity activity) {
        // The shadow WebView records the last URL passed to it, so no page load is needed.
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void userAndPrivacyAgreementsShowTheirPages() {
        loggedIn();
        AgreementAct agreements = start(AgreementAct.class, null);
        tap(agreements.findViewById(R.id.hv_peopleagreement));
        // nextStarted gives the intent that the agreements screen started, and start launches it
        // as a new activity.
        WebViewBVActivity user = start(WebViewBVActivity.class, nextStarted(agreements));
        assertEquals("用户协议", title(user));
        assertEquals(server.baseUrl() + "agreement/user.html", loadedUrl(user));

        tap(agreements.findViewById(R.id.hv_privacypolicy));
        WebViewBVActivity privacy = start(WebViewBVActivity.class, nextStarted(agreements));
        assertEquals("隐私政策", title(privacy));
        assertEquals(server.baseUrl() + "agreement/privacy.html", loadedUrl(privacy));
    }

    @Test
    public void unsignedPayAgreementLeadsToSigning() throws Exception {
        loggedIn();
        AgreementAct agreements = start(AgreementAct.class, null);
        tap(agreements.findViewById(R.id.hv_pay_agreement));
        Intent[] next = new Intent[1];
        // The pay entry answers asynchronously, so the started intent is polled for; the one-slot
        // array lets the lambda keep the intent it found.
        await("the pay agreement", () -> (next[0] = nextStarted(agreements)) != null);
        assertEquals(WebX5AgreementAct.class.getName(), next[0].getComponent().getClassName());

        WebX5AgreementAct page = start(WebX5AgreementAct.class, next[0]);
        assertEquals("支付服务协议", title(page));
        assertEquals(server.baseUrl() + "agreement/pay.html", loadedUrl(page));
        // The click is not followed by idle(), yet the signing intent is read at once.
        page.findViewById(R.id.btn_sign).performClick();
        Intent sign = nextStarted(page);
        assertEquals(SignAgeementAct.class.getName(), sign.getComponent().getClassName());
        // key_flag carries the name of the screen that the signing flow was entered from.
        assertEquals("AgreementAct", sign.getStringExtra("key_flag"));
    }
}
