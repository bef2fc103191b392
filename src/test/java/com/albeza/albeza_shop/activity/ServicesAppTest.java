package com.albeza.albeza_shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import com.albeza.albeza_shop.AppTest;
import com.albeza.albeza_shop.model.UserData;
import com.google.gson.JsonObject;

import org.junit.Before;

import backend.Store;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper of the services and cards screens: each test gets a back end of its own (these
 * screens change the merchant's services and cards) with the seeded merchant logged in, as
 * LoginActivity leaves the app.
 */
abstract class ServicesAppTest extends AppTest {
    protected Store.Merchant merchant;

    @Before
    public void loginOnOwnServer() throws Exception {
        ownServer();
        UserData.removeUserInfo();
        merchant = loggedIn();
    }

    /** The intent as the system hands it over: extras written to a parcel and read back (copies, not shared objects). */
    protected static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** Hands the result the child screen set back to the screen that started it for a result. */
    protected static void returnResult(Activity caller, Intent started, Activity child) {
        shadowOf(caller).receiveResult(started, shadowOf(child).getResultCode(), parcelled(shadowOf(child).getResultIntent()));
    }

    /** The latest screen of that class the activity started (earlier ones are dropped), or null. */
    protected static Intent started(Activity activity, Class<?> cls) {
        Intent found = null;
        for (Intent next = nextStarted(activity); next != null; next = nextStarted(activity)) {
            if (cls.getName().equals(next.getComponent().getClassName())) {
                found = next;
            }
        }
        return found;
    }

    protected JsonObject product(String bpId) {
        for (JsonObject row : merchant.products) {
            if (bpId.equals(row.get("bp_id").getAsString())) {
                return row;
            }
        }
        return null;
    }
}
