/*
 * Checks TradeDetailActivity, the screen shown after a card swipe, and where its buttons lead.
 * Each test builds the extras with finishedSwipe, which also logs in and attaches a ticket parsed
 * from JSON, then changes one extra: trade_status, receive_flag, orderId or intent_flag.
 * RecordsFixture supplies text, shownTexts and the back end, whose records decide the discount
 * lines and the planned-speed page. Follow-on screens such as CardActivity, SaleTicketActivity and
 * OrderActivity are started with the captured Intent to confirm the handed-over values reach them.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.RecordsFixture;
import com.albeza.albeza_shop.model.SwipeTradeModel;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TradeDetailActivityTest extends RecordsFixture {
    /**
     * The order whose records produce the two discount lines the success test expects; the T1 test
     * swaps in another id.
     */
    private static final String ORDER = "20240603101500001";

    /** The extras the payment flow hands over once a card swipe has finished. */
    private Intent finishedSwipe(String status) {
        // Logging in here means every test has a session before its first start call.
        loggedIn();
        // Gson.fromJson parses leniently, which accepts the single-quoted values and unquoted
        // names in this JSON.
        SwipeTradeModel.BodyEntity ticket = new Gson().fromJson("{acqMerchantName:'张三便利店',acqMerchantNo:'898110053110001',"
                + "acqTerminalNo:'10011001',cardNo:'6225880112345678',transType:'消费',orderId:'" + ORDER + "',amount:'500.00',"
                + "transTime:'2024-06-03 10:15:00',bxType:'SUCCESS'}", SwipeTradeModel.BodyEntity.class);
        // putExtra returns the same Intent, so tests can chain further putExtra calls that
        // overwrite a key; trade_msg is always set, but only the failure test expects it shown.
        return new Intent().putExtra("orderId", ORDER).putExtra("receive_flag", "receive").putExtra("amount", "500.00")
                .putExtra("sum", "500.00").putExtra("receiveType", "1").putExtra("settleMent", "0").putExtra("pay_source", "1")
                .putExtra("trade_status", status).putExtra("trade_msg", "余额不足").putExtra("signPic", "/albeza/")
                .putExtra("signPath", ORDER).putExtra("cardType", "贷记卡").putExtra("ticket_info", ticket);
    }

    @Test
    public void successShowsDiscountsPlannedSpeedAndSwipesAgain() throws Exception {
        TradeDetailActivity trade = start(TradeDetailActivity.class, finishedSwipe("success"));
        // The discount lines arrive from the back end after start, so the test waits until the
        // text is non-empty.
        await("the discount lines", () -> text(trade, R.id.tv_deduction_msg).length() > 0);
        // Both deductions appear in one TextView, separated by a newline.
        assertEquals("积分抵扣手续费：0.50\n鼓励金抵扣手续费：1.20", text(trade, R.id.tv_deduction_msg));
        assertEquals("交易成功", text(trade, R.id.tv_trade_status));
        assertEquals(View.VISIBLE, trade.findViewById(R.id.layout_insurance_creating).getVisibility());
        WebView web = trade.findViewById(R.id.webView_details);
        await("the planned-speed page", () -> web.getVisibility() == View.VISIBLE);
        // Robolectric's shadow records the last URL given to the WebView, which must be the
        // planned-speed page on the back end.
        assertEquals(server.baseUrl() + "records/plannedSpeed.html", shadowOf(web).getLastLoadedUrl());

        trade.findViewById(R.id.btn_swipe_again).performClick();
        Intent next = nextStarted(trade);
        assertEquals(CardActivity.class.getName(), next.getComponent().getClassName());
        // The swipe-again Intent passes the trade amount on as frozen_money, and CardActivity must
        // show it.
        assertEquals("500.00", next.getStringExtra("frozen_money"));
        assertTrue(shownTexts(start(CardActivity.class, next)).contains("500.00"));
    }

    @Test
    public void backIsSwallowedAndDoneGoesHome() throws Exception {
        TradeDetailActivity trade = start(TradeDetailActivity.class, finishedSwipe("success"));
        // A true return means the back key was consumed, and the activity must not start
        // finishing.
        assertTrue(trade.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(trade.isFinishing());
        trade.findViewById(R.id.btn_cancel).performClick();
        Intent next = nextStarted(trade);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Compared for equality, so the Intent must carry exactly these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        assertTrue(trade.isFinishing());
    }

    @Test
    public void failureShowsTheReasonWithoutReceipt() throws Exception {
        TradeDetailActivity trade = start(TradeDetailActivity.class, finishedSwipe("fail"));
        assertEquals("交易失败", text(trade, R.id.tv_trade_status));
        assertEquals("余额不足", text(trade, R.id.tv_fail_detail));
        // tv_right opens the receipt after success, so on failure both it and the insurance block
        // are hidden.
        assertEquals(View.GONE, trade.findViewById(R.id.tv_right).getVisibility());
        assertEquals(View.GONE, trade.findViewById(R.id.ll_insure_detail).getVisibility());
    }

    @Test
    public void receiptOfACreditCardOffersToBindIt() throws Exception {
        TradeDetailActivity trade = start(TradeDetailActivity.class, finishedSwipe("success"));
        trade.findViewById(R.id.tv_right).performClick();
        Intent next = nextStarted(trade);
        assertEquals(SaleTicketActivity.class.getName(), next.getComponent().getClassName());

        // The same number as the ticket's cardNo, stored before the receipt starts; the bind
        // Intent's card_no must equal it.
        PreferenceUtils.saveParam("cardNo", "6225880112345678");
        SaleTicketActivity receipt = start(SaleTicketActivity.class, next);
        // The receipt shows the card with only its first and last four digits, alongside the
        // merchant name, order id and amount.
        assertTrue(shownTexts(receipt).containsAll(Arrays.asList("张三便利店", "6225********5678", ORDER, "500.00")));
        receipt.findViewById(R.id.btn_auto_repayment).performClick();
        Intent bind = nextStarted(receipt);
        assertEquals(AddBindActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("6225880112345678", bind.getStringExtra("card_no"));
    }

    @Test
    public void swipeAgainOutsideTheReceiveFlowPlacesAShopOrder() throws Exception {
        // An empty receive_flag takes the swipe-again button off the card flow and onto placing a
        // shop order.
        TradeDetailActivity trade = start(TradeDetailActivity.class, finishedSwipe("success").putExtra("receive_flag", ""));
        trade.findViewById(R.id.btn_swipe_again).performClick();
        Intent[] next = new Intent[1];
        // The order screen is reached only after a request, so its Intent is polled for.
        await("the order screen", () -> (next[0] = nextStarted(trade)) != null);
        assertEquals(OrderActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("500.00", next[0].getStringExtra("amount"));
        // billno only has to be non-empty; its value comes from the back end.
        assertTrue(next[0].getStringExtra("billno").length() > 0);
        assertTrue(shownTexts(start(OrderActivity.class, next[0])).containsAll(Arrays.asList(
                next[0].getStringExtra("orderId"), "张三便利店", "张三", "13800138000", "500.00")));
    }

    @Test
    public void t1TradeWithoutDeductionsHidesTheDiscountBlock() throws Exception {
        // This order has no deductions, so the test waits for the progress bar to be hidden,
        // showing that the reply was handled.
        TradeDetailActivity trade = start(TradeDetailActivity.class, finishedSwipe("success").putExtra("orderId", "20240602190000005"));
        await("the discount reply", () -> trade.findViewById(R.id.progressBar_tradeDetails).getVisibility() == View.GONE);
        assertEquals(View.GONE, trade.findViewById(R.id.ll_fail_detail).getVisibility());
    }

    @Test
    public void rechargePaymentOnlyOffersDoneWhichGoesBackToRecharge() throws Exception {
        TradeDetailActivity trade = start(TradeDetailActivity.class,
                finishedSwipe("success").putExtra("intent_flag", "flag_recharge_returns"));
        assertEquals(View.GONE, trade.findViewById(R.id.btn_swipe_again).getVisibility());
        assertEquals(View.GONE, trade.findViewById(R.id.ll_fail_detail).getVisibility());
        assertEquals("完成", text(trade, R.id.btn_cancel));
        trade.findViewById(R.id.btn_cancel).performClick();
        assertEquals(RechargeActivity.class.getName(), nextStarted(trade).getComponent().getClassName());
    }
}
