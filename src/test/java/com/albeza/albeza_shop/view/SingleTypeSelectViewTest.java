/*
 * Walks IntoRegActivity2 from a new account. The test enters a device code, waits for the device's
 * products and picks "企业" on the merchant-type wheel in the popup. It then ticks the agreement and
 * checks the next form's intent: merchantType "3" and a 12-item prayerList. newAccount, start,
 * popup, scroll, await and nextStarted come from OnboardingAppTest.
 */
package com.albeza.albeza_shop.view;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.IntoRegActivity2;
import com.albeza.albeza_shop.activity.OnboardingAppTest;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class SingleTypeSelectViewTest extends OnboardingAppTest {

    @Test
    public void pickedMerchantTypeDecidesTheFormItems() throws Exception {
        newAccount();
        IntoRegActivity2 reg = start(IntoRegActivity2.class, new Intent());
        ((EditText) reg.findViewById(R.id.lrt_into_code)).setText("SN20240001");
        reg.findViewById(R.id.btn_into_next).performClick();
        ListView products = reg.findViewById(R.id.listView);
        // The product list fills only after the device code is submitted. The type picker is
        // opened once the list has rows.
        await("the device's products", () -> products.getAdapter().getCount() > 0);

        reg.findViewById(R.id.tv_mer_type).performClick();
        // The wheel is the first child of layout_induPicker inside the popup.
        NumberPicker types = (NumberPicker) ((ViewGroup) popup().findViewById(R.id.layout_induPicker)).getChildAt(0);
        assertArrayEquals(new String[]{"小微商户", "个体工商户", "企业"}, types.getDisplayedValues());
        // Index 2 is "企业", the third of the displayed values asserted above.
        scroll(types, 2);
        popup().findViewById(R.id.tv_confirm).performClick();
        assertEquals("企业", ((TextView) reg.findViewById(R.id.tv_mer_type)).getText().toString());

        reg.findViewById(R.id.cb_xy).performClick();
        reg.findViewById(R.id.btn_into_next).performClick();
        Intent[] form = new Intent[1];
        // The lambda stores each intent it reads in form[0]. That way the wait both polls for the
        // started screen and keeps its intent.
        await("the onboarding form", () -> (form[0] = nextStarted(reg)) != null);
        // The third type is sent as "3".
        assertEquals("3", form[0].getStringExtra("merchantType"));
        assertEquals(12, ((List<?>) form[0].getSerializableExtra("prayerList")).size());
    }
}
