/*
 * Tests the filter screen of the trade records: terminal picker, start and end time, the quick
 * option and the insurance boxes, each confirmed back to the records screen, whose list is then
 * compared with the fixture's orders. openRecords, openFilter, pickTime and confirmFilter come
 * from RecordsFixture; pickTerminal plays the SelectOptionActivity round trip by hand, delivering
 * the picker's result to the filter.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.RecordsFixture;
import com.albeza.albeza_shop.fragment.RecordFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowNumberPicker;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class RecordDateActivityTest extends RecordsFixture {

    @Test
    public void swipeOnOneTerminalBetweenTwoDatesListsOnlyThoseOrders() throws Exception {
        RecordActivity records = openRecords();
        Intent toFilter = openFilter(records);
        RecordDateActivity filter = start(RecordDateActivity.class, toFilter);
        TextView terminal = filter.findViewById(R.id.tv_ksn_all);
        // Picking option 2 and then clearing shows that btn_clear_all resets the terminal to
        // option 0.
        pickTerminal(filter, 2, R.id.tv_confirm);
        assertEquals("K3000002", terminal.getText().toString());
        filter.findViewById(R.id.btn_clear_all).performClick();
        assertEquals("全部", terminal.getText().toString());

        // With tv_swipe selected, option 1 is confirmed; a later pick of option 2 left by cancel
        // keeps option 1 in place.
        filter.findViewById(R.id.tv_swipe).performClick();
        pickTerminal(filter, 1, R.id.tv_confirm);
        pickTerminal(filter, 2, R.id.tv_cancel);
        assertEquals("K3000001", terminal.getText().toString());

        pickTime(filter.findViewById(R.id.tv_start_time), 2024, 6, 1, 0, 0);
        pickTime(filter.findViewById(R.id.tv_end_time), 2024, 6, 2, 23, 59);
        // The end time is shown as yyyy-MM-dd HH:mm.
        assertEquals("2024-06-02 23:59", ((TextView) filter.findViewById(R.id.tv_end_time)).getText().toString());
        confirmFilter(records, toFilter, filter);

        ListView list = list(records, RecordFragment.class);
        // Only the two matching orders remain, in this order.
        await("the filtered list", () -> orderNumbers(list).equals(Arrays.asList("20240602190000005", "20240601200000009")));
    }

    /** Opens the terminal picker, turns its wheel to value and leaves it by the button. */
    private void pickTerminal(RecordDateActivity filter, int value, int button) throws Exception {
        filter.findViewById(R.id.tv_ksn_all).performClick();
        Intent[] toPicker = new Intent[1];
        // The picker intent is awaited rather than read at once.
        await("the terminal picker", () -> (toPicker[0] = nextStarted(filter)) != null);
        // The options arrive in the intent's "text" extra in this order.
        assertEquals(Arrays.asList("全部", "K3000001", "K3000002", "其他"), toPicker[0].getStringArrayListExtra("text"));
        SelectOptionActivity picker = start(SelectOptionActivity.class, toPicker[0]);
        NumberPicker wheel = picker.findViewById(R.id.snp_type);
        // NumberPicker.setValue does not notify the listener, so it is called by hand with the old
        // and new values, as a swipe would.
        int old = wheel.getValue();
        wheel.setValue(value);
        ((ShadowNumberPicker) shadowOf(wheel)).getOnValueChangeListener().onValueChange(wheel, old, value);
        picker.findViewById(button).performClick();
        // The picker's result code and intent are handed to the filter as the system would on
        // return.
        shadowOf(filter).receiveResult(toPicker[0], shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void startAfterEndIsRefusedAndAStartAloneIsTaken() throws Exception {
        RecordActivity records = openRecords();
        RecordDateActivity filter = start(RecordDateActivity.class, openFilter(records));
        // A start after the end: confirming shows a toast, keeps the screen open and sets no
        // result.
        pickTime(filter.findViewById(R.id.tv_start_time), 2024, 6, 3, 0, 0);
        pickTime(filter.findViewById(R.id.tv_end_time), 2024, 6, 1, 0, 0);
        filter.findViewById(R.id.btn_confirm).performClick();

        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        assertFalse(filter.isFinishing());
        assertNull(shadowOf(filter).getResultIntent());

        // A start with no end filters from the start on.
        RecordDateActivity startOnly = start(RecordDateActivity.class, openFilter(records));
        pickTime(startOnly.findViewById(R.id.tv_start_time), 2024, 6, 3, 0, 0);
        startOnly.findViewById(R.id.btn_confirm).performClick();
        // An unset end comes back as an empty endDate.
        assertEquals("", shadowOf(startOnly).getResultIntent().getStringExtra("endDate"));
    }

    @Test
    public void filterWithoutMatchesShowsTheEmptyView() throws Exception {
        RecordActivity records = openRecords();
        Intent toFilter = openFilter(records);
        RecordDateActivity filter = start(RecordDateActivity.class, toFilter);
        // With tv_quick chosen, none of the fixture's orders match.
        filter.findViewById(R.id.tv_quick).performClick();
        confirmFilter(records, toFilter, filter);

        // The empty view lives in the first fragment of the records screen.
        View empty = records.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.ll_empty);
        await("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, list(records, RecordFragment.class).getCount());
    }

    @Test
    public void insuredOnlyListsOrdersWithInsurance() throws Exception {
        RecordActivity records = openRecords();
        Intent toFilter = openFilter(records);
        RecordDateActivity filter = start(RecordDateActivity.class, toFilter);
        ((CheckBox) filter.findViewById(R.id.cb_insurance_no)).setChecked(true);
        ((CheckBox) filter.findViewById(R.id.cb_insurance_yes)).setChecked(true);
        // The two insurance boxes exclude each other: ticking the second unticks the first.
        assertFalse(((CheckBox) filter.findViewById(R.id.cb_insurance_no)).isChecked());
        confirmFilter(records, toFilter, filter);

        ListView list = list(records, RecordFragment.class);
        // With only insured orders, two of the fixture's orders remain, in this order.
        await("the insured orders", () -> orderNumbers(list).equals(Arrays.asList("20240603101500001", "20240602190000005")));
    }
}
