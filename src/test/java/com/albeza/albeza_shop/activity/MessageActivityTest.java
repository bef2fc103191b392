package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.albeza.albeza_shop.HomeFixture;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.MerMessage;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.HorizontalItemView;

import org.junit.Test;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MessageActivityTest extends HomeFixture {

    @Test
    public void listsTheNoticesAndClearsTheUnreadHint() throws Exception {
        Store.Merchant m = server.store.merchants.get(0);
        login();
        openHome();
        await("the notice count", () -> PreferenceUtils.getIntParam("key_totalelenments_last" + m.phone) == m.messages.size());
        HorizontalItemView news = myTab().findViewById(R.id.hv_merchant_news);
        assertEquals("有消息未读", news.getRightTv().getText().toString());

        news.performClick();
        MessageActivity messages = start(MessageActivity.class, awaitStarted(MessageActivity.class));
        ListView list = messages.findViewById(R.id.listView);
        await("the notices", () -> list.getAdapter().getCount() == m.messages.size());
        assertEquals("结算到账通知", ((MerMessage.Content) list.getAdapter().getItem(0)).getTitle());
        assertEquals("", news.getRightTv().getText().toString());
        assertEquals(m.messages.size(), PreferenceUtils.getIntParam("key_totalelenments" + m.phone));

        list.performItemClick(null, 0, 0);
        assertNull(nextStarted(messages));
        list.performItemClick(null, 1, 1);
        Intent page = nextStarted(messages);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "agreement/pay.html", page.getStringExtra("url"));
    }
}
