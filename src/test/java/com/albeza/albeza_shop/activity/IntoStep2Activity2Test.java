/*
 * Walks the second onboarding form, which collects merchant details on a fresh account. A valid
 * form is checked by the server, kept as a draft in preferences and followed by the photo screen.
 * An empty merchant name is stopped before any request, and a settlement card that fails the
 * server check keeps the user on the form. The "2" merchant type adds licence fields that get
 * their own server check. Each test starts the form with formIntent and fills it through
 * fillSmallMerchant, then changes only what it tests.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class IntoStep2Activity2Test extends OnboardingAppTest {
    @Test
    public void filledFormIsCheckedAndOpensPhotos() throws Exception {
        newAccount();
        IntoStep2Activity2 form = start(IntoStep2Activity2.class, formIntent("1", "2,3,4,6,7,37,42"));
        fillSmallMerchant(form, ACCOUNT_NO);
        form.findViewById(R.id.btn_next).performClick();
        // A one-element array lets the lambda store the started intent. Once the wait ends, the
        // intent can be inspected without calling nextStarted again, which would move on past it.
        Intent[] photos = new Intent[1];
        await("the photo screen", () -> (photos[0] = nextStarted(form)) != null);

        assertEquals(IntoPhotoActivity.class.getName(), photos[0].getComponent().getClassName());
        assertEquals("LF", photos[0].getStringExtra("tag"));
        assertEquals("LF", photos[0].getStringExtra("ocr"));
        // The draft read back from SPUtils proves the form copied every entered field before
        // leaving, including the area joined with dashes.
        IntoInfo draft = SPUtils.getIntoInfo();
        assertEquals("李四小吃", draft.getMerchantName());
        assertEquals("北京市-北京市-东城区", draft.getArea());
        assertEquals("5499", draft.getBusiness_type());
        assertEquals("5300", draft.getIndustryType());
        assertEquals("1", draft.getMerchantType());
        assertEquals("SN20240001", draft.getSn());
    }

    @Test
    public void emptyMerchantNameIsRefusedOnTheSpot() throws Exception {
        newAccount();
        IntoStep2Activity2 form = start(IntoStep2Activity2.class, formIntent("1", "2,3,4,6,7,37,42"));
        fillSmallMerchant(form, ACCOUNT_NO);
        // Blanking the name after a complete fill isolates this one rule, so the toast can only
        // come from the missing name.
        type(form, R.id.et_merchant_name, "");
        form.findViewById(R.id.btn_next).performClick();

        assertEquals("请输入商户名称", ShadowToast.getTextOfLatestToast());
        // The check request must never reach the server when local validation already failed.
        assertFalse(server.served.contains("merchant/BaseInfoCheck"));
    }

    @Test
    public void cardNumberFailingTheCheckStaysOnTheForm() throws Exception {
        newAccount();
        IntoStep2Activity2 form = start(IntoStep2Activity2.class, formIntent("1", "2,3,4,6,7,37,42"));
        // Only the card number differs from the happy path, so the refusal must come from the
        // server's card check answer.
        fillSmallMerchant(form, "6222020200112233445");
        form.findViewById(R.id.btn_next).performClick();
        await("the check's answer", () -> "结算卡号校验失败".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(nextStarted(form));
    }

    @Test
    public void individualBusinessLicenceIsCheckedToo() throws Exception {
        newAccount();
        // The second argument here differs from the small-merchant case by the extra licence
        // entries. With merchant type "2" the licence name, number, area and detail must all be
        // filled.
        IntoStep2Activity2 form = start(IntoStep2Activity2.class, formIntent("2", "2,3,4,6,7,34,36,37,38,42"));
        fillSmallMerchant(form, ACCOUNT_NO);
        type(form, R.id.et_license_name, "北京李四小吃店");
        type(form, R.id.et_license_no, LICENSE_NO);
        form.findViewById(R.id.tv_license_area).performClick();
        // Confirming the area popup without turning any wheel takes the wheels' starting values,
        // which the last assertion reads back as the licence area.
        popup().findViewById(R.id.tv_confirm).performClick();
        type(form, R.id.et_license_detail, "东四北大街8号");
        form.findViewById(R.id.btn_next).performClick();
        Intent[] photos = new Intent[1];
        await("the photo screen", () -> (photos[0] = nextStarted(form)) != null);

        assertEquals(IntoPhotoActivity.class.getName(), photos[0].getComponent().getClassName());
        assertEquals(true, server.served.contains("merchant/licenseCheck"));
        assertEquals(LICENSE_NO, SPUtils.getIntoInfo().getLicenseNo());
        assertEquals("北京市-北京市-东城区", SPUtils.getIntoInfo().getLicenseArea());
    }
}
