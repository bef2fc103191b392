/*
 * Exercises ShowQRCodeActivity, which asks the back end for an order and draws its payment link as
 * a QR code. Each test opens the screen with the same fixed extras, varying only the gather code
 * and intent_flag, then waits for the image and decodes it with qrText from
 * WechatDebitActivityTest. Orders and POS failures are read back from the web area of the back
 * end's store, and the countdown test advances the main looper one second at a time to reach the
 * prompt that places a new order.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.AppTest;
import com.albeza.albeza_shop.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.albeza.albeza_shop.activity.WechatDebitActivityTest.qrText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShowQRCodeActivityTest extends AppTest {

    /**
     * The amount is the string 12.00; the decoded link then carries amt=1200, the same amount in
     * cents.
     */
    private ShowQRCodeActivity open(String gatherCode, String intentFlag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowQRCodeActivity.class);
        intent.putExtra("tradeSource", "3");
        intent.putExtra("amount", "12.00");
        intent.putExtra("intent_flag", intentFlag);
        intent.putExtra("settleMent", "1");
        intent.putExtra("gatherCode", gatherCode);
        intent.putExtra("devKsn", "KSN0001");
        return start(ShowQRCodeActivity.class, intent);
    }

    /**
     * Returns the newest entry of the named list; an empty list throws an index error, so call it
     * only after the screen has created an entry.
     */
    private JsonObject lastOf(String list) {
        JsonArray items = server.store.area("web").getAsJsonArray(list);
        return items.get(items.size() - 1).getAsJsonObject();
    }

    /**
     * Polls until the image decodes to a code different from other: null accepts the first code,
     * while the previous code waits for its replacement. A missing drawable or a decoding
     * exception counts as not ready yet.
     */
    private String awaitCode(ImageView qr, String other) throws Exception {
        String[] code = new String[1];
        await("a QR code", () -> {
            try {
                code[0] = qr.getDrawable() == null ? null : qrText(qr);
            } catch (Exception e) {
                code[0] = null;
            }
            return code[0] != null && !code[0].equals(other);
        });
        return code[0];
    }

    @Test
    public void posShowsTheOrdersCodeWithCountdown() throws Exception {
        loggedIn();
        ShowQRCodeActivity activity = open("GC10001", "5");
        String code = awaitCode(activity.findViewById(R.id.wechat_ivew_qrcode), null);
        // Lets main-thread work posted during startup run before the countdown text is read.
        shadowOf(Looper.getMainLooper()).idle();

        JsonObject order = lastOf("orders");
        assertEquals("12.00", order.get("amount").getAsString());
        assertEquals("PROCESSING", order.get("status").getAsString());
        assertEquals("https://qr.bill99.example/csb?orderId=" + order.get("orderId").getAsString() + "&amt=1200&payType=CUPCSB", code);
        // Either 60 or 59 is accepted because the first tick may or may not have run by this
        // point.
        assertTrue(((TextView) activity.findViewById(R.id.tv_time)).getText().toString().matches("支付剩余时间(60|59)秒"));
    }

    @Test
    public void expiringCodeIsReorderedOnPrompt() throws Exception {
        loggedIn();
        ShowQRCodeActivity activity = open("GC10001", "3");
        ImageView qr = activity.findViewById(R.id.wechat_ivew_qrcode);
        String first = awaitCode(qr, null);
        JsonObject firstOrder = lastOf("orders");

        TextView time = activity.findViewById(R.id.tv_time);
        // Advances time in one-second steps until the timer reads one second, capped at 60 steps
        // so a countdown that never gets there fails at the next assertion instead of looping
        // forever.
        for (int i = 0; i < 60 && !"支付剩余时间1秒".equals(time.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("支付剩余时间1秒", time.getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_screen_confirm).performClick();

        String second = awaitCode(qr, first);
        // Gson's JsonArray.get returns the stored element itself, so firstOrder is the store's
        // live record and its status shows the close that followed the prompt.
        assertEquals("CLOSED", firstOrder.get("status").getAsString());
        assertTrue(second.contains(lastOf("orders").get("orderId").getAsString()));
        assertNotEquals(firstOrder.get("orderId"), lastOf("orders").get("orderId"));
    }

    @Test
    public void terminalWithoutPosIdsReportsTheFailure() throws Exception {
        loggedIn();
        open("GC10002", "5");
        await("the failure hint", () -> "该收款码尚未开通POS终端，请联系客服开通".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("-2", lastOf("posFailures").get("code").getAsString());
    }

    @Test
    public void unknownCodeAndOtherFlagsAreRefused() throws Exception {
        loggedIn();
        open("GC99999", "5");
        await("the server's refusal", () -> "收款码不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The gather code that works in the first test is refused here with flag 1, so the flag
        // alone causes the second toast.
        open("GC10001", "1");
        await("the unsupported flag", () -> "暂不支持此业务".equals(ShadowToast.getTextOfLatestToast()));
    }
}
