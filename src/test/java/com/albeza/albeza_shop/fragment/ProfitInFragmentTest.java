/*
 * Drives the wallet screen against the fixture's fake backend. It waits for the transfers-in list
 * to fill, then checks its two rows and their shown amounts. It taps the second row and checks
 * that the detail screen opens with that row's amount, time and label.
 */
package com.albeza.albeza_shop.fragment;

import android.content.Intent;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.RecordsFixture;
import com.albeza.albeza_shop.activity.ProfitInInfoActivity;
import com.albeza.albeza_shop.activity.ProfitMoneyActivity;
import com.albeza.albeza_shop.model.MerchantProfit;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProfitInFragmentTest extends RecordsFixture {

    @Test
    public void walletListsTransfersInAndOpensOne() throws Exception {
        loggedIn();
        ProfitMoneyActivity wallet = start(ProfitMoneyActivity.class, new Intent());
        ListView list = list(wallet, ProfitInFragment.class);
        // The list fills asynchronously from the server, so the count is only checked once this
        // wait has seen a first row.
        await("the transfers in", () -> list.getCount() > 0);
        layout();
        assertEquals(2, list.getCount());
        assertEquals("36.80", ((MerchantProfit) list.getItemAtPosition(0)).getAmount());
        assertTrue(shownTexts(wallet).containsAll(Arrays.asList("分润转入", "2024-06-03 10:12:00", "+36.80", "+15.20")));

        // Row 1 is the second transfer, +15.20, which the detail screen must echo with a 元 suffix
        // and its own time.
        tapRow(list, 1);
        Intent toInfo = nextStarted(wallet);
        assertEquals(ProfitInInfoActivity.class.getName(), toInfo.getComponent().getClassName());
        assertTrue(shownTexts(start(ProfitInInfoActivity.class, toInfo)).containsAll(
                Arrays.asList("+15.20元", "2024-06-01 09:00:00", "分润转入")));
    }
}
