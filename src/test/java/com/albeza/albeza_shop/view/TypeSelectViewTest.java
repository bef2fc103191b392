/*
 * Opens IntoStep2Activity2 for a small merchant and checks its industry popup. The popup has two
 * linked wheels: the category wheel's values follow the industry wheel's position. After 餐饮 and
 * then 快餐店 are picked and next is pressed, the test checks that IntoPhotoActivity is started. It
 * also checks that the draft saved through SPUtils holds business_type "5814" and industryType
 * "5800".
 */
package com.albeza.albeza_shop.view;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.IntoPhotoActivity;
import com.albeza.albeza_shop.activity.IntoStep2Activity2;
import com.albeza.albeza_shop.activity.OnboardingAppTest;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.utils.SPUtils;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class TypeSelectViewTest extends OnboardingAppTest {

    @Test
    public void pickedIndustryAndCategoryGoIntoTheApplication() throws Exception {
        newAccount();
        IntoStep2Activity2 form = start(IntoStep2Activity2.class, formIntent("1", "2,3,4,6,7,37,42"));
        fillSmallMerchant(form, ACCOUNT_NO);
        form.findViewById(R.id.tv_industry).performClick();
        // Both wheels sit in one group, the first child of layout_induPicker: the industry wheel
        // comes first and the category wheel second.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) popup().findViewById(R.id.layout_induPicker)).getChildAt(0);
        NumberPicker industry = (NumberPicker) wheels.getChildAt(0);
        NumberPicker category = (NumberPicker) wheels.getChildAt(1);
        assertArrayEquals(new String[]{"零售", "餐饮", "生活服务"}, industry.getDisplayedValues());
        // Moving the industry wheel to index 1 swaps the category wheel's values for that
        // industry's, as the next assertion shows.
        scroll(industry, 1);
        assertArrayEquals(new String[]{"餐厅", "快餐店"}, category.getDisplayedValues());
        scroll(category, 1);
        popup().findViewById(R.id.tv_confirm).performClick();
        // The field shows only the category name, not the industry.
        assertEquals("快餐店", ((TextView) form.findViewById(R.id.tv_industry)).getText().toString());

        form.findViewById(R.id.btn_next).performClick();
        Intent[] photos = new Intent[1];
        await("the photo screen", () -> (photos[0] = nextStarted(form)) != null);
        assertEquals(IntoPhotoActivity.class.getName(), photos[0].getComponent().getClassName());
        // The draft is read after the photo screen has been started, so it holds what was saved on
        // leaving the form.
        IntoInfo draft = SPUtils.getIntoInfo();
        assertEquals("5814", draft.getBusiness_type());
        assertEquals("5800", draft.getIndustryType());
    }
}
