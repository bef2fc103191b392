/*
 * Tests the region picker. open() stores the allowed provinces and cities as comma lists with an
 * empty add_all. The list then shows provinces and drills down to cities and counties. Confirm
 * returns province-city-county in the tag extra and the county in the city extra. Confirming
 * before every level is picked shows a toast and leaves the result canceled.
 */
package com.albeza.albeza_shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CityScreenActTest extends OnboardingAppTest {

    private CityScreenAct open() {
        // Only these two provinces and these two cities are offered.
        PreferenceUtils.saveParam("add_province", "广东省,浙江省");
        PreferenceUtils.saveParam("add_ci_ty", "深圳市,杭州市");
        PreferenceUtils.saveParam("add_all", "");
        return start(CityScreenAct.class, new Intent());
    }

    private static String row(ListView list, int position) {
        return (String) list.getAdapter().getItem(position);
    }

    @Test
    public void allowedProvinceCityAndCountyAreReturned() {
        CityScreenAct screen = open();
        ListView list = screen.findViewById(R.id.lv_city_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("广东省", row(list, 0));
        assertEquals("浙江省", row(list, 1));

        list.performItemClick(null, 0, 0);
        // Only the allowed city of the chosen province is listed; 杭州市 belongs to the other one.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("深圳市", row(list, 0));
        // Tapping the city lists its counties, with 福田区 in row 1, which is then picked.
        list.performItemClick(null, 0, 0);
        assertEquals("福田区", row(list, 1));
        list.performItemClick(null, 1, 0);
        screen.findViewById(R.id.tv_confirm).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("广东省-深圳市-福田区", shadowOf(screen).getResultIntent().getStringExtra("tag"));
        assertEquals("福田区", shadowOf(screen).getResultIntent().getStringExtra("city"));
    }

    @Test
    public void confirmNeedsEveryLevelPicked() {
        CityScreenAct screen = open();
        screen.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择省份", ShadowToast.getTextOfLatestToast());

        ((ListView) screen.findViewById(R.id.lv_city_list)).performItemClick(null, 1, 0);
        screen.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
