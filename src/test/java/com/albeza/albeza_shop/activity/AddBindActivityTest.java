/*
 * Robolectric tests of the card binding screen against the test back end. Each test starts
 * AddBindActivity and supplies a card number, either as key events or as the card_no extra. It
 * then waits for the bank lookup to fill the right text of the bank row and, where it saves,
 * checks the result. A saved card is read as the last entry of the merchant's credit cards, so
 * each check sees what its own save added.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class AddBindActivityTest extends ServicesAppTest {

    @Test
    public void debitCardIsBoundWithoutValidity() throws Exception {
        AddBindActivity add = start(AddBindActivity.class, new Intent());
        typeKeys(add.findViewById(R.id.et_addbind_card_no), "6228481234567890");
        TextView bank = add.findViewById(R.id.lrt_bank_name).findViewById(R.id.lib_lrt_right);
        // The lookup answers asynchronously, so the test runs the looper until the bank row shows
        // the debit-card label.
        await("the bank of the number", () -> "中国农业银行-借记卡".contentEquals(bank.getText()));
        // A debit card keeps the credit section hidden, so no validity date is asked for.
        assertEquals(View.GONE, add.findViewById(R.id.ll_is_credit).getVisibility());
        typeKeys(add.findViewById(R.id.et_addbind_phone), "13911112222");
        add.findViewById(R.id.btn_save).performClick();

        await("the card saved", add::isFinishing);
        JsonObject card = merchant.creditCards.get(merchant.creditCards.size() - 1);
        assertEquals("6228481234567890", card.get("account_no").getAsString());
        // The debit card's record has no effective_date key at all, rather than an empty one.
        assertFalse(card.has("effective_date"));
    }

    @Test
    public void cardNumberHandedInByTheReceiptIsBound() throws Exception {
        // The number arrives in the intent extra, so the lookup starts without any typing.
        AddBindActivity add = start(AddBindActivity.class, new Intent().putExtra("card_no", "6225880187654321"));
        TextView bank = add.findViewById(R.id.lrt_bank_name).findViewById(R.id.lib_lrt_right);
        await("the bank of the number", () -> "招商银行-贷记卡".contentEquals(bank.getText()));
        typeKeys(add.findViewById(R.id.et_addbind_phone), "13911112222");
        ((EditText) add.findViewById(R.id.et_useful)).setText("0829");
        add.findViewById(R.id.btn_save).performClick();

        await("the card saved", add::isFinishing);
        JsonObject card = merchant.creditCards.get(merchant.creditCards.size() - 1);
        assertEquals("6225880187654321", card.get("account_no").getAsString());
        assertEquals("0829", card.get("effective_date").getAsString());
    }

    @Test
    public void shortCardNumberIsRefused() throws Exception {
        AddBindActivity add = start(AddBindActivity.class, new Intent());
        // Eight digits are too short, so the save must be refused with a toast.
        typeKeys(add.findViewById(R.id.et_addbind_card_no), "62220212");
        typeKeys(add.findViewById(R.id.et_addbind_phone), "13911112222");
        ((EditText) add.findViewById(R.id.et_useful)).setText("0829");
        add.findViewById(R.id.btn_save).performClick();

        await("the refusal", () -> "银行卡号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        // The list still holds only its one starting card, so the refused save added nothing.
        assertEquals(1, merchant.creditCards.size());
    }

    @Test
    public void unknownCardPrefixIsReported() throws Exception {
        AddBindActivity add = start(AddBindActivity.class, new Intent());
        // An unknown prefix is reported by the lookup alone, with no save tapped.
        typeKeys(add.findViewById(R.id.et_addbind_card_no), "99990000111122");

        await("the lookup answer", () -> "暂不支持该银行卡".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, add.findViewById(R.id.ll_is_credit).getVisibility());
    }
}
