/*
 * Tests the onboarding photo screen. photoIntent supplies the merchant type, the calling screen
 * and a comma-separated list of required photo item ids, and choosePhoto fills one slot of a grid.
 * The tests cover a full submission with a signature, the toast naming a missing photo, the bank
 * card rule when no card number was read, and the permission request that must be granted before
 * the image chooser opens. The IntoInfo draft in SPUtils is still present after a refused submit
 * and is cleared after a successful one.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.widget.GridView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.SPUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class IntoPhotoActivityTest extends OnboardingAppTest {
    @Test
    public void photosAndSignatureAreSubmittedAsTheApplication() throws Exception {
        Store.Merchant m = newAccount();
        // Permissions are granted up front, so slot taps go straight to the chooser. The last test
        // leaves this out on purpose.
        grantStorageAndCamera();
        IntoPhotoActivity photos = start(IntoPhotoActivity.class, photoIntent("2", "IntoRegActivity2", "9,10,11,12,13,31"));
        GridView id = photos.findViewById(R.id.sgv_into_photos);
        GridView bank = photos.findViewById(R.id.sgv_into_photos_bank);
        GridView shop = photos.findViewById(R.id.sgv_into_photos_mer);
        choosePhoto(photos, id, 0, png("id_front"));
        choosePhoto(photos, id, 1, png("id_back"));
        choosePhoto(photos, bank, 0, png("card"));
        choosePhoto(photos, shop, 0, png("licence"));
        // Slot 2 of the shop grid takes the signature, and tapping it opens the signing screen
        // instead of the chooser.
        shop.performItemClick(null, 2, 0);
        Intent signing = startedForResult(photos, IntoSignActivity.class);
        IntoSignActivity sign = start(IntoSignActivity.class, signing);
        signAndConfirm(sign);
        // The signature result is passed back by hand. Its upload finishes later, so the test
        // waits for the slot's server file name.
        returnResult(photos, signing, sign);
        PhotoInfo.Body signature = (PhotoInfo.Body) shop.getAdapter().getItem(2);
        await("the signature upload", () -> signature.getService_pic_name() != null);

        photos.findViewById(R.id.btn_into_next).performClick();
        Intent[] done = new Intent[1];
        await("the submitted screen", () -> (done[0] = started(photos, IntoCommitActivity.class)) != null);
        IntoCommitActivity submitted = start(IntoCommitActivity.class, done[0]);
        submitted.findViewById(R.id.btn_complete).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(submitted).getComponent().getClassName());

        String merchantNo = m.merchantNo();
        // Submitting stores the new merchant number in the saved UserData, and the server sets
        // merStatus to 1.
        assertEquals(merchantNo, UserData.getUserDataInSP().getMerchantNo());
        assertEquals("1", m.profile.get("merStatus").getAsString());
        JsonObject application = onboarding.applications.get(merchantNo);
        assertEquals("2", application.get("merchantType").getAsString());
        assertEquals(LICENSE_NO, application.get("licenseNo").getAsString());
        assertEquals(5, application.getAsJsonArray("pictures").size());
        // The draft is cleared once the application has been accepted.
        assertNull(SPUtils.getIntoInfo());
    }

    @Test
    public void missingRequiredPhotoIsNamed() throws Exception {
        newAccount();
        grantStorageAndCamera();
        IntoPhotoActivity photos = start(IntoPhotoActivity.class, photoIntent("2", "IntoRegActivity2", "9,10,11,12,13,31"));
        choosePhoto(photos, photos.findViewById(R.id.sgv_into_photos), 0, png("id_front"));
        photos.findViewById(R.id.btn_into_next).performClick();

        // Only the first slot is filled, so the toast names item 10, the next entry in the
        // required list.
        assertEquals("请添加照片10", ShadowToast.getTextOfLatestToast());
        // A refused submit keeps the draft.
        assertNotNull(SPUtils.getIntoInfo());
    }

    @Test
    public void cardWithoutReadNumberNeedsRecognitionTurnedOff() throws Exception {
        newAccount();
        grantStorageAndCamera();
        // Uses merchant type 1 with a different required list. Here the card photo yields no
        // readable card number.
        IntoPhotoActivity photos = start(IntoPhotoActivity.class, photoIntent("1", "IntoRegActivity2", "9,10,11,13,16"));
        GridView id = photos.findViewById(R.id.sgv_into_photos);
        choosePhoto(photos, id, 0, png("id_front"));
        choosePhoto(photos, id, 1, png("id_back"));
        choosePhoto(photos, photos.findViewById(R.id.sgv_into_photos_bank), 0, png("card"));
        choosePhoto(photos, photos.findViewById(R.id.sgv_into_photos_mer), 0, png("shop"));
        photos.findViewById(R.id.btn_into_next).performClick();
        // Next stays blocked until automatic card recognition is turned off with cb_scan_failed.
        assertEquals("银行卡号获取异常,请取消自动识别按钮", ShadowToast.getTextOfLatestToast());
        assertNull(started(photos, HumanVerActivity.class));

        photos.findViewById(R.id.cb_scan_failed).performClick();
        photos.findViewById(R.id.btn_into_next).performClick();
        Intent faceCheck = started(photos, HumanVerActivity.class);
        assertEquals("LF", faceCheck.getStringExtra("tag"));
        // With recognition off, the card number is saved as empty, and the four chosen photos'
        // names are joined with commas in the draft.
        assertEquals("", SPUtils.getIntoInfo().getCardAccountNo());
        assertEquals(4, SPUtils.getIntoInfo().getAllFileName().split(",").length);
    }

    @Test
    public void permissionIsAskedBeforeTheChooserOpens() throws Exception {
        newAccount();
        IntoPhotoActivity photos = start(IntoPhotoActivity.class, photoIntent("2", "IntoRegActivity2", "9,10,11,12,13,31"));
        ((GridView) photos.findViewById(R.id.sgv_into_photos)).performItemClick(null, 0, 0);
        confirmDialog();
        ShadowActivity.PermissionsRequest asked = shadowOf(photos).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The result array is all zeros, and zero equals PERMISSION_GRANTED, so every permission
        // is reported as granted.
        photos.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);

        Intent chooser = startedForResult(photos, ChooseImageActivity.class);
        // The chooser receives the tapped slot's item id, which is 9 for the first slot.
        assertEquals(9, chooser.getIntExtra("itemId", 0));
    }
}
