/*
 * Pins down how the scope wheel chooses its value: reopening the wheel and confirming without
 * turning selects the first scope shown (便利店), not the last confirmed one. Cancelling after a turn
 * leaves the selection unchanged. Saving stores 5499 and leaves the backend's scope-change count
 * at 0.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.widget.TextView;

import com.albeza.albeza_shop.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

public class MyBusinessScopeActTest extends OnboardingAppTest {

    @Test
    public void wheelLeftUnturnedSavesTheFirstScopeShownAndCancelChangesNothing() throws Exception {
        // The backend starts on 5812 to match the 餐厅 scope passed in, so a saved 5499 can only
        // come from the wheel.
        onboarding.business.get("M10001").addProperty("acqMerchantTypeNo", "5812");
        login(server.store.byMerchantNo("M10001"));
        MyBusinessScopeAct scope = start(MyBusinessScopeAct.class, new Intent().putExtra("scope", "餐厅")
                .putExtra("scopeNo", "5812").putExtra("intentFlag", "MyBusinessInfoAct"));
        await("the scopes", () -> !ShadowDialog.getLatestDialog().isShowing());
        scope.findViewById(R.id.tv_scope).performClick();
        scroll(popup().findViewById(R.id.snp_type), 3);
        popup().findViewById(R.id.tv_confirm).performClick();
        // The second opening is confirmed without any turn, which resets the choice to the wheel's
        // first entry despite the earlier turn.
        scope.findViewById(R.id.tv_scope).performClick();
        popup().findViewById(R.id.tv_confirm).performClick();
        assertEquals("便利店", ((TextView) scope.findViewById(R.id.tv_scope)).getText().toString());
        scope.findViewById(R.id.tv_scope).performClick();
        scroll(popup().findViewById(R.id.snp_type), 3);
        // Cancel must discard the three-step turn made just above.
        popup().findViewById(R.id.tv_cancel).performClick();

        scope.findViewById(R.id.btn_confirm_update).performClick();
        await("the saved scope", scope::isFinishing);
        assertEquals("5499", onboarding.business.get("M10001").get("acqMerchantTypeNo").getAsString());
        assertEquals(0, onboarding.business.get("M10001").get("scopeChanges").getAsInt());
    }
}
