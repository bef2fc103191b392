/*
 * Follows a used coupon from the deduction records to its own detail screen and on to the detail
 * of the trade it was used in, checking the values each intent carries against the records the
 * test server serves.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.AppTest;
import com.albeza.albeza_shop.R;

import org.junit.Test;

import java.util.HashMap;

import static com.albeza.albeza_shop.activity.SuperRebateActivityTest.row;
import static org.junit.Assert.assertEquals;

public class RechargerSellInfoOkActivityTest extends AppTest {

    @Test
    public void usedCouponOpensTheDetailOfItsTrade() throws Exception {
        loggedIn();
        DeductionRecordAct records = start(DeductionRecordAct.class, new Intent());
        ListView list = records.findViewById(R.id.listView);
        await("the used coupons", () -> list.getAdapter().getCount() > 0);
        // Passes the row's view to the click rather than null, unlike the other item clicks in
        // these tests.
        list.performItemClick(row(list, 0), 0, 0);

        RechargerSellInfoOkActivity used = start(RechargerSellInfoOkActivity.class, nextStarted(records));
        assertEquals("20240603101500001", ((TextView) used.findViewById(R.id.tv_jyddh)).getText().toString());
        assertEquals("1.20", ((TextView) used.findViewById(R.id.tv_zc)).getText().toString());
        used.findViewById(R.id.ll_jydd).performClick();
        Intent[] next = new Intent[1];
        // The trade detail intent is awaited rather than read at once.
        await("the trade detail", () -> (next[0] = nextStarted(used)) != null);

        assertEquals(RecordDetailActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("交易详情", next[0].getStringExtra("title"));
        assertEquals("500.0", next[0].getStringExtra("money"));
        // The trade fields travel in the datas extra as a HashMap keyed by their labels.
        assertEquals("2024-06-03 10:15", ((HashMap<?, ?>) next[0].getSerializableExtra("datas")).get("交易时间"));
        // Starting the detail screen checks only that it opens with this intent.
        start(RecordDetailActivity.class, next[0]);
    }
}
