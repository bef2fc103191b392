/*
 * Logs in as the seeded clerk and checks that the login leads to ClerkActivity. That screen shows
 * the clerk's name and the store's 12 records, newest first, formatted as time, amount and
 * settlement state.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.AppTest;
import com.albeza.albeza_shop.R;

import org.junit.Test;

import backend.Store;

import static org.junit.Assert.assertEquals;

public class ClerkActivityTest extends AppTest {

    @Test
    public void seededClerkLogsInToTheStoresRecords() throws Exception {
        Store.Merchant clerk = server.store.byPhone("13800138001");
        LoginActivity login = openLogin();
        submitLogin(login, clerk.phone, clerk.password);
        Intent[] next = new Intent[1];
        await("the clerk's home", () -> (next[0] = nextStarted(login)) != null);
        assertEquals(ClerkActivity.class.getName(), next[0].getComponent().getClassName());

        ClerkActivity home = start(ClerkActivity.class, next[0]);
        ListView list = home.findViewById(R.id.listView);
        // The records load asynchronously, so the test waits for a non-empty list before counting.
        await("the store's records", () -> list.getAdapter().getCount() > 0);
        assertEquals("店员：李四", ((TextView) home.findViewById(R.id.tv_clerk_name)).getText().toString());
        assertEquals(12, list.getAdapter().getCount());
        // Row 0 is the newest record and row 11 the oldest.
        assertEquals("2024-06-03 10:15:00  ￥500.00  已结算", list.getAdapter().getItem(0));
        assertEquals("2024-05-31 18:00:00  ￥260.00  已结算", list.getAdapter().getItem(11));
    }
}
