/*
 * Covers the bonus screens SuperRebateActivity and SuperRebateActivity2 and the two record lists
 * reached from them, DeductionRecordAct and IncomeDetailsActivity. Each test sets the logged-in
 * merchant's bonus or uses the seeded data, starts a screen, waits until the list adapter holds
 * the expected number of items from the back end, then inspects rows built straight from the
 * adapter. The public static helpers row and afterASecond are also usable from other test classes.
 */
package com.albeza.albeza_shop.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.AppTest;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.dialog.RechargeTipDialog;
import com.albeza.albeza_shop.model.Recharge;
import com.albeza.albeza_shop.model.UsedCoupons;
import com.albeza.albeza_shop.utils.ClickUtils;
import com.albeza.shop_library.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SuperRebateActivityTest extends AppTest {

    /** A row of the list as the adapter builds it (its listeners included). */
    public static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row with its data and listeners,
        // without needing the ListView to lay out its children.
        return list.getAdapter().getView(position, null, list);
    }

    /** As if the click guard's second (ClickUtils: one accepted click a second, on the wall clock) had passed. */
    public static void afterASecond() {
        try {
            // The field is looked up by reflection and written with a null target, which only
            // works because lastClickTime is static.
            Field last = ClickUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // Long.MIN_VALUE / 2 rather than Long.MIN_VALUE: if the guard subtracts this from the
            // current time, the full minimum would overflow to a negative gap, while half of it
            // gives a huge positive one.
            last.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field turns into an AssertionError so the calling test fails
            // plainly.
            throw new AssertionError(e);
        }
    }

    @Test
    public void showsBonusAndPackagesAndOpensTheRecords() throws Exception {
        Store.Merchant m = loggedIn();
        // A bonus of 36.5 is expected back formatted with two decimals as 36.50.
        m.bonus = 36.5;
        SuperRebateActivity activity = start(SuperRebateActivity.class, new Intent());
        ListView list = activity.findViewById(R.id.listView);
        await("the coupon packages", () -> list.getAdapter().getCount() == 2);
        // The screen saves the bonus under key_bonuscount, so that preference shows when the reply
        // has been handled.
        await("the bonus", () -> "36.50".equals(PreferenceUtils.getStringParam("key_bonuscount")));
        // Advances the clock two seconds so work posted with a delay of up to that long runs
        // before the text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("36.50", ((TextView) activity.findViewById(R.id.tv_rebate_money)).getText().toString());
        assertEquals("超级返现鼓励金", ((Recharge) list.getAdapter().getItem(0)).getCoupon_name());
        // The second package is sold out with value 0, and its buy button is expected to be
        // disabled.
        assertEquals("0", ((Recharge) list.getAdapter().getItem(1)).getCoupon_sellout());
        assertTrue(row(list, 0).findViewById(R.id.tv_buy).isEnabled());
        assertTrue(!row(list, 1).findViewById(R.id.tv_buy).isEnabled());

        activity.findViewById(R.id.tv_explain).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof RechargeTipDialog && tip.isShowing());
        tip.findViewById(R.id.iv_close).performClick();
        assertTrue(!tip.isShowing());

        activity.findViewById(R.id.layout_dkjl).performClick();
        assertEquals(DeductionRecordAct.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.tv_right).performClick();
        assertEquals(IncomeDetailsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void deductionRecordsListUsedCouponsAndIncomeSumsThemByMonth() throws Exception {
        loggedIn();
        DeductionRecordAct records = start(DeductionRecordAct.class, new Intent());
        ListView list = records.findViewById(R.id.listView);
        await("the used coupons", () -> list.getAdapter().getCount() == 3);
        assertEquals("抵扣￥1.20", ((TextView) row(list, 0).findViewById(R.id.tv_fee)).getText().toString());
        // Position 1 and id 1 go through the list's item click listener, which opens the detail
        // for the second used coupon.
        list.performItemClick(row(list, 1), 1, 1);
        Intent detail = nextStarted(records);
        assertEquals(RechargerSellInfoOkActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("20240601200000009", ((UsedCoupons) detail.getSerializableExtra("tag")).getOrderNo());

        IncomeDetailsActivity income = start(IncomeDetailsActivity.class, new Intent());
        ListView months = income.findViewById(R.id.listView);
        // Two items are expected because the used coupons are summed into one line per month.
        await("the monthly sums", () -> months.getAdapter().getCount() == 2);
        assertEquals("2024-06", ((TextView) row(months, 0).findViewById(R.id.tv_time_range)).getText().toString());
        assertEquals("3.60", ((TextView) row(months, 0).findViewById(R.id.tv_amount)).getText().toString());
    }

    @Test
    public void secondVersionShowsItsOwnPackages() throws Exception {
        Store.Merchant m = loggedIn();
        // A whole bonus of 8 must appear formatted as 8.00 on the second screen.
        m.bonus = 8;
        SuperRebateActivity2 activity = start(SuperRebateActivity2.class, new Intent());
        ListView list = activity.findViewById(R.id.listView);
        await("the coupon packages", () -> list.getAdapter().getCount() == 1);

        assertEquals("鼓励金体验包", ((Recharge) list.getAdapter().getItem(0)).getCoupon_name());
        await("the bonus", () -> ((TextView) activity.findViewById(R.id.tv_rebate_money)).getText().toString().contains("8.00"));
        activity.findViewById(R.id.tv_explain).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RechargeTipDialog);
    }
}
