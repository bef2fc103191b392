/*
 * Tests daily sign-in in two ways: from the rebate screen, and from the sign button of the 我的 tab
 * after a login. Each test clears the merchant's signed day and sets the static
 * SignDialogUtil.remaining to -1, both before and after. That way, state from one test cannot
 * carry into the next. The rebate test also checks that the already built tab updates its button
 * and its bonus row.
 */
package com.albeza.albeza_shop.sign;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop.HomeFixture;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.LoginActivity;
import com.albeza.albeza_shop.activity.SuperRebateActivity;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.view.HorizontalItemView;

import org.junit.Test;

import java.math.BigDecimal;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class SignDialogUtilTest extends HomeFixture {

    @Test
    public void signReachesTheMyTabAndTheRebateScreen() throws Exception {
        Store.Merchant m = server.store.merchants.get(0);
        m.signedDay = null;
        // remaining is static, so it outlives activities and must be reset here and in finally.
        SignDialogUtil.remaining = -1;
        // The expected bonus is the current bonus plus the reward, summed as BigDecimal and
        // formatted by MathUtil.twoNumber, as the bonus row must show it.
        String bonus = MathUtil.twoNumber(BigDecimal.valueOf(m.bonus).add(BigDecimal.valueOf(server.store.signReward)).doubleValue());
        try {
            signFromTheRebateScreen(m, bonus);
        } finally {
            SignDialogUtil.remaining = -1;
            m.signedDay = null;
        }
    }

    @Test
    public void signButtonOfTheMyTabShowsAfterLoginAndSigns() throws Exception {
        Store.Merchant m = server.store.merchants.get(0);
        m.signedDay = null;
        SignDialogUtil.remaining = -1;
        try {
            LoginActivity login = openLogin();
            // Logs in through the login screen itself, so the button is checked after a real
            // login.
            submitLogin(login, m.phone, m.password);
            // The login is done once the login screen starts its next activity.
            await("the login", () -> nextStarted(login) != null);
            openHome();
            Button sign = myTab().findViewById(R.id.btn_sign);
            assertEquals(View.VISIBLE, sign.getVisibility());
            sign.performClick();
            awaitDialog(CustomDialog.class);
            // The store records today as the signed day; the button then shows the signed text and
            // is disabled, so it cannot sign twice.
            assertEquals(Store.today(), m.signedDay);
            assertEquals("已签到", sign.getText().toString());
            assertFalse(sign.isEnabled());
        } finally {
            SignDialogUtil.remaining = -1;
            m.signedDay = null;
        }
    }

    /**
     * Signs on the rebate screen and checks the result dialog and the store. It also checks the 我的
     * tab that was built before the sign: its button must be disabled and its bonus row must reach
     * the new amount.
     */
    private void signFromTheRebateScreen(Store.Merchant m, String bonus) throws Exception {
        login();
        openHome();
        View tab = myTab();
        tab.findViewById(R.id.hv_super_rebate).performClick();
        SuperRebateActivity rebate = start(SuperRebateActivity.class, awaitStarted(SuperRebateActivity.class));

        rebate.findViewById(R.id.ll_sign).performClick();
        CustomDialog result = (CustomDialog) awaitDialog(CustomDialog.class);
        assertEquals("签到成功，获得" + server.store.signReward + "元",
                ((TextView) result.findViewById(R.id.lib_dialog_message)).getText().toString());
        assertEquals(Store.today(), m.signedDay);
        assertEquals("已签到", ((TextView) rebate.findViewById(R.id.ll_sign)).getText().toString());
        Button sign = tab.findViewById(R.id.btn_sign);
        assertEquals("已签到", sign.getText().toString());
        assertFalse(sign.isEnabled());
        HorizontalItemView bonusRow = tab.findViewById(R.id.hv_super_rebate);
        // The bonus row refreshes asynchronously, so it is awaited, while the button was checked
        // at once.
        await("the new bonus", () -> bonusRow.getRightTv().getText().toString().equals(bonus + "元"));
    }
}
