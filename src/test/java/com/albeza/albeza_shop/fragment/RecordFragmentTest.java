/*
 * Covers the trade-records list in three flows: paging by pull-up with one header item per day,
 * uploading a small signature, and a rejected session. In the signature flow, a row lacking a
 * small signature opens the signature screen, which uploads a drawn stroke and makes the list
 * reload. In the session flow, a rejected token leads to the server's message and the empty view.
 * Every load is asynchronous, so each test polls with await before it asserts on the list.
 */
package com.albeza.albeza_shop.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.RecordsFixture;
import com.albeza.albeza_shop.activity.RecordActivity;
import com.albeza.albeza_shop.activity.SignAgeementAct;
import com.albeza.albeza_shop.model.RecordInfo;
import com.albeza.albeza_shop.model.UserData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class RecordFragmentTest extends RecordsFixture {

    @Test
    public void listsDaysWithTheirOrdersAndLoadsTheNextPageOnPullUp() throws Exception {
        RecordActivity activity = openRecords();
        ListView list = list(activity, RecordFragment.class);
        layout();

        // Position 0 is a day header item carrying the date; its view shows that day's T0 and T1
        // totals, while the orders follow as separate items.
        RecordInfo firstDay = (RecordInfo) list.getItemAtPosition(0);
        assertEquals("2024-06-03", firstDay.getTrans_date());
        View header = list.getChildAt(0);
        assertEquals("T0：￥701.00", ((TextView) header.findViewById(R.id.tv_t0)).getText().toString());
        assertEquals("T1：￥88.00", ((TextView) header.findViewById(R.id.tv_t1)).getText().toString());
        // The first page holds ten orders; header items add to the list count but not to the order
        // numbers.
        assertEquals(10, orderNumbers(list).size());

        // Pulling up asks for page 2, which adds two orders, the first continuing the last day of
        // page 1.
        pullUp(list);
        await("the second page", () -> orderNumbers(list).size() == 12);
        assertEquals(Arrays.asList("20240601110000011", "20240531180000012"), orderNumbers(list).subList(10, 12));
        // 2024-06-01 goes on from page 1 without a second header: 4 days, 4 headers.
        assertEquals(16, list.getCount());

        // Page 3 comes back empty: that is the last page, so a further pull says there is no more.
        await("the end of the records", () -> {
            // The pull is repeated on each poll, so the check keeps trying until the no-more-data
            // toast appears.
            pullUp(list);
            return "暂无数据".equals(ShadowToast.getTextOfLatestToast());
        });
        // The empty last page adds nothing: 12 orders and 4 headers remain.
        assertEquals(16, list.getCount());
    }

    @Test
    public void rowWithoutSmallSignatureUploadsOneAndReloads() throws Exception {
        RecordActivity activity = openRecords();
        ListView list = list(activity, RecordFragment.class);
        // A seeded order whose row shows the sign button because it has no small signature yet.
        String orderNo = "20240601200000009";
        // setSelection scrolls the row into view; ListView keeps views only for visible rows, so
        // the child index is its position minus the first visible position.
        list.setSelection(positionOf(list, orderNo));
        layout();
        View row = list.getChildAt(positionOf(list, orderNo) - list.getFirstVisiblePosition());
        TextView sign = row.findViewById(R.id.tv_record_sign);
        assertEquals(View.VISIBLE, sign.getVisibility());
        sign.performClick();

        Intent toSign = nextStarted(activity);
        assertEquals(SignAgeementAct.class.getName(), toSign.getComponent().getClassName());
        // These extras tell the signature screen to upload a small signature and for which order.
        assertEquals("UploadSmallSign", toSign.getStringExtra("key_flag"));
        assertEquals(orderNo, toSign.getStringExtra("orderNo"));

        // Storage permissions are granted before the screen starts, so the upload path runs
        // without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SignAgeementAct signScreen = start(SignAgeementAct.class, toSign);
        ViewGroup pad = signScreen.findViewById(R.id.writeLayout);
        // The drawing pad is the first child of writeLayout; one stroke gives it ink to upload.
        drawStroke(pad.getChildAt(0));
        signScreen.findViewById(R.id.btn_upload).performClick();
        // The screen finishes itself once the upload is done; the store then holds the bytes for
        // this order.
        await("the upload", signScreen::isFinishing);
        assertNotNull(server.store.smallSign(orderNo));

        // Robolectric does not route activity results by itself, so the sign screen's result is
        // handed to the records screen, which then reloads.
        shadowOf(activity).receiveResult(toSign, Activity.RESULT_OK, shadowOf(signScreen).getResultIntent());
        // After the reload the list holds 13 items, and this order's small-sign flag is no longer
        // 1.
        await("the reloaded list", () -> list.getCount() == 13 && !"1".equals(
                ((RecordInfo) list.getItemAtPosition(positionOf(list, orderNo))).getSmallSign()));

        // The detail screen receives the signature URL; fetching it must return exactly the
        // uploaded bytes.
        String signUrl = openDetail(activity, orderNo).getIntent().getStringExtra("sign_img");
        try (InputStream in = new URL(signUrl).openStream()) {
            assertArrayEquals(server.store.smallSign(orderNo), in.readAllBytes());
        }
    }

    @Test
    public void expiredSessionShowsTheServerMessageAndTheEmptyView() throws Exception {
        // The token is replaced with one the fake server rejects before the records screen opens,
        // so the first load fails.
        loggedIn();
        UserData user = UserData.getUserDataInSP();
        user.setToken("expired");
        user.saveUserInfo();
        RecordActivity activity = start(RecordActivity.class, new Intent());
        // The first fragment of the manager is the records list; its empty view is read from the
        // fragment's own view.
        View empty = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.ll_empty);
        await("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sends one stroke as touch events that share the down time t, with event times 10 ms apart.
     * The final ACTION_UP at the last point closes the stroke, so the pad holds one finished line.
     */
    private static void drawStroke(View pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 160, 90, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 160, 90, 0));
    }
}
