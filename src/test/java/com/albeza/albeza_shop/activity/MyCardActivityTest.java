/*
 * Runs the credit card list from add through delete against the services backend. The list starts
 * with one bound card. A new card is entered on the add screen, where the number itself fills in
 * the bank. Pausing and resuming the list screen reloads it with two cards. A long press on the
 * new card opens a popup for a result; its delete choice comes back to the list, which asks for
 * confirmation and removes the card on the server.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.CreditCardInfo;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyCardActivityTest extends ServicesAppTest {

    @Test
    public void creditCardIsAddedListedAndDeletedByLongPress() throws Exception {
        // A controller is kept instead of a plain start because the list is reloaded later through
        // pause and resume.
        ActivityController<MyCardActivity> controller = Robolectric.buildActivity(MyCardActivity.class, new Intent()).setup();
        MyCardActivity cards = controller.get();
        ListView list = cards.findViewById(R.id.lv_credit_card);
        await("the bound card", () -> list.getAdapter().getCount() == 1);
        ((TitleBar) cards.findViewById(R.id.titleBar)).getTv_right().performClick();

        AddBindActivity add = start(AddBindActivity.class, nextStarted(cards));
        // Typed key by key, not set at once, so the screen's per-key handling runs the bank
        // lookup.
        typeKeys(add.findViewById(R.id.et_addbind_card_no), "6282901234567890");
        TextView bank = add.findViewById(R.id.lrt_bank_name).findViewById(R.id.lib_lrt_right);
        await("the bank of the number", () -> "中国建设银行-贷记卡".contentEquals(bank.getText()));
        typeKeys(add.findViewById(R.id.et_addbind_phone), "13911112222");
        ((EditText) add.findViewById(R.id.et_useful)).setText("0829");
        // The toggle turns the repayment reminder on, which makes the refund date and day count
        // fields count.
        add.findViewById(R.id.mTogBtn).performClick();
        ((EditText) add.findViewById(R.id.et_refund_date)).setText("20");
        ((EditText) add.findViewById(R.id.et_day_count)).setText("5");
        add.findViewById(R.id.btn_save).performClick();
        await("the card saved", add::isFinishing);

        // The list screen loads cards on resume, so this cycle is how the added card becomes
        // visible.
        controller.pause().resume();
        await("both cards", () -> list.getAdapter().getCount() == 2);
        CreditCardInfo added = (CreditCardInfo) list.getAdapter().getItem(1);
        assertEquals("6282901234567890", added.getAccount_no());
        // The entered refund day 20 is shown formatted as 每月20日.
        assertEquals("每月20日", added.getRepayment_date());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        // The popup is started for a result, so it is read from the for-result queue. returnResult
        // hands the popup's answer back to the list screen.
        ShadowActivity.IntentForResult popupStart = shadowOf(cards).getNextStartedActivityForResult();
        CreditPopActivity popup = start(CreditPopActivity.class, popupStart.intent);
        popup.findViewById(R.id.btn_del_card).performClick();
        returnResult(cards, popupStart.intent, popup);
        // Deletion happens only after this confirmation, which is why the backend still has both
        // cards until here.
        ShadowDialog.getLatestDialog().findViewById(R.id.lib_dialog_positive).performClick();

        await("the card deleted", () -> list.getAdapter().getCount() == 1);
        assertEquals(1, merchant.creditCards.size());
        JsonObject kept = merchant.creditCards.get(0);
        assertEquals("6225880112345678", kept.get("account_no").getAsString());
    }
}
