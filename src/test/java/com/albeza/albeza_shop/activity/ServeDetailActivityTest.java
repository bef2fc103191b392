/*
 * Exercises ServeDetailActivity, the service application form, in its apply, update, fail and
 * checking modes. Each row of the form opens a sub-screen for a result. Tests fill that screen,
 * press its next button and hand its result back with returnResult, then press confirm. Finally
 * they check the product's status in the store or the application as the server returns it.
 * Resubmitted and new applications are expected at status "1", a changed open service at "2", and
 * an uncorrected failed one stays at "3". Refusals are checked through toasts and through requests
 * that were never served.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.ContentBean;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServeDetailActivityTest extends ServicesAppTest {

    /**
     * Starts the form with the mode in tag, the product id in bpid and the calling screen's name
     * in tag2; the scan code is optional. It waits for either a description text or a toast,
     * because some modes answer with a toast instead of a filled form.
     */
    private ServeDetailActivity open(String tag, String bpId, String scanCode) throws Exception {
        Intent intent = new Intent().putExtra("tag", tag).putExtra("bpid", bpId).putExtra("tag2", "CollectionServeActivity");
        if (scanCode != null) {
            intent.putExtra("scancode", scanCode);
        }
        ServeDetailActivity detail = start(ServeDetailActivity.class, intent);
        TextView remark = detail.findViewById(R.id.serve_detail_serve_describe);
        await("the application form", () -> remark.length() > 0 || ShadowToast.getLatestToast() != null);
        return detail;
    }

    private ShadowActivity.IntentForResult openRow(ServeDetailActivity detail, int row) throws Exception {
        // Robolectric removes each started-for-result intent as it returns it, so this empty loop
        // drains leftovers from earlier clicks. The await below then sees only the intent this
        // click starts.
        while (shadowOf(detail).getNextStartedActivityForResult() != null) {
            continue;
        }
        detail.findViewById(row).performClick();
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        await("the row's screen", () -> (next[0] = shadowOf(detail).getNextStartedActivityForResult()) != null);
        return next[0];
    }

    /** The text field of the item row labelled name in a PrayerItemForm list. */
    private static EditText field(LinearLayout items, String name) {
        // Each row must be a LinearLayout with the label at child 0 and the EditText at child 1. A
        // label that is not found fails the test instead of returning null.
        for (int i = 0; i < items.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) items.getChildAt(i);
            if (name.contentEquals(((TextView) row.getChildAt(0)).getText())) {
                return (EditText) row.getChildAt(1);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void failedApplicationIsCorrectedAndSentAgain() throws Exception {
        CollectionServeActivity services = start(CollectionServeActivity.class, new Intent());
        await("the merchant's services", () -> services.listAdapter.getCount() == merchant.products.size());
        int failed = 0;
        // Finds BP006's position in the list, because getView below needs its row index.
        while (!"BP006".equals(((ContentBean) services.listAdapter.getItem(failed)).getBp_id())) {
            failed++;
        }
        // getView builds that row anew to reach its button, which for the failed product must read
        // 修改资料.
        TextView change = services.listAdapter.getView(failed, null, services.listView).findViewById(R.id.collect_serve_item_detail);
        assertEquals("修改资料", change.getText().toString());
        change.performClick();

        // started skips any other intents and takes the latest one aimed at ServeDetailActivity.
        ServeDetailActivity detail = start(ServeDetailActivity.class, started(services, ServeDetailActivity.class));
        TextView cause = detail.findViewById(R.id.serve_detail_serve_describe);
        // The fail cause names the item to correct, here 开户支行, which the settle screen then
        // changes.
        await("the fail cause", () -> cause.getText().toString().contains("开户支行"));
        ShadowActivity.IntentForResult settleStart = openRow(detail, R.id.serve_detail_account_info);
        assertEquals(ServerSettleActivity.class.getName(), settleStart.intent.getComponent().getClassName());
        // parcelled copies the intent's extras as the system would, so the sub-screen works on
        // copies of the form's data rather than its objects.
        ServerSettleActivity settle = start(ServerSettleActivity.class, parcelled(settleStart.intent));
        field(settle.findViewById(R.id.ll_items), "开户支行").setText("中国工商银行北京复兴门支行");
        settle.findViewById(R.id.btn_next).performClick();
        // The form only learns of the corrected branch through this returned result. Without it,
        // confirm would refuse as in the next test.
        returnResult(detail, settleStart.intent, settle);

        detail.findViewById(R.id.serve_detail_serve_confirm).performClick();
        await("the service list again", () -> started(detail, CollectionServeActivity.class) != null);
        // After resubmission the product is back under review at "1", and merchant/updateMerInfo
        // must have been requested.
        assertEquals("1", product("BP006").get("status").getAsString());
        assertTrue(server.served.contains("merchant/updateMerInfo"));
    }

    @Test
    public void uncorrectedItemKeepsTheApplicationHere() throws Exception {
        ServeDetailActivity detail = open("fail", "BP006", null);
        detail.findViewById(R.id.serve_detail_serve_confirm).performClick();

        // Confirming without correcting the named item is refused with a toast. No update is sent
        // and the status stays at "3".
        assertEquals("开户支行未修改或是未提交", ShadowToast.getTextOfLatestToast());
        assertFalse(server.served.contains("merchant/updateMerInfo"));
        assertEquals("3", product("BP006").get("status").getAsString());
    }

    @Test
    public void applicationIsStoredUnderReview() throws Exception {
        ServeDetailActivity detail = open("apply", "BP003", "SN20240001");
        detail.findViewById(R.id.serve_detail_serve_confirm).performClick();

        await("the service list again", () -> started(detail, CollectionServeActivity.class) != null);
        assertEquals("1", product("BP003").get("status").getAsString());
        // Applying stores the product under review and records the scanned device code as its
        // jh_code.
        assertEquals("SN20240001", product("BP003").get("jh_code").getAsString());
    }

    @Test
    public void changeOfAnOpenServiceGoesUnderReview() throws Exception {
        ServeDetailActivity detail = open("update", "BP001", "SN20240001");
        detail.findViewById(R.id.serve_detail_serve_confirm).performClick();

        await("the service list again", () -> started(detail, CollectionServeActivity.class) != null);
        // An update of an already open service moves it to "2" rather than "1".
        assertEquals("2", product("BP001").get("status").getAsString());
    }

    @Test
    public void serviceAppliedBeforeGoesBackToTheList() throws Exception {
        ServeDetailActivity detail = open("apply", "BP002", "SN20240001");

        // BP002 was applied for before, so merely opening the form toasts 申请成功, starts the service
        // list and finishes, with no confirm needed.
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        assertEquals(CollectionServeActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void deviceThatCannotCarryTheProductIsRefused() throws Exception {
        ServeDetailActivity detail = open("apply", "BP003", "QR88000001");

        // QR88000001 cannot carry BP003. The form toasts the refusal and hides its confirm button.
        assertEquals("该机具不支持此业务", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, detail.findViewById(R.id.serve_detail_serve_confirm).getVisibility());
    }

    @Test
    public void feeAndLimitRowsShowTheProductTerms() throws Exception {
        ServeDetailActivity detail = open("checking", "BP002", null);
        detail.findViewById(R.id.serve_detail_serve_rate).performClick();
        // The fee and limit rows start plain screens (nextStarted), not screens for a result.
        ServerFeeActivity fee = start(ServerFeeActivity.class, parcelled(nextStarted(detail)));
        detail.findViewById(R.id.serve_detail_serve_limit).performClick();
        ServerLimitActivity limit = start(ServerLimitActivity.class, parcelled(nextStarted(detail)));

        List<String> texts = new ArrayList<>();
        visibleTexts(fee.findViewById(R.id.ll_items), texts);
        visibleTexts(limit.findViewById(R.id.ll_items), texts);
        // Texts are collected in order, fee rows first then limit rows, each as label followed by
        // value.
        assertEquals(List.of("借记卡费率", "0.50%，封顶20元", "贷记卡费率", "0.60%", "单笔限额", "50000元", "单日限额", "200000元"), texts);
    }

    /** The application as the back end now holds it (merchant/fialMerCombo body). */
    private JsonObject stored(String bpId) throws Exception {
        // Reads the application back from the server through merchant/fialMerCombo, using the
        // merchant's token, merchant number and product id, and returns the body object.
        URL url = new URL(server.baseUrl() + "merchant/fialMerCombo?token=" + merchant.token
                + "&merchantNo=" + merchant.merchantNo() + "&bpId=" + bpId);
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("body");
        }
    }

    @Test
    public void newPhotoAndAddressComeBackFromTheirScreensAndAreSent() throws Exception {
        // The permissions are granted up front, so the photo screen goes straight to picking an
        // image instead of stopping at a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ServeDetailActivity detail = open("fail", "BP005", null);
        ShadowActivity.IntentForResult photosStart = openRow(detail, R.id.serve_detail_certificate);
        ServerPhotoActivity photos = start(ServerPhotoActivity.class, parcelled(photosStart.intent));
        GridView shopPhotos = photos.findViewById(R.id.sgv_into_photos_mer);
        // Clicking the first cell of the shop-photo grid must start ChooseImageActivity for a
        // result.
        shopPhotos.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(photos).getNextStartedActivityForResult();
        assertEquals(ChooseImageActivity.class.getName(), pick.intent.getComponent().getClassName());
        // A real 8x8 PNG is written to a temporary file so the upload has a readable image. The
        // result carries its path and itemId "13".
        File image = File.createTempFile("shop", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
        shadowOf(photos).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("filePath", image.getPath()).putExtra("itemId", "13"));
        ServerPhotoInfo.BodyBean.ItemPhotoBean shop = (ServerPhotoInfo.BodyBean.ItemPhotoBean) shopPhotos.getAdapter().getItem(0);
        // The item's isUpdate turns true once its upload has finished, and only then does the test
        // move on.
        await("the photo uploaded", shop::isUpdate);
        photos.findViewById(R.id.btn_into_next).performClick();
        returnResult(detail, photosStart.intent, photos);

        ShadowActivity.IntentForResult busStart = openRow(detail, R.id.serve_detail_operate_info);
        ServerBusActivity bus = start(ServerBusActivity.class, parcelled(busStart.intent));
        ((TextView) bus.findViewById(R.id.tv_address)).setText("北京市-北京市-东城区");
        ((TextView) bus.findViewById(R.id.tv_address_detail)).setText("王府井大街1号");
        bus.findViewById(R.id.btn_next).performClick();
        returnResult(detail, busStart.intent, bus);
        detail.findViewById(R.id.serve_detail_serve_confirm).performClick();

        await("the service list again", () -> started(detail, CollectionServeActivity.class) != null);
        JsonObject app = stored("BP005");
        assertEquals("1", app.get("status").getAsString());
        // In the stored application, management index 1 holds the address and itemPhoto index 3
        // holds the shop photo. The photo's content must equal the picture name the upload gave
        // the item.
        JsonObject address = app.getAsJsonArray("management").get(1).getAsJsonObject();
        assertEquals("北京市-北京市-东城区-王府井大街1号", address.get("content").getAsString());
        assertEquals(shop.getService_picName(), app.getAsJsonArray("itemPhoto").get(3).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void idCorrectionFromTheBasicScreenPassesTheThreeCodeCheck() throws Exception {
        ServeDetailActivity detail = open("fail", "BP004", null);
        ShadowActivity.IntentForResult basicStart = openRow(detail, R.id.serve_detail_basic_info);
        ServerBasicActivity basic = start(ServerBasicActivity.class, parcelled(basicStart.intent));
        // The basic screen's SN row shows the device code the application already holds.
        TextView sn = basic.findViewById(R.id.lrt_sn).findViewById(R.id.lib_lrt_right);
        assertEquals("SN20240001", sn.getText().toString());
        field(basic.findViewById(R.id.ll_items), "身份证号").setText("11010519491231002X");
        basic.findViewById(R.id.btn_next).performClick();
        returnResult(detail, basicStart.intent, basic);
        detail.findViewById(R.id.serve_detail_serve_confirm).performClick();

        await("the service list again", () -> started(detail, CollectionServeActivity.class) != null);
        // Correcting the ID number must send merchant/BaseInfoCheck before the resubmission is
        // stored.
        assertTrue(server.served.contains("merchant/BaseInfoCheck"));
        // In itemPrayer the ID number follows the merchant's account items, so its index equals
        // merchant.account.size().
        JsonObject id = stored("BP004").getAsJsonArray("itemPrayer").get(merchant.account.size()).getAsJsonObject();
        assertEquals("11010519491231002X", id.get("content").getAsString());
    }
}
