/*
 * Tests the card authentication screen. fill() enters card number, name, ID number and the phone
 * number PHONE. The success path asks for an SMS code, reads it from the store by phone and the
 * code "100031", and submits it; the screen then toasts and finishes. An ID number with a wrong
 * final check character is rejected on the phone without calling card/realAuthPos. A wrong SMS
 * code shows the server's message in a dialog and the screen stays open.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.view.LabelEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

public class CardManagerAuthActivityTest extends ServicesAppTest {
    private static final String PHONE = "13911112222";

    /**
     * Starts a fresh screen for each call; only the ID number varies between tests.
     */
    private CardManagerAuthActivity fill(String idCard) {
        CardManagerAuthActivity auth = start(CardManagerAuthActivity.class, new Intent());
        ((LabelEditText) auth.findViewById(R.id.lrt_card_no)).setEditContent("6222021234567890123");
        ((LabelEditText) auth.findViewById(R.id.lrt_name)).setEditContent("张三");
        ((LabelEditText) auth.findViewById(R.id.lrt_id_card_no)).setEditContent(idCard);
        ((LabelEditText) auth.findViewById(R.id.lrt_phone)).setEditContent(PHONE);
        return auth;
    }

    @Test
    public void smsCodeThenCheckAuthenticatesTheCard() throws Exception {
        // The final check character is a lowercase x here and an uppercase X in the wrong-code
        // test; both pass the local check.
        CardManagerAuthActivity auth = fill("11010519491231002x");
        auth.findViewById(R.id.btn_get_sms_code).performClick();
        String[] code = new String[1];
        // lastSmsCode stays null until the server has issued a code for this phone, so the poll
        // also keeps the code for the next step.
        await("the SMS code", () -> (code[0] = server.store.lastSmsCode(PHONE, "100031")) != null);
        ((EditText) auth.findViewById(R.id.et_sms_code)).setText(code[0]);
        auth.findViewById(R.id.btn_start_testing).performClick();

        await("the answer", () -> ShadowToast.getLatestToast() != null);
        assertEquals("认证成功，设备已完成鉴权", ShadowToast.getTextOfLatestToast());
        await("the screen closed", auth::isFinishing);
    }

    @Test
    public void idNumberWithWrongCheckCodeIsNotSent() throws Exception {
        // The same number with a final 1 instead of x fails the local check, so no SMS code is
        // requested.
        CardManagerAuthActivity auth = fill("110105194912310021");
        ((EditText) auth.findViewById(R.id.et_sms_code)).setText("123456");
        auth.findViewById(R.id.btn_start_testing).performClick();

        assertEquals("请输入正确身份证号", ShadowToast.getTextOfLatestToast());
        // served holds the paths the server answered, and the absence of the auth path shows the
        // form was stopped locally.
        assertFalse(server.served.contains("card/realAuthPos"));
    }

    @Test
    public void wrongSmsCodeShowsTheServerAnswer() throws Exception {
        CardManagerAuthActivity auth = fill("11010519491231002X");
        auth.findViewById(R.id.btn_get_sms_code).performClick();
        await("the SMS code", () -> server.store.lastSmsCode(PHONE, "100031") != null);
        ((EditText) auth.findViewById(R.id.et_sms_code)).setText("wrong");
        auth.findViewById(R.id.btn_start_testing).performClick();

        // Both checks are needed because the latest dialog can be null or lack a message view
        // while the request runs.
        await("the answer", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.lib_dialog_message) != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.lib_dialog_message);
        assertEquals("验证码错误或已失效", message.getText().toString());
        // A refused code must leave the screen open for another try.
        assertFalse(auth.isFinishing());
    }
}
