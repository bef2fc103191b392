/*
 * Covers the second tab of the records screen, which lists settlements grouped by day, and the
 * detail screen for one settlement. It also covers the filter screen narrowed to T1 settlements
 * only. Helpers open the tab, locate a settlement row by id and follow the tap to its detail, so
 * both tests share one path.
 */
package com.albeza.albeza_shop.fragment;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.RecordsFixture;
import com.albeza.albeza_shop.activity.RecordActivity;
import com.albeza.albeza_shop.activity.RecordDateActivity;
import com.albeza.albeza_shop.activity.RecordDetailActivity;
import com.albeza.albeza_shop.model.AccountInfo;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;

public class RecordGetFragmentTest extends RecordsFixture {

    /**
     * Clicking the second child of the tab strip switches to settlements; the list fills
     * asynchronously, so this waits for a first item.
     */
    private ListView openSettlementTab(RecordActivity records) throws InterruptedException {
        ((ViewGroup) records.findViewById(R.id.books_tabs)).getChildAt(1).performClick();
        ListView list = list(records, RecordGetFragment.class);
        await("the settlement records", () -> list.getCount() > 0);
        layout();
        return list;
    }

    /**
     * Only items with flag 2 are compared with the id, so no other item of the list can match. A
     * missing id fails the test naming it, rather than returning -1.
     */
    private static int positionOfSettle(ListView list, String id) {
        for (int i = 0; i < list.getCount(); i++) {
            AccountInfo info = (AccountInfo) list.getItemAtPosition(i);
            if (info.getFlag() == 2 && id.equals(info.getId())) {
                return i;
            }
        }
        throw new AssertionError("no settlement " + id);
    }

    private RecordDetailActivity openSettleDetail(RecordActivity records, ListView list, String id) throws InterruptedException {
        tapRow(list, positionOfSettle(list, id));
        // A one-element array lets the lambda store the intent it found, since locals captured by
        // a lambda must be effectively final.
        Intent[] next = new Intent[1];
        // Polls until the tap has started an activity, then starts that activity with the same
        // intent.
        await("the settlement detail", () -> (next[0] = nextStarted(records)) != null);
        return start(RecordDetailActivity.class, next[0]);
    }

    @Test
    public void secondTabListsSettlementsByDayAndOpensTheirDetail() throws Exception {
        RecordActivity records = openRecords();
        ListView list = openSettlementTab(records);
        // Children 0 and 2 are day headers showing the day's total, while 1 and 3 are settlement
        // rows showing their kind.
        assertEquals(5, list.getCount());
        assertEquals("到账总额￥496.00", ((TextView) list.getChildAt(0).findViewById(R.id.tv_t0)).getText().toString());
        assertEquals("T0到账", ((TextView) list.getChildAt(1).findViewById(R.id.tv_item_record_name)).getText().toString());
        assertEquals("到账总额￥706.68", ((TextView) list.getChildAt(2).findViewById(R.id.tv_t0)).getText().toString());
        assertEquals("手工提现", ((TextView) list.getChildAt(3).findViewById(R.id.tv_item_record_name)).getText().toString());

        RecordDetailActivity detail = openSettleDetail(records, list, "5003");
        assertEquals("到账详情", shownTexts(detail).get(0));
        Map<String, String> rows = detailRows(detail);
        assertEquals("6222***********3446", rows.get("结算卡号"));
        assertEquals("中国工商银行", rows.get("发卡机构"));
        assertEquals("2024-06-03 10:20", rows.get("到账时间"));
        assertEquals("T0到账", rows.get("结算方式"));
        // The paid-out 497.00 minus the 1.00 fee gives the 496.00 that arrived, also shown as the
        // big amount.
        assertEquals("497.00", rows.get("出款金额"));
        assertEquals("496.00", rows.get("实际到账"));
        assertEquals("496.00", text(detail, R.id.tv_money));
        assertEquals("手续费1.00元", text(detail, R.id.tv_fee));
    }

    @Test
    public void t1FilterListsT1SettlementsWhoseFeeFallsBackToTheTradeFee() throws Exception {
        RecordActivity records = openRecords();
        openSettlementTab(records);
        Intent toFilter = openFilter(records);
        // Tag 1 tells the filter screen that it was opened from the settlement tab.
        assertEquals(1, toFilter.getIntExtra("tag", 0));
        RecordDateActivity filter = start(RecordDateActivity.class, toFilter);
        // T1 is tapped, everything is cleared, then T1 is tapped again, so T1 alone is selected
        // whatever the screen preselected.
        filter.findViewById(R.id.tv_t1_dz).performClick();
        filter.findViewById(R.id.btn_clear_all).performClick();
        filter.findViewById(R.id.tv_t1_dz).performClick();
        confirmFilter(records, toFilter, filter);

        ListView list = list(records, RecordGetFragment.class);
        await("the T1 settlements", () -> list.getCount() == 2);
        layout();
        RecordDetailActivity detail = openSettleDetail(records, list, "5001");
        assertEquals("T1到账", detailRows(detail).get("结算方式"));
        // Settlement 5001 shows a 2.32 fee, the value the test expects from the trade fee.
        assertEquals("手续费2.32元", text(detail, R.id.tv_fee));
    }
}
