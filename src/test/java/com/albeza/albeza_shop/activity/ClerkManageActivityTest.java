/*
 * Checks that a logged-in merchant opening the clerk management screen sees one row: its store and
 * that store's clerk.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.widget.ListView;

import com.albeza.albeza_shop.AppTest;
import com.albeza.albeza_shop.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ClerkManageActivityTest extends AppTest {

    @Test
    public void listsTheMerchantsStoresWithTheirClerks() throws Exception {
        loggedIn();
        ClerkManageActivity manage = start(ClerkManageActivity.class, new Intent());
        ListView list = manage.findViewById(R.id.listView);
        await("the stores", () -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        // Each row is a plain string made of the store name, a newline, then the clerk's name and
        // phone separated by two spaces.
        assertEquals("张三便利店（西单店）\n李四  13800138001", list.getAdapter().getItem(0));
    }
}
