/*
 * Drives the "my" tab of home through HomeFixture, using the server store's first merchant. One
 * test checks the header (masked phone, name, balance and bonus) and the capital-loss row, which
 * appears only after its status is saved and the tab is shown again. Another walks a table of
 * rows, each paired with the activity its click must start, and opens a few of those screens to
 * check their data. A third builds the grid from risk and survey flags and maps each named cell to
 * its screen, restoring the shared store in finally.
 */
package com.albeza.albeza_shop.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.HomeFixture;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.AgreementAct;
import com.albeza.albeza_shop.activity.ApplyDeviceActivity;
import com.albeza.albeza_shop.activity.CapialLossActivity;
import com.albeza.albeza_shop.activity.CollectionServeActivity;
import com.albeza.albeza_shop.activity.DallotListActivity;
import com.albeza.albeza_shop.activity.HMDManageAct;
import com.albeza.albeza_shop.activity.MessageActivity;
import com.albeza.albeza_shop.activity.MyBusinessAddressAct;
import com.albeza.albeza_shop.activity.MyCardActivity;
import com.albeza.albeza_shop.activity.ProfitMoneyActivity;
import com.albeza.albeza_shop.activity.RecordActivity;
import com.albeza.albeza_shop.activity.ServerSettleActivity;
import com.albeza.albeza_shop.activity.SetupActivity;
import com.albeza.albeza_shop.activity.SuperRebateActivity;
import com.albeza.albeza_shop.activity.WalletActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.model.ShopInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.shop_library.view.HorizontalItemView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MyFragmentTest extends HomeFixture {

    /**
     * Reads the right-hand text of a HorizontalItemView row, where amounts such as balance and
     * bonus appear.
     */
    private static String right(View tab, int id) {
        return ((HorizontalItemView) tab.findViewById(id)).getRightTv().getText().toString();
    }

    @Test
    public void headerShowsPhoneNameBalanceBonusAndCapitalLossStatus() throws Exception {
        Store.Merchant m = server.store.merchants.get(0);
        login();
        openHome();
        View tab = myTab();
        // The phone number is masked: its middle four digits are replaced with asterisks.
        assertEquals("138****8000", ((TextView) tab.findViewById(R.id.tv_my_phone)).getText().toString());
        assertEquals("张三", ((TextView) tab.findViewById(R.id.tv_my_name)).getText().toString());
        // Balance and bonus come from asynchronous requests. The bonus is formatted by
        // MathUtil.twoNumber while the balance is shown as stored, both followed by 元.
        await("balance and bonus", () -> right(tab, R.id.hv_balance).equals(m.balance + "元")
                && right(tab, R.id.hv_super_rebate).equals(MathUtil.twoNumber(m.bonus) + "元"));

        // The capital-loss row starts hidden. Once zjx_status is true in the saved user, switching
        // to the home tab and back makes it visible.
        assertEquals(View.GONE, tab.findViewById(R.id.hv_capial_loss).getVisibility());
        await("the capital-loss status", () -> UserData.getUserDataInSP().getZjx_status());
        home.findViewById(R.id.tv_tab_home).performClick();
        myTab();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.hv_capial_loss).getVisibility());
    }

    @Test
    public void everyRowOpensItsScreen() throws Exception {
        Store.Merchant m = server.store.merchants.get(0);
        // The recommended source is set and saved before home opens, so the tab is built from that
        // user and the apply-devices row is visible.
        login().setRecommendedSource("R1");
        UserData.getInstance().saveUserInfo();
        openHome();
        View tab = myTab();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.hv_apply_devices).getVisibility());
        await("the balance", () -> right(tab, R.id.hv_balance).endsWith("元"));
        // Each pair links a row id to the activity its click must start; awaitStarted waits for it
        // because some starts follow a server reply.
        Object[][] rows = {
                {R.id.hv_balance, WalletActivity.class},
                {R.id.hv_receive_note, RecordActivity.class},
                {R.id.money_sy, ProfitMoneyActivity.class},
                {R.id.hv_receive_serve, CollectionServeActivity.class},
                {R.id.hv_super_rebate, SuperRebateActivity.class},
                {R.id.hv_merchant_news, MessageActivity.class},
                {R.id.hv_capial_loss, CapialLossActivity.class},
                {R.id.hv_apply_devices, ApplyDeviceActivity.class},
                {R.id.hv_refund_alert, MyCardActivity.class},
                {R.id.hv_business_address, MyBusinessAddressAct.class},
                {R.id.hv_my_agreement, AgreementAct.class},
                {R.id.hv_my_bind_official_account, WebViewActivity.class},
                {R.id.hv_set, SetupActivity.class},
        };
        for (Object[] row : rows) {
            tab.findViewById((Integer) row[0]).performClick();
            Intent next = awaitStarted((Class<?>) row[1]);
            // Wallet must show the merchant's balance, the device screen must list as many
            // terminal types as the store holds, and the official-account row must open
            // ApiUtil.binding_offical_account.
            if (row[1] == WalletActivity.class) {
                WalletActivity wallet = start(WalletActivity.class, next);
                assertEquals(m.balance, ((TextView) wallet.findViewById(R.id.tv_money)).getText().toString());
            } else if (row[1] == ApplyDeviceActivity.class) {
                ListView types = start(ApplyDeviceActivity.class, next).findViewById(R.id.listView);
                await("the terminal types", () -> types.getAdapter().getCount() == server.store.terminalTypes.size());
            } else if (row[1] == WebViewActivity.class) {
                assertEquals(ApiUtil.binding_offical_account, next.getStringExtra("url"));
            }
        }
        // Some row in the loop has to have caused a mer/getAddressLimit request to the server.
        assertTrue(server.served.contains("mer/getAddressLimit"));

        // The contact row shows a CommomDialog with the store's phone; its positive button starts
        // ACTION_DIAL with that number.
        tab.findViewById(R.id.hv_contact_we).performClick();
        CommomDialog contact = (CommomDialog) awaitDialog(CommomDialog.class);
        assertTrue(((TextView) contact.findViewById(R.id.tv_commom_dialog_message)).getText().toString()
                .contains("客服电话:" + server.store.contactPhone));
        contact.findViewById(R.id.tv_commom_dialog_positive).performClick();
        Intent dial = nextStarted(home);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + server.store.contactPhone, dial.getDataString());
    }

    @Test
    public void gridDispatchesByName() throws Exception {
        Store.Merchant m = server.store.merchants.get(0);
        // riskControl and answerControl are set to "1" on the server profile, and riskControl is
        // also set on the local user together with the survey menu. The grid then holds five
        // cells, and the fourth gets its red dot from the user-centre reply.
        m.profile.addProperty("riskControl", "1");
        m.profile.addProperty("answerControl", "1");
        try {
            UserData user = login();
            user.setRiskControl("1");
            user.setShowSurveyMenu(true);
            user.saveUserInfo();
            openHome();
            View tab = myTab();
            GridView grid = tab.findViewById(R.id.Gridview);
            await("the reply red dot from the user centre", () -> grid.getAdapter().getCount() == 5
                    && ((ShopInfo) grid.getAdapter().getItem(3)).isShowRedPoint());
            List<String> names = new ArrayList<>();
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                names.add(((ShopInfo) grid.getAdapter().getItem(i)).getName());
            }
            assertEquals(Arrays.asList("收益钱包", "交易记录", "我的结算卡", "回复资料", "调单管理"), names);

            // Listed in the same order as the names above, so grid positions 0 to 4 map to these
            // classes.
            Class<?>[] screens = {ProfitMoneyActivity.class, RecordActivity.class, ServerSettleActivity.class,
                    HMDManageAct.class, DallotListActivity.class};
            for (int i = 0; i < screens.length; i++) {
                grid.performItemClick(null, i, i);
                Intent next = awaitStarted(screens[i]);
                if (screens[i] == ServerSettleActivity.class) {
                    // The settle-card screen gets tag "success" and an account list the same size
                    // as the merchant's accounts.
                    assertEquals("success", next.getStringExtra("tag"));
                    assertEquals(m.account.size(), ((List<?>) next.getSerializableExtra("account")).size());
                } else if (screens[i] == HMDManageAct.class) {
                    HMDManageAct reply = start(HMDManageAct.class, next);
                    // The reply screen shows the merchant number M10001.
                    assertEquals("商户编号：M10001", ((TextView) reply.findViewById(R.id.tv_merchant_no)).getText().toString());
                }
            }
        } finally {
            // Sets both flags back to "0" so other tests on the shared store see the default
            // profile.
            m.profile.addProperty("riskControl", "0");
            m.profile.addProperty("answerControl", "0");
        }
    }
}
