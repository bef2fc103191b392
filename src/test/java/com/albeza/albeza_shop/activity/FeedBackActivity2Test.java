/*
 * Tests the feedback screen reached from settings. openFromSetup waits until the problem types
 * have loaded, pickFirstType chooses the first type from the popup, and lastFeedback reads the
 * newest entry the server stored. One test submits a type, text and a picked image, then checks
 * the stored entry. The other checks the required-field toasts and the server's length limit.
 */
package com.albeza.albeza_shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.albeza.albeza_shop.AppTest;
import com.albeza.albeza_shop.R;
import com.albeza.shop_library.view.HorizontalItemView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedBackActivity2Test extends AppTest {

    private FeedBackActivity2 openFromSetup() throws Exception {
        SetupActivity setup = start(SetupActivity.class, new Intent());
        setup.findViewById(R.id.hv_feedback).performClick();
        FeedBackActivity2 activity = start(FeedBackActivity2.class, nextStarted(setup));
        // bodyBeans stays null until the types arrive, and before then the popup would have
        // nothing to offer.
        await("the problem types", () -> activity.bodyBeans != null);
        return activity;
    }

    private static void pickFirstType(FeedBackActivity2 activity) {
        activity.findViewById(R.id.relativeLayout).performClick();
        // The type picker is a PopupWindow, not an activity, so it is fetched from the application
        // shadow. Its confirm button takes the first entry.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_confirm).performClick();
    }

    private static JsonObject lastFeedback(JsonArray feedbacks) {
        // Entries are appended, so the last one is the feedback just sent.
        return feedbacks.get(feedbacks.size() - 1).getAsJsonObject();
    }

    @Test
    public void feedbackWithTypeTextAndPhotoIsStored() throws Exception {
        loggedIn();
        FeedBackActivity2 activity = openFromSetup();
        pickFirstType(activity);
        assertEquals("功能异常", ((HorizontalItemView) activity.findViewById(R.id.relativeLayout)).getLeftText());
        ((EditText) activity.findViewById(R.id.et_feedback_content)).setText("收款码保存后相册里找不到");

        // A real 40 by 30 PNG is written to app storage, so the picker result points at a file
        // that can be decoded.
        File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.iv_photo).performClick();
        // The image picker's result is delivered by hand with the file URI as data. Once a photo
        // is set, the placeholder icon hides.
        shadowOf(activity).receiveResult(nextStarted(activity), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(View.GONE, activity.findViewById(R.id.ivselect).getVisibility());

        // Counting first lets the test check that exactly one entry was added.
        int before = server.store.area("web").getAsJsonArray("feedbacks").size();
        activity.findViewById(R.id.btn_next).performClick();
        await("the screen to close", activity::isFinishing);

        JsonArray feedbacks = server.store.area("web").getAsJsonArray("feedbacks");
        assertEquals(before + 1, feedbacks.size());
        JsonObject stored = lastFeedback(feedbacks);
        // The first type is sent as problemType "1".
        assertEquals("1", stored.get("problemType").getAsString());
        assertEquals("收款码保存后相册里找不到", stored.get("content").getAsString());
        // The app re-encodes the picked image into a cache JPEG, and the server must hold that
        // file's Base64, not the original PNG.
        byte[] photo = Files.readAllBytes(new File(activity.getCacheDir(), "albeza/feedBackPhoto.jpg").toPath());
        assertEquals(Base64.getEncoder().encodeToString(photo), stored.get("photo").getAsString());
        assertEquals("提交成功，我们将尽快处理您反馈的问题", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typeAndTextAreRequiredAndTooLongTextIsRefused() throws Exception {
        loggedIn();
        FeedBackActivity2 activity = openFromSetup();
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals("请选择反馈问题类型", ShadowToast.getTextOfLatestToast());

        pickFirstType(activity);
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        StringBuilder text = new StringBuilder();
        // 51 repeats of a 13-character phrase make 663 characters, which is over the 500-character
        // limit.
        for (int i = 0; i < 51; i++) {
            text.append("收款到账太慢了，请尽快处理");
        }
        ((EditText) activity.findViewById(R.id.et_feedback_content)).setText(text);
        activity.findViewById(R.id.btn_next).performClick();
        // The length limit is enforced by the server, so the toast arrives asynchronously. The
        // screen stays open and the photo placeholder still shows.
        await("the server's refusal", () -> "反馈内容不能超过500字".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.ivselect).getVisibility() == View.VISIBLE);
    }
}
