package com.albeza.albeza_shop.utils;

import android.content.Intent;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.RecordsFixture;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.shop_library.view.HorizontalItemView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ProfitUtilTest extends RecordsFixture {

    @Test
    public void myTabShowsTheProfitBalanceOnceItArrives() throws Exception {
        login();
        ProfitUtil.clear();
        HomeActivity home = start(HomeActivity.class, new Intent());
        home.findViewById(R.id.tv_tab_my).performClick();
        layout();
        HorizontalItemView wallet = home.findViewById(R.id.money_sy);
        // 36.80 + 15.20 in, 20.00 out
        await("the refreshed balance", () -> "32.00元".equals(wallet.getRightTv().getText().toString()));
        assertEquals("32.00", ProfitUtil.balance);
    }
}
