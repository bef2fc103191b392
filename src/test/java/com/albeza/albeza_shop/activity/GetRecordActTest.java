/*
 * Opens the coupon records from the rebate screen. It checks that effective coupons are listed
 * before invalid ones, and that a section label marks where the groups change. It also checks that
 * tapping a row opens that coupon's detail with its amounts, code and validity.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.RecordsFixture;
import com.albeza.albeza_shop.model.GiveMoney;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GetRecordActTest extends RecordsFixture {

    @Test
    public void listsEffectiveThenInvalidCouponsAndOpensOne() throws Exception {
        loggedIn();
        SuperRebateActivity rebate = start(SuperRebateActivity.class, new Intent());
        rebate.findViewById(R.id.layout_gmjl).performClick();
        Intent toRecords = nextStarted(rebate);
        assertEquals(GetRecordAct.class.getName(), toRecords.getComponent().getClassName());

        GetRecordAct records = start(GetRecordAct.class, toRecords);
        ListView list = records.findViewById(R.id.listView);
        await("the coupons", () -> list.getCount() == 3);
        // Rows must be laid out before getChildAt can return their views.
        layout();
        assertEquals(Arrays.asList("CQ20240601001", "CQ20240515002", "CQ20240101003"), Arrays.asList(code(list, 0), code(list, 1), code(list, 2)));
        // The first row has no section label while the second has one, which shows where the list
        // moves to the next group.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_rebate_section).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.tv_rebate_section).getVisibility());
        assertEquals(View.GONE, records.findViewById(R.id.ll_empty).getVisibility());

        tapRow(list, 0);
        Intent toInfo = nextStarted(records);
        assertEquals(RebateInfoActivity.class.getName(), toInfo.getComponent().getClassName());
        RebateInfoActivity info = start(RebateInfoActivity.class, toInfo);
        assertTrue(shownTexts(info).containsAll(Arrays.asList("超级返现券", "100.00", "62.50", "CQ20240601001", "2024-06-01 至 2099-12-31")));
    }

    /**
     * Reads the coupon code from the adapter item, not from the row view.
     */
    private static String code(ListView list, int position) {
        return ((GiveMoney) list.getItemAtPosition(position)).getCoupon_code();
    }
}
