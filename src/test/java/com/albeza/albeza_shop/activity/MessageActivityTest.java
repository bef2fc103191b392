/*
 * Checks the merchant notices screen and the unread hint that leads to it. Home saves the server's
 * notice count under a per-phone "last" key and shows an unread hint on the my tab. Opening the
 * notices clears the hint and saves the count under the plain key. Tapping a notice opens a web
 * page only if it has one. A second test grows the list past one page to prove that scrolling to
 * the end loads the rest.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.albeza.albeza_shop.HomeFixture;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.MerMessage;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.HorizontalItemView;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MessageActivityTest extends HomeFixture {

    @Test
    public void listsTheNoticesAndClearsTheUnreadHint() throws Exception {
        Store.Merchant m = server.store.merchants.get(0);
        login();
        openHome();
        // Both preference keys end with the merchant's phone, so counts are kept per account.
        await("the notice count", () -> PreferenceUtils.getIntParam("key_totalelenments_last" + m.phone) == m.messages.size());
        HorizontalItemView news = myTab().findViewById(R.id.hv_merchant_news);
        assertEquals("有消息未读", news.getRightTv().getText().toString());

        news.performClick();
        MessageActivity messages = start(MessageActivity.class, awaitStarted(MessageActivity.class));
        ListView list = messages.findViewById(R.id.listView);
        await("the notices", () -> list.getAdapter().getCount() == m.messages.size());
        assertEquals("结算到账通知", ((MerMessage.Content) list.getAdapter().getItem(0)).getTitle());
        // The hint is cleared on the home tab's own view, which stays alive while the notices
        // screen is open.
        assertEquals("", news.getRightTv().getText().toString());
        assertEquals(m.messages.size(), PreferenceUtils.getIntParam("key_totalelenments" + m.phone));

        // The first seeded notice has no page to open, so nothing may start. The second opens its
        // link in the web view.
        list.performItemClick(null, 0, 0);
        assertNull(nextStarted(messages));
        list.performItemClick(null, 1, 1);
        Intent page = nextStarted(messages);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "agreement/pay.html", page.getStringExtra("url"));
    }

    @Test
    public void theListsEndAsksForTheNextPage() throws Exception {
        Store.Merchant m = server.store.merchants.get(0);
        List<JsonObject> seeded = new ArrayList<>(m.messages);
        // Nine copies of the first notice with titles 通知0 to 通知8 are appended. The final count of
        // 12 in the wait below shows the seeded list held 3, so there are 12 notices in all.
        for (int i = 0; i < 9; i++) {
            JsonObject notice = seeded.get(0).deepCopy();
            notice.addProperty("title", "通知" + i);
            m.messages.add(notice);
        }
        try {
            login();
            MessageActivity messages = start(MessageActivity.class, null);
            ListView list = messages.findViewById(R.id.listView);
            await("the first page", () -> list.getAdapter().getCount() >= 10);
            // Selecting position 9 reaches the end of the first page of 10, which triggers the
            // request for the next page. That page brings the remaining 2, for 12 in total.
            list.setSelection(9);
            await("the second page", () -> list.getAdapter().getCount() == 12);
            // Position 11 is the last item, the ninth copy, so the pages were joined in server
            // order.
            assertEquals("通知8", ((MerMessage.Content) list.getAdapter().getItem(11)).getTitle());
            assertEquals(12, PreferenceUtils.getIntParam("key_totalelenments" + m.phone));
        } finally {
            // Restores the merchant's seeded notices whatever the outcome, so changes to the list
            // do not outlast this test.
            m.messages.clear();
            m.messages.addAll(seeded);
        }
    }
}
