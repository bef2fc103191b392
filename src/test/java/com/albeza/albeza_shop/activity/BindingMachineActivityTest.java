/*
 * Walks from the collection services list to the terminal binding screen of the second product,
 * BP002. A known serial number is bound and appended to the bound list. An unknown one is refused
 * by a toast and leaves the list as it was.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.albeza_shop.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class BindingMachineActivityTest extends ServicesAppTest {

    /**
     * Fills the serial field and taps bind; the answer comes back asynchronously, so callers await
     * its effect.
     */
    private static void bind(BindingMachineActivity screen, String sn) {
        ((EditText) screen.findViewById(R.id.et_sn)).setText(sn);
        screen.findViewById(R.id.btn_bind).performClick();
    }

    @Test
    public void bindsAKnownTerminalAndRefusesAnUnknownOne() throws Exception {
        CollectionServeActivity services = start(CollectionServeActivity.class, new Intent());
        // Waits until the adapter has one row per product of the merchant, so that row 1 exists.
        await("the merchant's services", () -> services.listAdapter.getCount() == merchant.products.size());
        // getView with a null convertView builds a fresh row, and its binding button is clicked
        // directly.
        services.listAdapter.getView(1, null, services.listView).findViewById(R.id.collect_serve_item_binding).performClick();
        Intent next = nextStarted(services);
        assertEquals("BP002", next.getStringExtra("bpid"));

        BindingMachineActivity binding = start(BindingMachineActivity.class, next);
        TextView bound = binding.findViewById(R.id.tv_bound);
        // tv_bound lists the bound serial numbers one per line.
        await("the bound terminals", () -> "SN20240001".contentEquals(bound.getText()));
        bind(binding, "SN20240002");
        await("the new terminal listed", () -> "SN20240001\nSN20240002".contentEquals(bound.getText()));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        bind(binding, "SN99999999");
        await("the refusal", () -> "机具不存在，请核对序列号".equals(ShadowToast.getTextOfLatestToast()));
        // The refused serial must not be appended to the list.
        assertEquals("SN20240001\nSN20240002", bound.getText().toString());
    }
}
