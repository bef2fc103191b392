/*
 * Opens the credit card detail screen with the backend's first card passed as a parcelled extra.
 * One test turns the repayment reminder off and saves it. The other unbinds the card through a
 * confirm dialog and checks the backend list is empty.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.CreditCardInfo;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MyCardDetailActivityTest extends ServicesAppTest {

    private MyCardDetailActivity open() {
        CreditCardInfo card = new Gson().fromJson(merchant.creditCards.get(0), CreditCardInfo.class);
        // Passing the card through parcelled makes it travel as a real Android intent would, so
        // the screen reads its own copy of the card.
        return start(MyCardDetailActivity.class, parcelled(new Intent().putExtra("card_content", card)));
    }

    @Test
    public void reminderIsTurnedOffAfterTheEditTap() throws Exception {
        MyCardDetailActivity detail = open();
        assertEquals("15日", ((TextView) detail.findViewById(R.id.et_refund_date)).getText().toString());
        assertTrue(detail.findViewById(R.id.mTogBtn).isSelected());
        Button save = detail.findViewById(R.id.btn_save);
        // The first tap puts the screen into edit mode and saves nothing, so the toggle can only
        // be changed after it. The second tap saves.
        save.performClick();
        detail.findViewById(R.id.mTogBtn).performClick();
        save.performClick();

        await("the change saved", detail::isFinishing);
        JsonObject card = merchant.creditCards.get(0);
        assertEquals("0", card.get("warn_switch").getAsString());
        // Turning the reminder off clears the repayment date on the server as well as setting the
        // switch to "0".
        assertEquals("", card.get("repayment_date").getAsString());
    }

    @Test
    public void unbindRemovesTheCard() throws Exception {
        MyCardDetailActivity detail = open();
        ((TitleBar) detail.findViewById(R.id.titleBar)).getTv_right().performClick();
        // The unbind request is sent only after this positive button, and the screen then finishes
        // on success.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_commom_dialog_positive).performClick();

        await("the card unbound", detail::isFinishing);
        assertEquals(detail.getString(R.string.credit_card_unbind_success), ShadowToast.getTextOfLatestToast());
        assertTrue(merchant.creditCards.isEmpty());
    }
}
