package com.albeza.albeza_shop.activity;

import com.albeza.albeza_shop.AppTest;
import com.albeza.albeza_shop.model.UserData;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;

import backend.Store;

/**
 * Test helper of the capital-loss insurance screens: the seeded merchant logged in with the insurance
 * on and per-trade cover off; its flags are put back afterwards.
 */
abstract class InsuredMerchantTest extends AppTest {
    protected Store.Merchant m;
    private JsonObject saved;

    @Before
    public void insuredMerchant() {
        UserData.removeUserInfo();
        m = loggedIn();
        synchronized (server.store) {
            saved = m.zjx.deepCopy();
            m.zjx.addProperty("status", true);
            m.zjx.addProperty("everyTimes", false);
        }
    }

    @After
    public void restore() {
        UserData.removeUserInfo();
        synchronized (server.store) {
            m.zjx = saved;
        }
    }
}
