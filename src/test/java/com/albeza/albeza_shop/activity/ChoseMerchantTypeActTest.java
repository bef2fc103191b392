/*
 * Tests choosing a merchant type again after the seeded merchant M10001 has been refused. Picking
 * the same type only reopens ServeDetailActivity with tag fail. Picking another type confirms a
 * refill dialog and opens IntoStep2Activity2, with a form size that depends on the type. The form
 * then goes through the photo, signature or face check screens to submission. The submitted
 * application in onboarding.applications gets the new type while keeping device and agent. It also
 * loses enterprise-only fields when an enterprise becomes a small merchant.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;

public class ChoseMerchantTypeActTest extends OnboardingAppTest {

    /** The seeded merchant (a small merchant, type 1) whose application a reviewer refused, allowing a new type. */
    private Store.Merchant refused() {
        onboarding.refuse("M10001", "请按实际经营情况选择商户类型", true);
        return login(server.store.byMerchantNo("M10001"));
    }

    /**
     * Extras the type chooser reads: current type, agent, business id, legal person name and ID
     * number.
     */
    private Intent typeChoice(String merchantType) {
        return new Intent().putExtra("merchantType", merchantType).putExtra("agentNo", "A1001").putExtra("bpId", "BP001")
                .putExtra("lawyer", "张三").putExtra("idCardNo", "11010519491231002X");
    }

    /** Picks the type's tile, confirms the refill and opens the form it leads to, with that many form items. */
    private IntoStep2Activity2 refill(String fromType, int tile, String toType, int items) throws Exception {
        ChoseMerchantTypeAct choose = start(ChoseMerchantTypeAct.class, typeChoice(fromType));
        choose.findViewById(tile).performClick();
        choose.findViewById(R.id.btn_next).performClick();
        // The refill has to be confirmed in the dialog before the form is opened.
        confirmDialog();
        Intent[] formIntent = new Intent[1];
        await("the form", () -> (formIntent[0] = nextStarted(choose)) != null);
        assertEquals(toType, formIntent[0].getStringExtra("merchantType"));
        // prayerList lists the form items: 10 for type 2 and 7 for type 1 in these tests.
        assertEquals(items, ((List<?>) formIntent[0].getSerializableExtra("prayerList")).size());
        return start(IntoStep2Activity2.class, formIntent[0]);
    }

    /** Taps the form's 下一步 and returns the intent of the photo screen it opens. */
    private Intent photoScreen(IntoStep2Activity2 form) throws Exception {
        form.findViewById(R.id.btn_next).performClick();
        Intent[] photoIntent = new Intent[1];
        await("the photo screen", () -> (photoIntent[0] = nextStarted(form)) != null);
        return photoIntent[0];
    }

    /** What a resubmit keeps of the merchant: the device and the agent, which the app does not send. */
    private static void keepsDeviceAndAgent(JsonObject application) {
        assertEquals("SN20240001", application.get("sn").getAsString());
        assertEquals("A1001", application.get("agentNo").getAsString());
        assertEquals("P1001", application.get("parentNode").getAsString());
    }

    @Test
    public void sameTypeGoesBackToTheServiceDetail() {
        refused();
        ChoseMerchantTypeAct choose = start(ChoseMerchantTypeAct.class, typeChoice("1"));
        // No tile is tapped, so the current type 1 stays selected.
        choose.findViewById(R.id.btn_next).performClick();

        Intent detail = nextStarted(choose);
        assertEquals(ServeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("fail", detail.getStringExtra("tag"));
        assertEquals("BP001", detail.getStringExtra("bpid"));
    }

    @Test
    public void otherTypeRefillsTheDataAndUpdatesTheMerchant() throws Exception {
        Store.Merchant m = refused();
        // The layout_gt tile moves type 1 to type 2.
        IntoStep2Activity2 form = refill("1", R.id.layout_gt, "2", 10);
        // The account name is prefilled from the lawyer extra.
        assertEquals("张三", ((TextView) form.findViewById(R.id.et_account_name)).getText().toString());
        fillSmallMerchant(form, ACCOUNT_NO);
        type(form, R.id.et_license_name, "北京李四小吃店");
        type(form, R.id.et_license_no, LICENSE_NO);
        form.findViewById(R.id.tv_license_area).performClick();
        // The area popup is confirmed with its default selection.
        popup().findViewById(R.id.tv_confirm).performClick();
        type(form, R.id.et_license_detail, "东四北大街8号");
        Intent photoIntent = photoScreen(form);

        grantStorageAndCamera();
        IntoPhotoActivity photos = start(IntoPhotoActivity.class, photoIntent);
        GridView id = photos.findViewById(R.id.sgv_into_photos);
        GridView shop = photos.findViewById(R.id.sgv_into_photos_mer);
        choosePhoto(photos, id, 0, png("id_front"));
        choosePhoto(photos, id, 1, png("id_back"));
        choosePhoto(photos, photos.findViewById(R.id.sgv_into_photos_bank), 0, png("card"));
        choosePhoto(photos, shop, 0, png("licence"));
        // Item 2 of the shop grid opens the signing screen for a result instead of a photo
        // chooser.
        shop.performItemClick(null, 2, 0);
        Intent signing = startedForResult(photos, IntoSignActivity.class);
        IntoSignActivity sign = start(IntoSignActivity.class, signing);
        signAndConfirm(sign);
        // Hands the signing screen's result back to the photo screen, which then uploads the
        // signature.
        returnResult(photos, signing, sign);
        PhotoInfo.Body signature = (PhotoInfo.Body) shop.getAdapter().getItem(2);
        // The upload is asynchronous, and the item gets a picture name only when it has finished.
        await("the signature upload", () -> signature.getService_pic_name() != null);
        photos.findViewById(R.id.btn_into_next).performClick();
        await("the submitted screen", () -> started(photos, IntoCommitActivity.class) != null);

        JsonObject application = onboarding.applications.get("M10001");
        assertEquals("2", application.get("merchantType").getAsString());
        keepsDeviceAndAgent(application);
        // After the resubmit the profile shows merStatus 1 and modifyMerchantTypeStatus 0.
        assertEquals("1", m.profile.get("merStatus").getAsString());
        assertEquals("0", m.profile.get("modifyMerchantTypeStatus").getAsString());
    }

    @Test
    public void enterpriseResubmittedAsSmallMerchantKeepsNoLicenceOrBranch() throws Exception {
        refused();
        JsonObject enterprise = onboarding.applications.get("M10001");
        // Turns the stored application into a type 3 enterprise with non-empty enterprise-only
        // fields, so that the test can show they are cleared.
        enterprise.addProperty("merchantType", "3");
        String[] enterpriseOnly = {"licenseName", "licenseNo", "licenseArea", "zh_address", "cnaps_no"};
        for (String key : enterpriseOnly) {
            enterprise.addProperty(key, "企业的" + key);
        }
        IntoStep2Activity2 form = refill("3", R.id.layout_xw, "1", 7);
        fillSmallMerchant(form, ACCOUNT_NO);
        // Goes through the photo screens and starts the face check screen they lead to.
        HumanVerActivity human = start(HumanVerActivity.class, photosUpToFaceCheck(photoScreen(form)));
        faceCheck(human, png("face"));
        Button submit = human.findViewById(R.id.btn_into_next);
        // The button reads 提交 only after the face check has passed.
        await("the passed check", () -> "提交".contentEquals(submit.getText()));
        submit.performClick();
        await("the submitted screen", () -> started(human, IntoCommitActivity.class) != null);

        JsonObject application = onboarding.applications.get("M10001");
        assertEquals("1", application.get("merchantType").getAsString());
        for (String key : enterpriseOnly) {
            // The key is the failure message, so a failure names the field that was not cleared.
            assertEquals(key, "", application.get(key).getAsString());
        }
        keepsDeviceAndAgent(application);
    }
}
