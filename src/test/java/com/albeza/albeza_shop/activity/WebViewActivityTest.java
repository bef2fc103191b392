/*
 * Exercises WebViewActivity under Robolectric against the test server from AppTest. Each test
 * either builds an Intent with "title" and "url" extras or follows one produced by another screen,
 * starts the activity, and then drives its WebView through what the shadow recorded: the
 * WebViewClient, the WebChromeClient and the "AndroidJS" JavaScript interface. Assertions check
 * the loaded URL, the title bar, the next started Intent, dialogs, toasts and files written to
 * external storage. The helpers open, web and fetch are shared by all tests. fetch reads a URL
 * directly, so a test can compare what the page was told to load with what the server really
 * serves.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.albeza.albeza_shop.AppTest;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.AndroidJS;
import com.albeza.shop_library.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebViewActivityTest extends AppTest {

    /**
     * Puts the two extras the activity reads onto the launch Intent and starts it through
     * AppTest.start, which hands back the created instance so views can be looked up on it.
     */
    private WebViewActivity open(String title, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        return start(WebViewActivity.class, intent);
    }

    /**
     * Robolectric's WebView shadow does not render anything, but it records the last loaded URL
     * and the clients and JavaScript interfaces the activity installed, which is what the tests
     * inspect.
     */
    private static ShadowWebView web(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView));
    }

    /**
     * Reads the whole response body as UTF-8; try-with-resources closes the stream even when the
     * read throws.
     */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void loginAgreementLinkOpensThePageTheServerServes() throws Exception {
        // Follows the real entry point: the agreement link on the login screen produces the
        // Intent, so the page is built from exactly the extras LoginActivity set.
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_xy).performClick();
        WebViewActivity page = start(WebViewActivity.class, nextStarted(login));

        assertEquals("用户协议", ((TextView) page.findViewById(R.id.lib_title_text)).getText().toString());
        String url = web(page).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "agreement/user.html", url);
        // Fetching the URL proves the server route exists and serves the agreement page, not only
        // that the string was built as expected.
        assertTrue(fetch(url).contains("<title>用户协议</title>"));
        // On this page the right-hand title action simply finishes the activity.
        page.findViewById(R.id.tv_right).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void enterprisePageIsSavedAsAnImage() {
        WebViewActivity activity = open(RuntimeEnvironment.getApplication().getString(R.string.we_enterprise), server.baseUrl() + "agreement/app.html");
        // Robolectric's WebView ignores layout; give it the frame a phone's layout gives it.
        ReflectionHelpers.setField(activity.findViewById(R.id.webView), "mRight", 320);
        // With mLeft and mTop left at 0, these two fields give the view a 320 by 420 frame.
        ReflectionHelpers.setField(activity.findViewById(R.id.webView), "mBottom", 420);
        TextView save = activity.findViewById(R.id.tv_right);
        // With the enterprise title the right-hand action becomes "保存" (save) instead of closing
        // the page.
        assertEquals("保存", save.getText().toString());
        save.performClick();

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Exactly one non-empty PNG must exist in the albeza_shop folder, so a file left there by
        // another run would break the count.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "albeza_shop").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png") && saved[0].length() > 0);
    }

    @Test
    public void creditCardPageTurnsCustomerServiceOffUntilLeft() {
        // The key starts as true so the test can watch the page switch it off on start and back on
        // when leaving.
        PreferenceUtils.saveParam("customerkey", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("title", RuntimeEnvironment.getApplication().getString(R.string.credit_card_mrg));
        intent.putExtra("url", server.baseUrl() + "agreement/app.html");
        // isHasOpenKF true together with isNeedOpenKF false is the combination under which
        // starting the page stores "false"; the right-hand action restores "true" and finishes.
        // Both values are read back as strings.
        intent.putExtra("isHasOpenKF", true);
        intent.putExtra("isNeedOpenKF", false);
        WebViewActivity activity = start(WebViewActivity.class, intent);
        assertEquals("false", PreferenceUtils.getStringParam("customerkey"));

        activity.findViewById(R.id.tv_right).performClick();
        assertEquals("true", PreferenceUtils.getStringParam("customerkey"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksRouteByKindAndQuickPayCloseGoesHome() throws Exception {
        WebViewActivity activity = open(RuntimeEnvironment.getApplication().getString(R.string.quick_pay_result), server.baseUrl() + "mer/HLF");
        WebView view = activity.findViewById(R.id.webView);
        WebViewClient client = web(activity).getWebViewClient();

        // A tel: link is consumed (true is returned) and opens a dialog showing the number; only
        // that dialog's positive button starts ACTION_DIAL with the same tel: URI.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:4008886666"));
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.lib_dialog_message);
        assertTrue(message.getText().toString().startsWith("客服电话:4008886666"));
        ShadowDialog.getLatestDialog().findViewById(R.id.lib_dialog_positive).performClick();
        Intent dial = nextStarted(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008886666", dial.getDataString());

        String cashier = "weixin://wxpay/bizpayurl?pr=Ab12Cd&payName=微信支付&amount=12.00";
        // The client removes the trailing "&client=client" marker: WechatDebitActivity receives
        // the link without it, together with settleMent "4".
        client.shouldOverrideUrlLoading(view, cashier + "&client=client");
        Intent debit = nextStarted(activity);
        assertEquals(WechatDebitActivity.class.getName(), debit.getComponent().getClassName());
        assertEquals("4", debit.getStringExtra("settleMent"));
        assertEquals(cashier, debit.getStringExtra("qrcodeurl"));

        // An ordinary server URL is loaded in place, and no other screen is started.
        client.shouldOverrideUrlLoading(view, server.baseUrl() + "agreement/pay.html");
        assertEquals(server.baseUrl() + "agreement/pay.html", web(activity).getLastLoadedUrl());
        assertNull(nextStarted(activity));

        // On the quick-pay result page the right-hand action goes to HomeActivity with
        // FLAG_ACTIVITY_CLEAR_TOP rather than just finishing.
        activity.findViewById(R.id.tv_right).performClick();
        Intent home = nextStarted(activity);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // A URL with the mer/closePayment path also returns home and finishes this page.
        client.shouldOverrideUrlLoading(view, server.baseUrl() + "mer/closePayment");
        assertEquals(HomeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void finishedPageGivesItsTitleAndCardServiceLinkGoesHome() {
        WebViewActivity activity = open(RuntimeEnvironment.getApplication().getString(R.string.quick_pay_result), server.baseUrl() + "mer/HLF");
        WebView view = activity.findViewById(R.id.webView);
        TextView title = activity.findViewById(R.id.lib_title_text);
        // onPageFinished is called by hand because nothing actually loads; the title bar must then
        // show the WebView's title, compared as a string.
        web(activity).getWebViewClient().onPageFinished(view, server.baseUrl() + "mer/HLF");
        assertEquals(String.valueOf(view.getTitle()), title.getText().toString());

        // Finishing a page on the shuakafuwu/list hash route sends the user home and closes this
        // page.
        web(activity).getWebViewClient().onPageFinished(view, server.baseUrl() + "h5/#/shuakafuwu/list");
        assertEquals(HomeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cashierLinkShowsItsCodeOnTheCollectionScreen() throws Exception {
        loggedIn();
        WebViewActivity activity = open("扫码收款", server.baseUrl() + "mer/HLF");
        String cashier = "weixin://wxpay/bizpayurl?pr=Ab12Cd&payName=微信支付&amount=12.00";
        web(activity).getWebViewClient().shouldOverrideUrlLoading(activity.findViewById(R.id.webView), cashier + "&client=client");
        // The cashier link's Intent is started for real, so the QR code it renders can be decoded.
        WechatDebitActivity debit = start(WechatDebitActivity.class, nextStarted(activity));

        // The code carries the link only up to pr=Ab12Cd, while payName and amount from the same
        // link fill the labels: "微信支付" and "￥ 12.00".
        assertEquals("weixin://wxpay/bizpayurl?pr=Ab12Cd", WechatDebitActivityTest.qrText(debit.findViewById(R.id.wechat_ivew_qrcode)));
        assertEquals("微信支付", ((TextView) debit.findViewById(R.id.wechat_tvone)).getText().toString());
        assertEquals("￥ 12.00", ((TextView) debit.findViewById(R.id.tv_amount)).getText().toString());
    }

    @Test
    public void pageBridgeDownloadsTheAppAndOpensTheInstaller() throws Exception {
        WebViewActivity activity = open("小蜜速贷", server.baseUrl() + "agreement/app.html");
        AndroidJS bridge = (AndroidJS) web(activity).getJavascriptInterface("AndroidJS");
        // The bridge method is called on a separate thread, just as page JavaScript calls it off
        // the main thread. join followed by idling the main looper lets the confirmation dialog it
        // posts appear.
        Thread javaBridge = new Thread(() -> bridge.downloadAndroidApk(server.baseUrl() + "app/xmsd.apk"));
        javaBridge.start();
        javaBridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.lib_dialog_message);
        assertEquals("是否下载小蜜速贷", message.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.lib_dialog_positive).performClick();

        Intent[] install = new Intent[1];
        // The download finishes asynchronously, so the test waits for the installer Intent. The
        // one-element array lets the lambda pass that Intent out.
        await("the installer", () -> (install[0] = nextStarted(activity)) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The installer's data URI points at the downloaded file, whose bytes must match what the
        // server serves for the same path.
        byte[] apk = Files.readAllBytes(new File(install[0].getData().getPath()).toPath());
        assertEquals(fetch(server.baseUrl() + "app/xmsd.apk"), new String(apk, StandardCharsets.UTF_8));
    }

    @Test
    public void fileChooserAsksForPermissionThenHandsThePickBack() {
        WebViewActivity activity = open("上传资料", server.baseUrl() + "agreement/app.html");
        WebView view = activity.findViewById(R.id.webView);
        Uri[][] picked = new Uri[1][];
        boolean[] answered = new boolean[1];

        // Without storage and camera permissions, a permission dialog appears. Its negative button
        // must still answer the callback, with null, which WebView treats as a cancelled pick.
        web(activity).getWebChromeClient().onShowFileChooser(view, uris -> {
            answered[0] = true;
            picked[0] = uris;
        }, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_commom_dialog_negative).performClick();
        assertTrue(answered[0]);
        assertNull(picked[0]);

        // Once all three permissions are granted, the chooser starts directly. Its Intent wraps an
        // ACTION_GET_CONTENT image picker in EXTRA_INTENT.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        web(activity).getWebChromeClient().onShowFileChooser(view, uris -> picked[0] = uris, null);
        Intent chooser = nextStarted(activity);
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // Returning RESULT_OK with a content URI hands the callback a one-element array holding
        // that URI.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, picked[0][0]);
    }
}
