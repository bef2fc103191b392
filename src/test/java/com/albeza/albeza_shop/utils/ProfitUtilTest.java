/*
 * Checks that, after login, the wallet row of the 我的 tab shows the profit balance, and that
 * ProfitUtil.datas holds exactly as many entries as the store's profits.
 */
package com.albeza.albeza_shop.utils;

import com.albeza.albeza_shop.HomeFixture;
import com.albeza.albeza_shop.R;
import com.albeza.shop_library.view.HorizontalItemView;

import org.junit.Test;

import backend.Store;

import static org.junit.Assert.assertEquals;

public class ProfitUtilTest extends HomeFixture {

    @Test
    public void profitListRefreshesTheWalletRowOfTheMyTab() throws Exception {
        Store.Merchant m = server.store.merchants.get(0);
        // clear() empties the static cache, so the size check counts only this run's load.
        ProfitUtil.clear();
        login();
        openHome();
        HorizontalItemView wallet = myTab().findViewById(R.id.money_sy);
        // The row is filled asynchronously, so it is awaited before the cache size is compared.
        await("the profit balance", () -> wallet.getRightTv().getText().toString().equals("32.00元"));
        assertEquals(m.profits.size(), ProfitUtil.datas.size());
    }
}
