package com.albeza.albeza_shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.albeza.albeza_shop.activity.RecordActivity;
import com.albeza.albeza_shop.activity.RecordDateActivity;
import com.albeza.albeza_shop.activity.RecordDetailActivity;
import com.albeza.albeza_shop.fragment.RecordFragment;
import com.albeza.albeza_shop.model.RecordInfo;
import com.albeza.albeza_shop.view.KeyValueView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowAlertDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the records tests: a logged-in merchant, the records screen, its list. */
public abstract class RecordsFixture extends AppTest {

    protected RecordActivity openRecords() throws InterruptedException {
        loggedIn();
        RecordActivity activity = start(RecordActivity.class, new Intent());
        ListView list = list(activity, RecordFragment.class);
        await("the first page of records", () -> list.getCount() > 0);
        return activity;
    }

    /** The list of the fragment of that type in the activity. */
    protected static ListView list(FragmentActivity activity, Class<? extends Fragment> tab) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(R.id.listView);
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    protected static <T extends View> List<T> findAll(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                out.addAll(findAll(g.getChildAt(i), type));
            }
        }
        return out;
    }

    /** The order rows (flag 2) of the collection list, as order numbers. */
    protected static List<String> orderNumbers(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            RecordInfo info = (RecordInfo) list.getItemAtPosition(i);
            if (info.getFlag() == 2) {
                out.add(info.getOrder_no());
            }
        }
        return out;
    }

    protected static int positionOf(ListView list, String orderNo) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof RecordInfo && orderNo.equals(((RecordInfo) item).getOrder_no())) {
                return i;
            }
        }
        throw new AssertionError("no row " + orderNo);
    }

    /** Taps the list row at the position as a finger would reach it: scrolled into view, then clicked. */
    protected static void tapRow(ListView list, int position) {
        list.setSelection(position);
        layout();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Runs the pending frame: measure and layout after list changes. */
    protected static void layout() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Scrolls the list to its end and pulls up on it, as the user asks for the next page. */
    protected static void pullUp(ListView list) {
        list.setSelection(list.getCount() - 1);
        layout();
        View swipe = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        float y = swipe.getHeight() * 0.8f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 200, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y - 200, 0));
    }

    /** Opens the title bar's query screen of the records screen; returns the intent it was started with. */
    protected static Intent openFilter(RecordActivity records) {
        records.findViewById(R.id.tv_rightsecond).performClick();
        Intent toFilter = nextStarted(records);
        assertEquals(RecordDateActivity.class.getName(), toFilter.getComponent().getClassName());
        return toFilter;
    }

    /** Taps the time field and confirms the date and time in its picker (month 1-12). */
    protected static void pickTime(TextView field, int year, int month, int day, int hour, int minute) {
        field.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View root = dialog.getWindow().getDecorView();
        findAll(root, DatePicker.class).get(0).updateDate(year, month - 1, day);
        TimePicker time = findAll(root, TimePicker.class).get(0);
        time.setHour(hour);
        time.setMinute(minute);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the filter screen and hands its result to the records screen, as the system does. */
    protected static void confirmFilter(RecordActivity records, Intent toFilter, RecordDateActivity filter) {
        filter.findViewById(R.id.btn_confirm).performClick();
        assertTrue(filter.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        shadowOf(records).receiveResult(toFilter, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
    }

    /** Taps the order's row of the collection list and returns the detail screen it opens. */
    protected RecordDetailActivity openDetail(RecordActivity records, String orderNo) throws InterruptedException {
        ListView list = list(records, RecordFragment.class);
        tapRow(list, positionOf(list, orderNo));
        Intent[] next = new Intent[1];
        await("the order detail", () -> (next[0] = nextStarted(records)) != null);
        assertEquals(RecordDetailActivity.class.getName(), next[0].getComponent().getClassName());
        return start(RecordDetailActivity.class, next[0]);
    }

    /** The key/value rows of a detail screen, in order. */
    protected static Map<String, String> detailRows(Activity detail) {
        Map<String, String> rows = new LinkedHashMap<>();
        for (KeyValueView row : findAll(detail.findViewById(R.id.record_detail_content), KeyValueView.class)) {
            List<TextView> texts = findAll(row, TextView.class);
            rows.put(texts.get(0).getText().toString(), texts.get(1).getText().toString());
        }
        return rows;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts shown on the screen, in layout order. */
    protected static List<String> shownTexts(Activity activity) {
        List<String> out = new ArrayList<>();
        visibleTexts(activity.getWindow().getDecorView(), out);
        return out;
    }
}
