/*
 * Tests the business address screen opened from the my page. The allowed areas are saved to
 * preferences before the screen starts. The screen first loads the merchant's current address from
 * the onboarding backend. Editing begins with the title bar's right text and then the address
 * field, which raises area wheels limited by the saved lists. Saving writes province, city,
 * district and detail back to the backend. Once the allowed address changes are used up, editing
 * is refused.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.view.ScrollerNumberPicker;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class MyBusinessAddressActTest extends OnboardingAppTest {

    /** The address screen as MyFragment opens it, after the address limits were saved. */
    private MyBusinessAddressAct open(String provinces, String cities, String all) throws Exception {
        // Call order matters: the three limits are written before login and start, so the screen
        // reads them on creation. Passing "all" with empty province and city lists leaves every
        // area open.
        PreferenceUtils.saveParam("add_province", provinces);
        PreferenceUtils.saveParam("add_ci_ty", cities);
        PreferenceUtils.saveParam("add_all", all);
        login(server.store.byMerchantNo("M10001"));
        MyBusinessAddressAct screen = start(MyBusinessAddressAct.class, new Intent());
        TextView address = screen.findViewById(R.id.tv_address);
        await("the business address", () -> address.length() > 0);
        return screen;
    }

    @Test
    public void addressIsEditedWithTheAreaWheelsAndSaved() throws Exception {
        MyBusinessAddressAct screen = open("", "", "all");
        assertEquals("北京市-北京市-西城区", ((TextView) screen.findViewById(R.id.tv_address)).getText().toString());
        // Tapping the address before this tap does nothing, since the title bar's right text
        // switches the screen into edit mode.
        screen.findViewById(R.id.tv_right).performClick();
        screen.findViewById(R.id.tv_address).performClick();
        View wheels = popup();
        // From the wheels' starting positions, these turns land on the area read back below:
        // province 2, city 1 and county 2.
        scroll(wheels.findViewById(R.id.province), 2);
        scroll(wheels.findViewById(R.id.city), 1);
        scroll(wheels.findViewById(R.id.couny), 2);
        wheels.findViewById(R.id.tv_confirm).performClick();
        ((EditText) screen.findViewById(R.id.tv_address_detail)).setText("深南大道1号");
        screen.findViewById(R.id.btn_confirm_update).performClick();
        // The screen finishes only after the server confirms the save, so this wait also covers
        // the request.
        await("the saved address", screen::isFinishing);

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JsonObject business = onboarding.business.get("M10001");
        assertEquals("广东省", business.get("province").getAsString());
        assertEquals("深圳市", business.get("city").getAsString());
        assertEquals("南山区", business.get("district").getAsString());
        assertEquals("深南大道1号", business.get("detailAddress").getAsString());
    }

    @Test
    public void wheelsOfferOnlyTheAllowedAreas() throws Exception {
        // With this configuration the province wheel holds only the two listed provinces. The city
        // wheel follows the chosen province: 深圳市 and 珠海市 for 广东省, then only 杭州市 after turning to
        // 浙江省.
        MyBusinessAddressAct screen = open("广东省,浙江省", "深圳市,珠海市,杭州市", "");
        screen.findViewById(R.id.tv_right).performClick();
        screen.findViewById(R.id.tv_address).performClick();
        ScrollerNumberPicker provinces = popup().findViewById(R.id.province);
        ScrollerNumberPicker cities = popup().findViewById(R.id.city);

        assertArrayEquals(new String[]{"广东省", "浙江省"}, provinces.getDisplayedValues());
        assertEquals(Arrays.asList("深圳市", "珠海市"), Arrays.asList(cities.getDisplayedValues()));
        scroll(provinces, 1);
        assertArrayEquals(new String[]{"杭州市"}, cities.getDisplayedValues());
    }

    @Test
    public void editingIsRefusedOnceTheChangesAreUsedUp() throws Exception {
        // Zero remaining changes is set on the backend before login, so the screen learns it when
        // it loads.
        onboarding.business.get("M10001").addProperty("addressChanges", 0);
        MyBusinessAddressAct screen = open("", "", "all");
        screen.findViewById(R.id.tv_right).performClick();

        assertEquals("经营地址修改次数已用完", ShadowToast.getTextOfLatestToast());
        // The save button stays hidden, so a refused edit cannot be submitted anyway.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_confirm_update).getVisibility());
    }
}
