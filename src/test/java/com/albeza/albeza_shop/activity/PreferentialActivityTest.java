/*
 * Drives the preferential-acquirer screen against the test server and checks both what it shows
 * and what it writes under "choices" in the store's "coupons" area, keyed by merchant number. Each
 * test logs in, may seed or remove the merchant's choice inside a block synchronized on the store,
 * then opens the screen through openWithTypes, which waits for the three merchant-type tabs before
 * anything is tapped. Choosing or clearing passes through a confirmation dialog, and the outcome
 * is read back from the latest toast and from the store's JSON.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.AppTest;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.AcqMerTypeInfo2;
import com.albeza.albeza_shop.view.GuideView;
import com.albeza.albeza_shop.view.HorizontalListView;
import com.albeza.albeza_shop.view.ScrollerNumberPicker;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static com.albeza.albeza_shop.activity.SuperRebateActivityTest.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PreferentialActivityTest extends AppTest {

    /**
     * The tabs fill asynchronously from the server, so a tap made before the adapter count reaches
     * 3 would meet an empty list.
     */
    private PreferentialActivity openWithTypes() throws Exception {
        PreferentialActivity activity = start(PreferentialActivity.class, new Intent());
        HorizontalListView tabs = activity.findViewById(R.id.hortypelistview);
        await("the merchant types", () -> tabs.getAdapter().getCount() == 3);
        return activity;
    }

    /**
     * Each choose or clear action in these tests asks for confirmation first, so this tap on the
     * latest dialog's positive button is what sends it on.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_commom_dialog_positive).performClick();
    }

    @Test
    public void choosingAnAcquirerSavesItAndTheRandomTabClearsIt() throws Exception {
        Store.Merchant m = loggedIn();
        JsonObject choices = server.store.area("coupons").getAsJsonObject("choices");
        // Removing the merchant's entry makes the screen open with no saved choice, which the
        // visible tv_randommsg then shows.
        synchronized (server.store) {
            choices.remove(m.merchantNo());
        }
        PreferentialActivity activity = openWithTypes();
        assertEquals("深圳市", ((TextView) activity.findViewById(R.id.tv_right)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_randommsg).getVisibility());

        HorizontalListView tabs = activity.findViewById(R.id.hortypelistview);
        // Tab 1 is the second merchant type; tab 0 is used later as the tab that restores the
        // random choice.
        tabs.performItemClick(null, 1, 1);
        ListView details = activity.findViewById(R.id.selecttypeListview);
        // The ListView adapter's count includes footer views, so they are subtracted to get the 6
        // data rows of this type.
        assertEquals(6, details.getAdapter().getCount() - details.getFooterViewsCount());
        // The item is kept before the tap so its acquirer number and name can be compared with
        // what the store saves and the reopened screen shows.
        AcqMerTypeInfo2.BodyBean.DataBean second = (AcqMerTypeInfo2.BodyBean.DataBean) details.getAdapter().getItem(1);
        row(details, 1).findViewById(R.id.tv_check).performClick();
        confirm();
        // The screen finishes itself once the save has gone through, so isFinishing marks the end
        // of the round trip.
        await("the choice saved", () -> activity.isFinishing());
        assertEquals("优享选择成功", ShadowToast.getTextOfLatestToast());
        JsonObject choice = choices.getAsJsonObject(m.merchantNo());
        // The saved choice pairs the type's sys_value with the acqMerchantNo of the row that was
        // tapped.
        assertEquals("SZ_CY", choice.get("sys_value").getAsString());
        assertEquals(second.getAcqMerchantNo(), choice.get("acqMerchantNo").getAsString());

        // A fresh screen reads the saved choice back and lists it as row 0 with its check label
        // already set.
        PreferentialActivity again = openWithTypes();
        ListView shown = again.findViewById(R.id.selecttypeListview);
        assertEquals("已选择", ((TextView) row(shown, 0).findViewById(R.id.tv_check)).getText().toString());
        assertEquals(second.getAcqMerchantName(), ((TextView) row(shown, 0).findViewById(R.id.tv_preferential_name)).getText().toString());
        ((HorizontalListView) again.findViewById(R.id.hortypelistview)).performItemClick(null, 0, 0);
        // Confirming on tab 0 deletes the merchant's entry and brings tv_randommsg back.
        confirm();
        await("the choice cleared", () -> "已恢复随机优享".equals(ShadowToast.getTextOfLatestToast()));
        // getAsJsonObject yields null for an absent key, so null here means the entry was removed
        // from the store.
        assertNull(choices.getAsJsonObject(m.merchantNo()));
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_randommsg).getVisibility());
    }

    @Test
    public void deletingTheChosenRowClearsTheChoice() throws Exception {
        Store.Merchant m = loggedIn();
        JsonObject choices = server.store.area("coupons").getAsJsonObject("choices");
        // Seeds a saved choice for acquirer A1102 directly in the store, so the screen opens with
        // it as row 0.
        JsonObject chosen = new JsonObject();
        chosen.addProperty("groupCode", "1");
        chosen.addProperty("sys_value", "SZ_BH");
        chosen.addProperty("acqMerchantNo", "A1102");
        synchronized (server.store) {
            choices.add(m.merchantNo(), chosen);
        }
        PreferentialActivity activity = openWithTypes();
        ListView shown = activity.findViewById(R.id.selecttypeListview);
        assertEquals("深圳东门日用品店", ((TextView) row(shown, 0).findViewById(R.id.tv_preferential_name)).getText().toString());

        // Row 1 is not the saved choice, so its delete only shows a toast and no confirmation
        // follows.
        row(shown, 1).findViewById(R.id.txtv_delete).performClick();
        assertEquals("您还未选择优享", ShadowToast.getTextOfLatestToast());
        // Deleting row 0, the saved choice, goes through the dialog, clears the entry and resets
        // the row's check label.
        row(shown, 0).findViewById(R.id.txtv_delete).performClick();
        confirm();
        await("the choice cleared", () -> "已恢复随机优享".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(choices.getAsJsonObject(m.merchantNo()));
        assertEquals("选择", ((TextView) row(shown, 0).findViewById(R.id.tv_check)).getText().toString());
    }

    @Test
    public void areaPickerListsTheAreasAndReloadsTheTypes() throws Exception {
        loggedIn();
        // With isFirst at "0" the screen lays a GuideView over its decor view; tapping that guide
        // removes it and stores "1".
        PreferenceUtils.saveParam("isFirst", "0");
        PreferentialActivity activity = openWithTypes();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The guide is added as the decor view's last child, so only that child is inspected.
        await("the first-run guide", () -> decor.getChildAt(decor.getChildCount() - 1) instanceof GuideView);
        decor.getChildAt(decor.getChildCount() - 1).performClick();
        assertFalse(decor.getChildAt(decor.getChildCount() - 1) instanceof GuideView);
        assertEquals("1", PreferenceUtils.getStringParam("isFirst"));
        // Counts the type-list requests served so far, so the later wait can tell a new load from
        // the first one.
        long loads = server.served.stream().filter("mer/getAcqMerchatTypeList.do"::equals).count();
        // The click is repeated inside the wait until some popup window has been shown.
        await("the area picker", () -> {
            activity.findViewById(R.id.tv_right).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The wheel lists the areas in the order they were served.
        assertArrayEquals(new String[]{"深圳市", "广州市"}, ((ScrollerNumberPicker) picker.findViewById(R.id.snp_type)).getDisplayedValues());
        picker.findViewById(R.id.tv_confirm).performClick();
        // Confirming an area sends another type-list request, after which the tabs are rebuilt
        // with three types again.
        await("the types of the area", () -> server.served.stream().filter("mer/getAcqMerchatTypeList.do"::equals).count() > loads);
        await("the tabs", () -> ((HorizontalListView) activity.findViewById(R.id.hortypelistview)).getAdapter().getCount() == 3);
    }
}
