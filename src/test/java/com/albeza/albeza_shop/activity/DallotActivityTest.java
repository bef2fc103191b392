/*
 * Walks the survey-order filter from end to end. The list screen loads two orders, and its right
 * title action opens the filter form. A reply-status pick made on a selection screen is fed back
 * to the form as an activity result. The date range is refused when the end date comes before the
 * start and accepted once it is corrected. The form's result, a SelectBySyskeyInfo extra, is then
 * handed back to the list, which reloads to the one matching order.
 */
package com.albeza.albeza_shop.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import com.albeza.albeza_shop.AppTest;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.SelectBySyskeyInfo;
import com.albeza.shop_library.view.HorizontalItemView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DallotActivityTest extends AppTest {

    /** Picks a date in the field's date dialog. */
    private static void pickDate(EditText field, int year, int month, int day) {
        field.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.new_act_date_picker)).updateDate(year, month - 1, day);
        dialog.findViewById(R.id.lib_dialog_positive).performClick();
    }

    @Test
    public void filterPickedOnTheFormNarrowsTheSurveyOrders() throws Exception {
        loggedIn();
        DallotListActivity orders = start(DallotListActivity.class, new Intent());
        ListView rows = orders.findViewById(R.id.listView);
        await("the survey orders", () -> rows.getAdapter().getCount() == 2);
        orders.findViewById(R.id.tv_right).performClick();
        Intent filterIntent = nextStarted(orders);

        DallotActivity filter = start(DallotActivity.class, filterIntent);
        // The form fetches its search options behind a dialog, and that dialog must be gone before
        // the controls are used.
        await("the search params", () -> !ShadowDialog.getLatestDialog().isShowing());
        filter.findViewById(R.id.hiv_replystatus).performClick();
        Intent pickIntent = nextStarted(filter);
        assertEquals(DallotSelectViewActivity.class.getName(), pickIntent.getComponent().getClassName());
        DallotSelectViewActivity pick = start(DallotSelectViewActivity.class, pickIntent);
        ListView options = pick.findViewById(R.id.listView);
        assertEquals("未回复", options.getAdapter().getItem(1));
        // Position 1 is the label checked above; the form later reports its code, "0", and not the
        // label.
        options.performItemClick(null, 1, 1);
        // Results are not passed between these activities automatically, so the pick's result code
        // and intent are given to the filter by hand, together with the intent that started it.
        shadowOf(filter).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("未回复", ((HorizontalItemView) filter.findViewById(R.id.hiv_replystatus)).getRightTv().getText().toString());

        EditText start = filter.findViewById(R.id.send_date).findViewById(R.id.input_1);
        EditText end = filter.findViewById(R.id.send_date).findViewById(R.id.input_2);
        pickDate(start, 2024, 6, 1);
        // An end date a month before the start date must be refused with a toast, and the form
        // must stay open.
        pickDate(end, 2024, 5, 1);
        filter.findViewById(R.id.btn_confirm).performClick();
        assertEquals("发起结束时间不能早于开始时间 ", ShadowToast.getTextOfLatestToast());
        assertFalse(filter.isFinishing());

        pickDate(end, 2024, 6, 30);
        filter.findViewById(R.id.btn_confirm).performClick();
        assertTrue(filter.isFinishing());
        Intent result = shadowOf(filter).getResultIntent();
        SelectBySyskeyInfo info = (SelectBySyskeyInfo) result.getSerializableExtra("selectBySyskeyInfo");
        assertEquals("0", info.getReply_status_code());
        assertEquals("2024-06-01", info.getCreate_time_start());

        // The list also receives the result by hand, under RESULT_OK, and this starts a filtered
        // reload.
        shadowOf(orders).receiveResult(filterIntent, Activity.RESULT_OK, result);
        await("the filtered orders", () -> rows.getAdapter().getCount() == 1);
        assertTrue(rows.getAdapter().getItem(0).toString().contains("20240601123000001"));
    }
}
