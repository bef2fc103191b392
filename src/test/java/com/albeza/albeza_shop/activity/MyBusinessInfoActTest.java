/*
 * Follows the business info screen into its two edit paths. Address editing moves to a new-address
 * screen whose button reads as a next step; it finishes itself and opens the scope screen. Saving
 * the scope then stores the new address and scope together, and the backend counts one change of
 * each. When no scope changes are left, the scope link only shows a tip and opens nothing.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.view.ScrollerNumberPicker;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MyBusinessInfoActTest extends OnboardingAppTest {

    @Test
    public void newAddressThenScopeAreSavedFromBusinessInfo() throws Exception {
        login(server.store.byMerchantNo("M10001"));
        MyBusinessInfoAct info = start(MyBusinessInfoAct.class, new Intent());
        TextView address = info.findViewById(R.id.tv_address);
        await("the business info", () -> address.length() > 0);
        assertEquals("北京市-北京市-西城区", address.getText().toString());
        assertEquals("便利店", ((TextView) info.findViewById(R.id.tv_fw)).getText().toString());

        info.findViewById(R.id.txt_address_update).performClick();
        MyBusinessNewAddressAct edit = start(MyBusinessNewAddressAct.class, nextStarted(info));
        edit.findViewById(R.id.tv_address).performClick();
        // Turning only the province wheel one step gives 上海市, and the city and district follow
        // that province's first entries. The assertions read back province and district, with 黄浦区
        // as the district.
        scroll(popup().findViewById(R.id.province), 1);
        popup().findViewById(R.id.tv_confirm).performClick();
        ((EditText) edit.findViewById(R.id.tv_address_detail)).setText("南京东路1号");
        Button next = edit.findViewById(R.id.btn_confirm_update);
        assertEquals("下一步", next.getText().toString());
        next.performClick();
        Intent[] scopeIntent = new Intent[1];
        await("the scope screen", () -> (scopeIntent[0] = nextStarted(edit)) != null);
        // The address screen closes as it hands over, so going back from the scope screen skips
        // it.
        assertTrue(edit.isFinishing());

        MyBusinessScopeAct scope = start(MyBusinessScopeAct.class, scopeIntent[0]);
        // The scope list loads behind a progress dialog, so the wheel is opened only after that
        // dialog has closed.
        await("the scopes", () -> !ShadowDialog.getLatestDialog().isShowing());
        scope.findViewById(R.id.tv_scope).performClick();
        ScrollerNumberPicker wheel = popup().findViewById(R.id.snp_type);
        // Two steps on the scope wheel select 餐厅. The backend then stores 5812 as its type number.
        scroll(wheel, 2);
        popup().findViewById(R.id.tv_confirm).performClick();
        assertEquals("餐厅", ((TextView) scope.findViewById(R.id.tv_scope)).getText().toString());
        scope.findViewById(R.id.btn_confirm_update).performClick();
        await("the saved scope", scope::isFinishing);

        JsonObject business = onboarding.business.get("M10001");
        assertEquals("上海市", business.get("province").getAsString());
        assertEquals("黄浦区", business.get("district").getAsString());
        assertEquals("南京东路1号", business.get("detailAddress").getAsString());
        assertEquals("5812", business.get("acqMerchantTypeNo").getAsString());
        // Both counters read 1 after a single submit, so the address and the scope were each
        // recorded as one change.
        assertEquals(1, business.get("addressChanges").getAsInt());
        assertEquals(1, business.get("scopeChanges").getAsInt());
    }

    @Test
    public void usedUpScopeChangesShowTheTip() throws Exception {
        // Zero scope changes is set on the backend before login, and the screen reads it when
        // loading the info.
        onboarding.business.get("M10001").addProperty("scopeChanges", 0);
        login(server.store.byMerchantNo("M10001"));
        MyBusinessInfoAct info = start(MyBusinessInfoAct.class, new Intent());
        TextView address = info.findViewById(R.id.tv_address);
        await("the business info", () -> address.length() > 0);

        info.findViewById(R.id.txt_scope_update).performClick();
        assertEquals("经营范围修改次数已用完", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(info));
    }
}
