/*
 * Drives the merchant's collection-service list through two flows against the services backend.
 * The first flow searches a device code on the request screen, pages through its products and
 * applies for the third one, then checks the extras handed to the detail form. The second flow
 * upgrades an open service from its row and checks the stored product record. Each screen is
 * started from the intent the previous one launched, so the screens are chained as the app chains
 * them.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.ContentBean;
import com.albeza.shop_library.view.TitleBar;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CollectionServeActivityTest extends ServicesAppTest {

    /**
     * Builds a fresh row view from the screen's own adapter, passing null so no view is recycled.
     * This lets a test reach buttons inside a row without laying out the list.
     */
    private static View row(ABBaseRefreshActivity screen, int position) {
        return screen.listAdapter.getView(position, null, screen.listView);
    }

    @Test
    public void deviceSearchListsProductsAndApplyOpensTheForm() throws Exception {
        CollectionServeActivity services = start(CollectionServeActivity.class, new Intent());
        // The list is complete once it holds one row for each product in the seeded merchant
        // fixture.
        await("the merchant's services", () -> services.listAdapter.getCount() == merchant.products.size());
        TitleBar bar = services.findViewById(com.albeza.albeza_shop_asbplus.R.id.title_bar);
        // The title bar's right action opens the device search screen.
        bar.getTv_right().performClick();

        RequestServeActivity2 request = start(RequestServeActivity2.class, nextStarted(services));
        EditText code = request.findViewById(R.id.lrt_into_code);
        code.setText("SN20240001");
        // The keyboard search action runs the query, and the first page holds three products.
        code.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await("the first page", () -> request.listAdapter.getCount() == 3);
        // onRefresh appends the next page here, so the count grows from three to four instead of
        // being reloaded.
        request.onRefresh();
        await("the second page", () -> request.listAdapter.getCount() == 4);

        ContentBean third = (ContentBean) request.listAdapter.getItem(2);
        assertEquals("云闪付收款", third.getBp_name());
        // Index 2 matches the item checked above, so this apply button belongs to BP003's row.
        View apply = row(request, 2).findViewById(R.id.collect_serve_item_binding);
        assertEquals("申请", ((TextView) apply).getText().toString());
        apply.performClick();

        Intent form = nextStarted(request);
        assertEquals(ServeDetailActivity.class.getName(), form.getComponent().getClassName());
        // The extras carry the action, the chosen product id and the searched device code.
        assertEquals("apply", form.getStringExtra("tag"));
        assertEquals("BP003", form.getStringExtra("bpid"));
        assertEquals("SN20240001", form.getStringExtra("scancode"));
        ServeDetailActivity detail = start(ServeDetailActivity.class, form);
        TextView submit = detail.findViewById(R.id.serve_detail_serve_confirm);
        // The submit label is set only after the form loads, so the test waits for it.
        await("the application form", () -> "提交申请".contentEquals(submit.getText()));
    }

    @Test
    public void openServiceOfferingAnUpgradeIsUpgradedByItsCode() throws Exception {
        CollectionServeActivity services = start(CollectionServeActivity.class, new Intent());
        await("the merchant's services", () -> services.listAdapter.getCount() == merchant.products.size());
        assertEquals("BP001", ((ContentBean) services.listAdapter.getItem(0)).getBp_id());
        // Row 0 is BP001, and its upgrade button must be visible before it can be clicked.
        View upgrade = row(services, 0).findViewById(R.id.collect_serve_item_update);
        assertEquals(View.VISIBLE, upgrade.getVisibility());
        upgrade.performClick();

        UpdateServeActivity update = start(UpdateServeActivity.class, nextStarted(services));
        // The upgrade screen comes prefilled with the product's code.
        assertEquals("QR88000001", ((EditText) update.findViewById(R.id.et_code)).getText().toString());
        update.findViewById(R.id.btn_confirm).performClick();
        // The screen finishing is taken as the sign that the upgrade request completed.
        await("the upgrade sent", update::isFinishing);
        assertEquals("2", product("BP001").get("status").getAsString());
        assertEquals("", product("BP001").get("up_flag").getAsString());
    }
}
