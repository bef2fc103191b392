/*
 * Starts RechargeActivity for a logged-in merchant and checks the rows RechargeAdapter builds from
 * the server's four point packages. It reads them with the row helper shared from
 * SuperRebateActivityTest. Row 1 is sold out, with its buy button disabled and its tag visible.
 * Row 3 shows its points, and its buy button opens a RechargeBuyDialog priced at ￥20.00.
 */
package com.albeza.albeza_shop.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.AppTest;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.RechargeActivity;
import com.albeza.albeza_shop.dialog.RechargeBuyDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.albeza.albeza_shop.activity.SuperRebateActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class RechargeAdapterTest extends AppTest {

    @Test
    public void pointPackagesShowTheirPointsAndOpenTheBuyDialog() throws Exception {
        loggedIn();
        RechargeActivity activity = start(RechargeActivity.class, new Intent());
        ListView list = activity.findViewById(R.id.listView);
        // The list is filled after an asynchronous request, so the test waits until the adapter
        // holds all four packages.
        await("all packages", () -> list.getAdapter().getCount() == 4);

        View soldOut = row(list, 1);
        assertFalse(soldOut.findViewById(R.id.tv_buy).isEnabled());
        assertEquals(View.VISIBLE, soldOut.findViewById(R.id.iv_tag).getVisibility());
        View points = row(list, 3);
        // 2400 points offset 24.00 yuan of fees, which is 100 points per yuan.
        assertEquals("得2400分可抵24.00元交易手续费", ((TextView) points.findViewById(R.id.tv_alert)).getText().toString());
        points.findViewById(R.id.tv_buy).performClick();
        // The buy dialog appears asynchronously, so the test waits for it before reading the
        // price.
        await("the buy dialog", () -> ShadowDialog.getLatestDialog() instanceof RechargeBuyDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("￥20.00", ((TextView) dialog.findViewById(R.id.tv_price)).getText().toString());
    }
}
