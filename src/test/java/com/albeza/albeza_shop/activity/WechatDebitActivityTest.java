/*
 * Tests WechatDebitActivity, the screen showing a collection QR code. It decodes the rendered
 * bitmap with ZXing, so assertions check the code's text rather than its pixels. qrText is public
 * and static because WebViewActivityTest reuses it. open builds the launch Intent with a fixed
 * gatherCode and the server's host and port. The tests cover a plain collection code with an added
 * amount, saving and sharing; the device button; and an order code that waits for a payment-result
 * broadcast.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.albeza_shop.AppTest;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WechatDebitActivityTest extends AppTest {

    /** The text of the QR code an ImageView shows. */
    public static String qrText(ImageView view) throws Exception {
        // Fails with a ClassCastException if the ImageView holds anything other than a
        // BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Copies every pixel row by row, using the width as stride, into the array the luminance
        // source expects.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // Read as a pure code (the whole image, unturned): the finder search alone misses some codes under the logo.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    private WechatDebitActivity open(String settleMent) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WechatDebitActivity.class);
        // Passing null leaves settleMent off the Intent, so the activity takes its default path.
        if (settleMent != null) {
            intent.putExtra("settleMent", settleMent);
        }
        intent.putExtra("gatherCode", "GC10001");
        intent.putExtra("ip", server.baseUrl().replace("http://", "").replace("/", ""));
        return start(WechatDebitActivity.class, intent);
    }

    @Test
    public void collectionCodeTakesAnAmountSavesAndShares() throws Exception {
        Store.Merchant m = loggedIn();
        // settleMent "1" on the Intent shows up as settleMent=0 in the code text.
        WechatDebitActivity activity = open("1");
        ImageView qr = activity.findViewById(R.id.wechat_ivew_qrcode);
        String code = qrText(qr);
        assertTrue(code, code.startsWith(server.baseUrl() + "gather/gatherProcess?&android_registerID="));
        // The code ends with settleMent, gatherCode, the URL-encoded merchant name and the app
        // number, in that order, after the server's gatherProcess URL and registration id.
        assertTrue(code, code.endsWith("&settleMent=0&gatherCode=GC10001&merchantName=" + Uri.encode(m.profile.get("user_name").getAsString())
                + "&appNo=" + ConfigPorperties.getInstance().getAppNo()));

        activity.findViewById(R.id.tv_right).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) menu.getContentView();
        // The second menu entry (position 1) opens the amount dialog. Confirming 12.50 updates the
        // label and adds &amount=12.50 to the re-rendered code.
        items.performItemClick(null, 1, 1);
        EditText money = ShadowDialog.getLatestDialog().findViewById(R.id.et_wechat_money);
        money.setText("12.50");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat_money_confirm).performClick();
        assertEquals("收款金额：12.50元", ((TextView) activity.findViewById(R.id.wechat_tv_money)).getText().toString());
        assertTrue(qrText(qr).endsWith("&amount=12.50"));

        // Tapping the code saves it to the gallery.
        qr.performClick();
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.wechat_ivew_hy).performClick();
        // The share result arrives asynchronously; the test expects the failure toast.
        await("the share result", () -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deviceButtonAsksToConnectTheUnconnectedPos() throws Exception {
        loggedIn();
        WechatDebitActivity activity = open(null);
        // With no settleMent given, the device button starts ConnectDeviceActivity with
        // intent_flag connect_device_qrcode and pay_source "3".
        activity.findViewById(R.id.qrcode_to_device_bt).performClick();
        Intent next = nextStarted(activity);
        assertEquals(ConnectDeviceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("connect_device_qrcode", next.getStringExtra("intent_flag"));
        assertEquals("3", next.getStringExtra("pay_source"));
    }

    @Test
    public void cashierOrderCodeWaitsForItsPayResult() throws Exception {
        loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WechatDebitActivity.class);
        // For an order code, settleMent "2" becomes settleMent=1, and amount and orderNo are
        // appended after appNo. The amount menu button is INVISIBLE.
        intent.putExtra("settleMent", "2");
        intent.putExtra("gatherCode", "GC10001");
        intent.putExtra("ip", "127.0.0.1");
        intent.putExtra("orderNo", "HLF0001");
        intent.putExtra("amount", "8.80");
        WechatDebitActivity activity = start(WechatDebitActivity.class, intent);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_right).getVisibility());
        assertTrue(qrText(activity.findViewById(R.id.wechat_ivew_qrcode)).endsWith("&settleMent=1&gatherCode=GC10001&merchantName="
                + Uri.encode(UserData.getUserDataInSP().getUserName()) + "&appNo=" + ConfigPorperties.getInstance().getAppNo() + "&amount=8.80&orderNo=HLF0001"));

        // The payment result arrives as a local broadcast. Idling the main looper delivers it; the
        // activity then starts WxPayResultActivity, passing codeK through, and finishes.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.albeza.albeza_shop.WxPayResultActivity")
                .putExtra("amountK", "8.80").putExtra("codeK", "SUCCESS"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent result = nextStarted(activity);
        assertEquals(WxPayResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("SUCCESS", result.getStringExtra("codeK"));
        assertTrue(activity.isFinishing());
    }
}
