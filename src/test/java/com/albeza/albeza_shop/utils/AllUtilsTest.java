/*
 * Tests the dialogs that gate a row of the 我的 tab by merchant status, and checks which screen each
 * dialog's confirm opens. Each case saves a status on the stored user, taps the row, checks the
 * dialog text and confirms it. Profile keys added to the shared store are removed in finally. A
 * last case shows the device application dialog directly and checks that its confirm opens the
 * application screen.
 */
package com.albeza.albeza_shop.utils;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.HomeFixture;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ApplyDeviceActivity;
import com.albeza.albeza_shop.activity.ChoseMerchantTypeAct;
import com.albeza.albeza_shop.activity.CollectionServeActivity;
import com.albeza.albeza_shop.activity.IntoRegActivity2;
import com.albeza.albeza_shop.activity.IntoStep2Activity2;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.shop_library.dialog.CustomDialog;

import org.junit.Test;

import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AllUtilsTest extends HomeFixture {

    /** Taps a gated row of the "我的" tab as a merchant of this status and confirms the dialog it shows. */
    private void tapGatedRowAs(View tab, String merStatus, String message) throws Exception {
        // The status is saved on the stored user before the tap, so the tap's check sees it.
        UserData user = UserData.getUserDataInSP();
        user.setMerStatus(merStatus);
        user.saveUserInfo();
        tab.findViewById(R.id.hv_receive_note).performClick();
        CommomDialog dialog = (CommomDialog) awaitDialog(CommomDialog.class);
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_commom_dialog_message)).getText().toString());
        dialog.findViewById(R.id.tv_commom_dialog_positive).performClick();
    }

    @Test
    public void statusDialogsOpenWhatTheyName() throws Exception {
        Store.Merchant m = server.store.merchants.get(0);
        login();
        openHome();
        View tab = myTab();
        try {
            tapGatedRowAs(tab, "-1", "您还没有业务产品，如需申请按'我的'>收款服务>申请新的业务产品");
            awaitStarted(CollectionServeActivity.class);

            tapGatedRowAs(tab, "3", "进件失败，请重新修改资料!");
            awaitStarted(CollectionServeActivity.class);

            // With a merchant-type change allowed, a failed status opens the type chooser with
            // merchantType and agentNo instead of the collection service.
            m.profile.addProperty("modifyMerchantTypeStatus", "1");
            m.profile.addProperty("merchantType", "2");
            tapGatedRowAs(tab, "3", "进件失败，请重新修改资料!");
            Intent chose = awaitStarted(ChoseMerchantTypeAct.class);
            assertEquals("2", chose.getStringExtra("merchantType"));
            assertEquals("A1001", chose.getStringExtra("agentNo"));

            tapGatedRowAs(tab, "1", "您的进件资料还未审核通过，请等待");
            // For status 1 the stored status ends up as 4, the value in the server's profile.
            await("the status from the server", () -> "4".equals(UserData.getUserDataInSP().getMerStatus()));

            // An empty merchant number with an empty status leads to the registration form.
            UserData.getUserDataInSP().setMerchantNo("");
            tapGatedRowAs(tab, "", "您还未完善资料，请先完善资料");
            awaitStarted(IntoRegActivity2.class);

            // With a recommendation source and a super-push id set, the dialog shows the
            // super-push message, and confirming opens step 2 with a non-empty list.
            UserData.getUserDataInSP().setRecommendedSource("R1");
            UserData.getUserDataInSP().setSuperPushBpId("BP001");
            UserData.getUserDataInSP().setSuperPushMsg("请先完善超级推荐资料");
            tapGatedRowAs(tab, "", "请先完善超级推荐资料");
            Intent form = awaitStarted(IntoStep2Activity2.class);
            assertTrue(((List<?>) form.getSerializableExtra("prayerList")).size() > 0);
        } finally {
            // Removes the added keys so later tests see the seeded profile.
            m.profile.remove("modifyMerchantTypeStatus");
            m.profile.remove("merchantType");
        }

        // Called directly on the home activity; confirming opens the device application screen.
        AllUtils.showDialogApplyDevice(home, "您还没有机具");
        CustomDialog apply = (CustomDialog) awaitDialog(CustomDialog.class);
        apply.findViewById(R.id.lib_dialog_positive).performClick();
        awaitStarted(ApplyDeviceActivity.class);
    }
}
