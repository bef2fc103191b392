/*
 * Tests buying a coupon package: the package list opens a buy dialog that demands the agreement
 * checkbox, the order screen opens a pay page in the browser, and coming back to the order screen
 * leads on to the payment details. The browser is played by fetching the pay page from the test
 * server over HTTP and following one of its links by id; a paid outcome is then written into the
 * stored order by hand. The orderNo field links the steps: payAndReturn sets it from the browser
 * intent and storedOrder reads it, so storedOrder only works after a pay tap.
 */
package com.albeza.albeza_shop.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.AppTest;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.dialog.RechargeBuyDialog2;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Store;

import static com.albeza.albeza_shop.activity.SuperRebateActivityTest.afterASecond;
import static com.albeza.albeza_shop.activity.SuperRebateActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RechargeOrderActivity2Test extends AppTest {
    /** The order number of the last pay page the app opened. */
    private String orderNo;

    /**
     * Row 0 of the package list is the one bought in these tests, and this is its entry in the
     * store.
     */
    private JsonObject firstPackage() {
        return server.store.area("coupons").getAsJsonArray("packages").get(0).getAsJsonObject();
    }

    /**
     * Returns null while orderNo is still unset or when the store holds no order under it.
     */
    private JsonObject storedOrder() {
        return server.store.area("coupons").getAsJsonObject("orders").getAsJsonObject(orderNo);
    }

    /**
     * Reads the whole body as UTF-8; try-with-resources closes the stream even when reading fails.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The browser: opens the pay page the app started and taps its link with that id. (ApiUtil fixes the
     * page's host when it is first loaded, so the page is asked of this run's server by its path.)
     */
    private void payInBrowser(Intent view, String linkId) throws Exception {
        // The app must open the /mer/encourage path; its query carries the order, including
        // orderNo.
        assertEquals("/mer/encourage", view.getData().getPath());
        // Only the path and the encoded query are kept, put onto this run's base URL.
        String url = server.baseUrl() + "mer/encourage?" + view.getData().getEncodedQuery();
        // The regex expects the id attribute directly before href, as in id="pay" href="..."; the
        // captured href is resolved against the page URL.
        Matcher link = Pattern.compile("id=\"" + linkId + "\" href=\"([^\"]+)\"").matcher(get(url));
        // Fails the test when the page has no link with that id.
        assertTrue(link.find());
        get(new URL(new URL(url), link.group(1)).toString());
    }

    /**
     * Only a RechargeBuyDialog2 that is still showing counts, so a dismissed one yields null.
     */
    private static RechargeBuyDialog2 buyDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof RechargeBuyDialog2 && d.isShowing()) {
                return (RechargeBuyDialog2) d;
            }
        }
        return null;
    }

    /** From the package list through the agreement dialog to the order screen of the first package. */
    private Intent orderScreenOfFirstPackage() throws Exception {
        SuperRebateActivity rebate = start(SuperRebateActivity.class, new Intent());
        ListView list = rebate.findViewById(R.id.listView);
        await("the coupon packages", () -> list.getAdapter().getCount() > 0);
        afterASecond();
        row(list, 0).findViewById(R.id.tv_buy).performClick();
        await("the buy dialog", () -> buyDialog() != null);
        RechargeBuyDialog2 dialog = buyDialog();

        // Confirming before the agreement box is ticked is refused with a toast and the dialog
        // stays open.
        dialog.findViewById(R.id.btn_revise_dialog_confirm).performClick();
        assertEquals("请同意协议", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // The agreement link opens a WebViewActivity with the agreement title, while the dialog
        // stays up.
        dialog.findViewById(R.id.tv_xieyi).performClick();
        Intent agreement = nextStarted(rebate);
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("鼓励金购买协议", agreement.getStringExtra("title"));

        // Once cb_xy is ticked, confirming closes the dialog and starts RechargeOrderActivity2,
        // whose intent the caller builds a controller from.
        dialog.findViewById(R.id.cb_xy).performClick();
        dialog.findViewById(R.id.btn_revise_dialog_confirm).performClick();
        assertTrue(!dialog.isShowing());
        Intent order = nextStarted(rebate);
        assertEquals(RechargeOrderActivity2.class.getName(), order.getComponent().getClassName());
        return order;
    }

    /**
     * Taps the pay page's link of that id; paid: then the order is marked paid, as only a test may (the page
     * stands in for a payment service and takes no money).
     */
    private Intent payAndReturn(ActivityController<RechargeOrderActivity2> controller, String linkId, boolean paid) throws Exception {
        // The pay tap must come after any payment-method choice the caller made on the same
        // screen.
        RechargeOrderActivity2 order = controller.get();
        order.findViewById(R.id.tv_pay).performClick();
        Intent[] browser = new Intent[1];
        // The browser intent is awaited, as the pay tap need not start it at once.
        await("the pay page in the browser", () -> (browser[0] = nextStarted(order)) != null);
        assertEquals(Intent.ACTION_VIEW, browser[0].getAction());
        // Kept so storedOrder can find this order; a second call replaces it with the new order's
        // number.
        orderNo = browser[0].getData().getQueryParameter("orderNo");
        payInBrowser(browser[0], linkId);
        // Following a link alone leaves the order unpaid; only the paid case writes status SUCCESS
        // and a result text into the store.
        if (paid) {
            synchronized (server.store) {
                storedOrder().addProperty("status", "SUCCESS");
                storedOrder().addProperty("result", "购买成功");
            }
        }
        // The pause-resume cycle stands for coming back from the browser; the details screen is
        // awaited only after it.
        controller.pause().resume();
        Intent[] details = new Intent[1];
        await("the payment details", () -> (details[0] = nextStarted(order)) != null);
        assertEquals(PaymentDetailsActivity.class.getName(), details[0].getComponent().getClassName());
        return details[0];
    }

    @Test
    public void aPaidOrderShowsTheOutcome() throws Exception {
        loggedIn();
        ActivityController<RechargeOrderActivity2> controller =
                Robolectric.buildActivity(RechargeOrderActivity2.class, orderScreenOfFirstPackage()).setup();
        // Choosing layout_aliplay before paying is what makes the stored order record tradeSource
        // "alipay".
        controller.get().findViewById(R.id.layout_aliplay).performClick();
        Intent details = payAndReturn(controller, "pay", true);

        // key_pay 1 is the paid outcome; the amount arrives formatted with a currency sign and two
        // decimals.
        assertEquals(1, details.getIntExtra("key_pay", 0));
        assertEquals("￥100.00", details.getStringExtra("key_payAmount"));
        assertEquals("alipay", storedOrder().get("tradeSource").getAsString());

        // The details screen shows the status label for key_pay 1 and the result text written into
        // the store.
        PaymentDetailsActivity outcome = start(PaymentDetailsActivity.class, details);
        assertEquals("支付成功", ((TextView) outcome.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("购买成功", ((TextView) outcome.findViewById(R.id.tv_result)).getText().toString());
    }

    @Test
    public void thePayPageLeavesOrdersUnpaidAndCancelsThem() throws Exception {
        Store.Merchant m = loggedIn();
        // Bonus and stock are read first so the test can show that neither moves while no payment
        // completes.
        double bonus = m.bonus;
        int stock = firstPackage().get("stock").getAsInt();
        ActivityController<RechargeOrderActivity2> controller =
                Robolectric.buildActivity(RechargeOrderActivity2.class, orderScreenOfFirstPackage()).setup();

        // The same controller pays twice: following "pay" without marking it paid gives key_pay 3,
        // and following "cancel" gives key_pay 2 with a cancel message.
        Intent notPaid = payAndReturn(controller, "pay", false);
        assertEquals(3, notPaid.getIntExtra("key_pay", 0));
        Intent cancelled = payAndReturn(controller, "cancel", false);
        assertEquals(2, cancelled.getIntExtra("key_pay", 0));
        assertEquals("用户取消支付", cancelled.getStringExtra("key_payResult"));
        assertEquals(bonus, m.bonus, 0.001);
        assertEquals(stock, firstPackage().get("stock").getAsInt());
    }

    @Test
    public void aPackageSoldOutAfterListingIsRefused() throws Exception {
        loggedIn();
        JsonObject pack = firstPackage();
        int stock = pack.get("stock").getAsInt();
        SuperRebateActivity rebate = start(SuperRebateActivity.class, new Intent());
        ListView list = rebate.findViewById(R.id.listView);
        await("the coupon packages", () -> list.getAdapter().getCount() > 0);
        // The finally block puts the stock back whatever the test's outcome.
        try {
            synchronized (server.store) {
                // Stock drops to 0 only after the list has loaded, so the row is still shown and
                // just the buy tap meets the sold-out state.
                pack.addProperty("stock", 0);
            }
            afterASecond();
            row(list, 0).findViewById(R.id.tv_buy).performClick();
            // The refusal comes as a toast, and no buy dialog is left showing.
            await("the refusal", () -> "该优惠券已售罄".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(buyDialog());
        } finally {
            synchronized (server.store) {
                pack.addProperty("stock", stock);
            }
        }
    }
}
