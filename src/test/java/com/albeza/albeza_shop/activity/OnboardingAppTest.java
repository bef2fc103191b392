package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;

import com.albeza.albeza_shop.AppTest;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minivision.livebodylibrary.MiniVisionLivebodyActivity;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import backend.OnboardingApi;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper of the onboarding screens: a back end of each test's own (onboarding changes the
 * merchant's status), logging in as LoginActivity leaves the app, picking files, wheels and dialogs.
 */
public abstract class OnboardingAppTest extends AppTest {
    protected OnboardingApi onboarding;

    @Before
    public void onboardingServer() throws Exception {
        ownServer();
        onboarding = OnboardingApi.of(server);
    }

    protected static final String ACCOUNT_NO = "6222020200112233446";
    protected static final String LICENSE_NO = "91110102MA01ABCD1P";

    /** The form as IntoRegActivity2 opens it: the draft saved, the form items of the type handed over. */
    protected static Intent formIntent(String merchantType, String itemIds) {
        IntoInfo draft = new IntoInfo();
        draft.setSnOrPasmNo(0, "SN20240001");
        draft.setBpId("BP001");
        draft.setAgentNo("A1001");
        draft.setParentNode("P1001");
        SPUtils.saveIntoInfo(draft);
        List<PhotoInfo.Body> items = new Gson().fromJson("[" + itemIds.replaceAll("(\\d+)", "{\"item_id\":$1}") + "]",
                new TypeToken<List<PhotoInfo.Body>>() {
                }.getType());
        return new Intent().putExtra("prayerList", (Serializable) new ArrayList<>(items))
                .putExtra("tag2", "IntoRegActivity2").putExtra("ksn", "SN20240001").putExtra("merchantType", merchantType);
    }

    protected static void type(IntoStep2Activity2 form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }

    /** Fills every row a small merchant (type 1) has; the area and industry as the pickers first show them. */
    protected void fillSmallMerchant(IntoStep2Activity2 form, String accountNo) throws Exception {
        type(form, R.id.et_merchant_name, "李四小吃");
        form.findViewById(R.id.tv_area).performClick();
        popup().findViewById(R.id.tv_confirm).performClick();
        type(form, R.id.et_address, "东四北大街8号");
        form.findViewById(R.id.tv_industry).performClick();
        await("the industry picker", () -> popup().findViewById(R.id.layout_induPicker) != null);
        popup().findViewById(R.id.tv_confirm).performClick();
        type(form, R.id.et_account_name, "李四");
        type(form, R.id.et_id_card_no, "11010519491231002X");
        type(form, R.id.et_account_no, accountNo);
        type(form, R.id.et_bank_name, "中国工商银行");
        type(form, R.id.et_bank_mobile, "13911112222");
    }

    /**
     * The photo screen as the form opens it: the draft filled in as the form leaves it, the photo
     * items of the merchant type saved as IntoRegActivity2 saves them ("13" optional for type 2).
     */
    protected static Intent photoIntent(String merchantType, String tag2, String photoIds) {
        IntoInfo draft = SPUtils.getIntoInfo() != null ? SPUtils.getIntoInfo() : new IntoInfo();
        draft.setSnOrPasmNo(0, "SN20240001");
        draft.setBpId("BP001");
        draft.setAgentNo("A1001");
        draft.setParentNode("P1001");
        draft.setMerchantType(merchantType);
        draft.setMerchantName("李四小吃");
        draft.setArea("北京市-北京市-东城区");
        draft.setAddress("东四北大街8号");
        draft.setBusiness_type("5499");
        draft.setIndustryType("5300");
        draft.setAccount_name("李四");
        draft.setId_card_no("11010519491231002X");
        draft.setAccoun_no(ACCOUNT_NO);
        draft.setBank_name("中国工商银行");
        draft.setZh_name("中国工商银行");
        draft.setBankMobilePhone("13911112222");
        if (!"1".equals(merchantType)) {
            draft.setLicenseName("北京李四小吃店");
            draft.setLicenseNo(LICENSE_NO);
            draft.setLicenseArea("北京市-北京市-东城区");
            draft.setLicenseAreaDetail("东四北大街8号");
        }
        SPUtils.saveIntoInfo(draft);
        List<PhotoInfo.Body> items = new ArrayList<>();
        for (String id : photoIds.split(",")) {
            String required = "2".equals(merchantType) && "13".equals(id) ? "0" : "1";
            items.add(new Gson().fromJson("{\"item_id\":" + id + ",\"item_name\":\"照片" + id + "\",\"requiredStr\":\""
                    + required + "\"}", PhotoInfo.Body.class));
        }
        SPUtils.saveList("ariList", items);
        return new Intent().putExtra("tag2", tag2).putExtra("tag", "LF").putExtra("ocr", "LF");
    }

    /** Taps the grid's photo item, picks the file in the chooser and waits for its upload. */
    protected void choosePhoto(Activity screen, GridView grid, int position, File file) throws Exception {
        grid.performItemClick(null, position, 0);
        Intent asked = startedForResult(screen, ChooseImageActivity.class);
        ChooseImageActivity chooser = start(ChooseImageActivity.class, asked);
        chooser.findViewById(R.id.btn_choose).performClick();
        pickFile(chooser, file);
        returnResult(screen, asked, chooser);
        PhotoInfo.Body item = (PhotoInfo.Body) grid.getAdapter().getItem(position);
        await("the upload of item " + item.getItem_id(), () -> item.getService_pic_name() != null);
    }

    protected static void grantStorageAndCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * The photo screen of a small merchant (type 1: the face check is one of its items) with the
     * photos uploaded and card-number recognition turned off (no number is read here); its
     * "下一步" opens the liveness screen, whose intent this returns.
     */
    protected Intent photosUpToFaceCheck(String tag2) throws Exception {
        return photosUpToFaceCheck(photoIntent("1", tag2, "9,10,11,13,16"));
    }

    /** Adds a small merchant's four photos on the photo screen started so, turns recognition off and goes on. */
    protected Intent photosUpToFaceCheck(Intent photoIntent) throws Exception {
        grantStorageAndCamera();
        IntoPhotoActivity photos = start(IntoPhotoActivity.class, photoIntent);
        GridView id = photos.findViewById(R.id.sgv_into_photos);
        choosePhoto(photos, id, 0, png("id_front"));
        choosePhoto(photos, id, 1, png("id_back"));
        choosePhoto(photos, photos.findViewById(R.id.sgv_into_photos_bank), 0, png("card"));
        choosePhoto(photos, photos.findViewById(R.id.sgv_into_photos_mer), 0, png("shop"));
        photos.findViewById(R.id.cb_scan_failed).performClick();
        photos.findViewById(R.id.btn_into_next).performClick();
        return started(photos, HumanVerActivity.class);
    }

    /** Starts the face check on the liveness screen and lets the user pick the file as the face photo. */
    protected void faceCheck(HumanVerActivity human, File face) throws Exception {
        human.findViewById(R.id.btn_into_next).performClick();
        Intent[] asked = new Intent[1];
        await("the liveness camera", () -> (asked[0] = startedForResult(human, MiniVisionLivebodyActivity.class)) != null);
        MiniVisionLivebodyActivity camera = start(MiniVisionLivebodyActivity.class, asked[0]);
        ViewGroup root = (ViewGroup) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(1).performClick();
        pickFile(camera, face);
        returnResult(human, asked[0], camera);
    }

    /** Draws a stroke on the signature pad. */
    protected static void drawSignature(IntoSignActivity sign) {
        View pad = ((ViewGroup) sign.findViewById(R.id.writeLayout)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 120, 40, 0));
    }

    /** Signs and confirms; waits for the picture to be saved and the screen to close. */
    protected void signAndConfirm(IntoSignActivity sign) throws Exception {
        drawSignature(sign);
        sign.findViewById(R.id.btn_next).performClick();
        await("the saved signature", sign::isFinishing);
    }

    /** A registered account that has not onboarded yet (no merchant number), logged in. */
    protected Store.Merchant newAccount() {
        return login(server.store.addMerchant("13911112222", "abc12345"));
    }

    protected Store.Merchant login(Store.Merchant m) {
        UserData.removeUserInfo();
        UserData user = UserData.getInstance();
        user.setUserId(profile(m, "user_id"));
        user.setMerchantNo(m.merchantNo());
        user.setMerStatus(profile(m, "merStatus"));
        user.setAgentNo(profile(m, "agentNo"));
        user.setPerAgent(profile(m, "perAgent"));
        user.setPhone(m.phone);
        user.setToken(server.store.newToken(m));
        user.setLogin(true);
        user.saveUserInfo();
        return m;
    }

    protected static String profile(Store.Merchant m, String key) {
        return m.profile.has(key) ? m.profile.get(key).getAsString() : "";
    }

    /** A small picture in the app's cache, as a gallery would hand it over. */
    protected static File png(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        ImageIO.write(new BufferedImage(24, 16, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    protected static File textFile(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".txt");
        Files.write(file.toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** The screen asked the system for a file (ACTION_GET_CONTENT); the user picks this one. */
    protected static void pickFile(Activity picker, File file) {
        Intent asked = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        shadowOf(picker).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Hands the result the child screen set back to the screen that started it. */
    protected static void returnResult(Activity caller, Intent started, Activity child) {
        shadowOf(caller).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The latest screen of that class the activity started (earlier ones are dropped), or null. */
    protected static Intent started(Activity activity, Class<?> cls) {
        Intent found = null;
        for (Intent next = nextStarted(activity); next != null; next = nextStarted(activity)) {
            if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                found = next;
            }
        }
        return found;
    }

    /** The latest screen of that class the activity started for a result, or null. */
    protected static Intent startedForResult(Activity activity, Class<?> cls) {
        Intent found = null;
        for (ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult(); next != null;
             next = shadowOf(activity).getNextStartedActivityForResult()) {
            if (next.intent.getComponent() != null && cls.getName().equals(next.intent.getComponent().getClassName())) {
                found = next.intent;
            }
        }
        return found;
    }

    /** Taps the positive button of the dialog on screen. */
    protected static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_commom_dialog_positive).performClick();
    }

    /** The content of the popup window shown last. */
    protected static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Turns a wheel to the row and lets it come to rest there, as a swipe does. */
    protected static void scroll(NumberPicker wheel, int row) {
        int old = wheel.getValue();
        wheel.setValue(row);
        NumberPicker.OnValueChangeListener listener = shadowOf(wheel).getOnValueChangeListener();
        if (listener != null) {
            listener.onValueChange(wheel, old, row);
        }
    }
}
