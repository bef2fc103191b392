/*
 * Tests the home tab in three scenarios, each against the shared fake store. The first covers
 * module tiles, channel rates, VIP activity and bind-card tips. The second collects money through
 * the QR screen until the payment shows in the balance, the records, the detail and the clerk's
 * list. The third covers the prompt to activate a device before collecting. Tests that change the
 * store put it back in finally blocks, so later tests see the seeded data.
 */
package com.albeza.albeza_shop.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.albeza.albeza_shop.HomeFixture;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ClerkActivity;
import com.albeza.albeza_shop.activity.CollectionServeActivity;
import com.albeza.albeza_shop.activity.ConnectDeviceActivity;
import com.albeza.albeza_shop.activity.ProfitMoneyActivity;
import com.albeza.albeza_shop.activity.RecordActivity;
import com.albeza.albeza_shop.activity.RecordDetailActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.activity.WechatDebitActivity;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.view.HappyDialog;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShopFragment2Test extends HomeFixture {

    @Test
    public void homeTabShowsModulesChannelsVipActivityAndOpensTiles() throws Exception {
        // The cards are removed so the bind-card tips appear, and a copy is kept to put back in
        // finally; without it, later tests would find the merchant cardless.
        Store.Merchant m = server.store.merchants.get(0);
        List<JsonObject> cards = new ArrayList<>(m.creditCards);
        m.creditCards.clear();
        View tab;
        try {
            // The spill-over status is set and saved before openHome, so the home tab sees it from
            // the start.
            login().setSpillOverStatus("1");
            UserData.getInstance().saveUserInfo();
            openHome();
            tab = homeTab();
            TextView tips = tab.findViewById(R.id.tv_vip_tips);
            await("the bind-card tips", () -> tips.getVisibility() == View.VISIBLE);
            assertEquals(server.store.vipCardTips, tips.getText().toString());
        } finally {
            m.creditCards.addAll(cards);
        }
        TextView channels = tab.findViewById(R.id.tv_channels);
        TextView vip = tab.findViewById(R.id.tv_vip_activity);
        await("channels and VIP activity", () -> channels.getText().toString().contains("微信收款  费率 0.38%")
                && vip.getVisibility() == View.VISIBLE);
        assertTrue(channels.getText().toString().contains("银联云闪付  费率 0.60%"));
        assertEquals("VIP会员专享：交易立享费率优惠", vip.getText().toString());
        // The banner stays hidden, yet the ad query must still reach the server; the await checks
        // only the request.
        assertEquals(View.GONE, tab.findViewById(R.id.iv_banner).getVisibility());
        await("the home banner ad query", () -> server.served.contains("advAuth/adQuery"));

        vip.performClick();
        Intent page = awaitStarted(WebViewActivity.class);
        assertEquals(server.baseUrl() + "vip/activity.html", page.getStringExtra("url"));

        GridView grid = tab.findViewById(R.id.gv_module);
        assertEquals(3, grid.getAdapter().getCount());
        // performItemClick takes view, position and id; the three tiles open the wallet, the
        // spill-over page and the collection service, in that order.
        grid.performItemClick(null, 0, 0);
        awaitStarted(ProfitMoneyActivity.class);
        grid.performItemClick(null, 1, 1);
        String spillOver = awaitStarted(WebViewActivity.class).getStringExtra("url");
        assertEquals(server.baseUrl() + "spillOver/index?merchantNo=M10001", spillOver);
        // The fetched page names merchant M10001, the number carried in the URL's query.
        assertTrue(page(spillOver).contains("张三便利店（M10001）满溢金服务"));
        grid.performItemClick(null, 2, 2);
        awaitStarted(CollectionServeActivity.class);
    }

    @Test
    public void collectMoneyShowsTheQrCodeAndThePaidResultAndRecordsIt() throws Exception {
        ownServer();
        Store.Merchant m = server.store.merchants.get(0);
        // The balance before collecting, so it can be checked to grow by exactly the paid amount.
        String balance = m.balance;
        login();
        openHome();
        View tab = homeTab();
        Spinner methods = tab.findViewById(R.id.sp_pay_method);
        // The spinner is filled from the server; both methods must be present before index 1 is
        // selected.
        await("pay methods", () -> methods.getAdapter() != null && methods.getAdapter().getCount() == 2);
        methods.setSelection(1);
        tab.findViewById(R.id.btn_collect).performClick();
        // With no amount entered, the button only shows a toast and starts nothing.
        assertEquals("请输入收款金额", ShadowToast.getTextOfLatestToast());
        ((EditText) tab.findViewById(R.id.et_amount)).setText("12.345");
        // Status 3 makes the server refuse collection; finally sets 4 back, so the next click
        // proceeds.
        m.profile.addProperty("merStatus", "3");
        try {
            tab.findViewById(R.id.btn_collect).performClick();
            await("the refusal", () -> "商户未开通收款".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            m.profile.addProperty("merStatus", "4");
        }
        tab.findViewById(R.id.btn_collect).performClick();

        Intent qr = awaitStarted(WechatDebitActivity.class);
        String url = qr.getStringExtra("qrcodeurl");
        // payName is percent-encoded, and the orderId that ends the URL is generated, so only the
        // prefix is compared.
        assertTrue(url, url.startsWith(server.baseUrl() + "mer/HLF?payName=%E5%BE%AE%E4%BF%A1&amount=12.35&orderId="));
        // Loading the QR URL plays the customer's payment on the fake server and returns a success
        // page.
        assertTrue(page(url).contains("微信支付成功：12.35元"));

        // Pausing and resuming makes the tab query the order's result, which then fills tv_result.
        controller.pause().resume();
        TextView result = tab.findViewById(R.id.tv_result);
        await("the order result", () -> result.getText().toString().endsWith("支付成功，金额12.35元"));
        // Store.add sums the decimal strings, so the balance must have risen by exactly 12.35.
        assertEquals(Store.add(balance, "12.35"), m.balance);

        myTab().findViewById(R.id.hv_receive_note).performClick();
        RecordActivity records = start(RecordActivity.class, awaitStarted(RecordActivity.class));
        ListView list = list(records, RecordFragment.class);
        await("the records", () -> list.getCount() > 0);
        // The order number is read back from the QR URL's orderId and must head the records list.
        String orderNo = Uri.parse(url).getQueryParameter("orderId");
        assertEquals(orderNo, orderNumbers(list).get(0));
        RecordDetailActivity detail = openDetail(records, orderNo);
        assertEquals("12.35", text(detail, R.id.tv_money));
        assertEquals("支付成功", detailRows(detail).get("订单状态"));
        assertEquals("未结算", detailRows(detail).get("结算状态"));

        // The token is switched to the account found by this phone; that user's list holds 13
        // entries with the new payment first and unsettled.
        UserData.getInstance().setToken(server.store.newToken(server.store.byPhone("13800138001")));
        UserData.getInstance().saveUserInfo();
        ListView clerkHome = start(ClerkActivity.class, new Intent()).findViewById(R.id.listView);
        await("the clerk's records", () -> clerkHome.getAdapter() != null && clerkHome.getAdapter().getCount() == 13);
        assertTrue(clerkHome.getAdapter().getItem(0).toString().endsWith("  ￥12.35  未结算"));
    }

    @Test
    public void collectMoneyAsksToActivateHappySendFirst() throws Exception {
        Store.Merchant m = server.store.merchants.get(0);
        // With the device not activated, collecting opens the activation dialog instead of a QR
        // code; finally restores the flag.
        m.happySendActivated = false;
        try {
            login();
        openHome();
            View tab = homeTab();
            Spinner methods = tab.findViewById(R.id.sp_pay_method);
            await("pay methods", () -> methods.getAdapter() != null && methods.getAdapter().getCount() == 2);
            ((EditText) tab.findViewById(R.id.et_amount)).setText("30");
            tab.findViewById(R.id.btn_collect).performClick();

            HappyDialog dialog = (HappyDialog) awaitDialog(HappyDialog.class);
            // The dialog states the frozen fee of 99.00, which confirming passes on as
            // frozen_money.
            assertTrue(((TextView) dialog.findViewById(R.id.tv_happy_send_content)).getText().toString().contains("冻结溢价费99.00元"));
            dialog.findViewById(R.id.tv_happy_send_confirm).performClick();
            Intent connect = awaitStarted(ConnectDeviceActivity.class);
            assertEquals("connect_happy_send", connect.getStringExtra("intent_flag"));
            assertEquals("99.00", connect.getStringExtra("frozen_money"));
        } finally {
            m.happySendActivated = true;
        }
    }
}
