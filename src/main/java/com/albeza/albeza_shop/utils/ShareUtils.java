/*
 * Renders text as a QR code bitmap and saves bitmaps as PNG images, reporting the outcome to the
 * user with a toast.
 */
package com.albeza.albeza_shop.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.albeza.shop_library.log.LogUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.Map;

public class ShareUtils {

    /** A mutable size x size QR code of content, black on white, high error correction so a logo may cover its middle. */
    public static Bitmap createNormalQrImg(String content, int size) throws WriterException {
        // UTF-8 lets non-ASCII content encode; level H restores up to about 30% of damaged
        // modules; margin 1 keeps a one-module white border.
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        // The size is read back from the matrix, which can be larger than requested when the
        // content needs more modules than size pixels allow.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index: pixel (x, y) sits at y * width + x.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // A bitmap created this way is mutable, so callers may draw a logo on it.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** Saves the bitmap as a PNG into the pictures collection (or the app's pictures folder) and tells the user. */
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        // The millisecond timestamp keeps file names distinct between saves.
        String name = "qrcode_" + System.currentTimeMillis() + ".png";
        boolean saved = false;
        try {
            Uri uri = null;
            // From Android Q on, the image goes into the shared pictures collection through
            // MediaStore.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                // insert may return null; then the file path below is used instead.
                uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (uri != null) {
                try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                    // A null stream counts as a failed save.
                    saved = out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            } else {
                // Before Q, or when insert failed, the app's own pictures folder on external
                // storage is used, or one in internal storage; both are app-specific.
                File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                if (dir == null) {
                    dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
                }
                // The folder must exist or be created; otherwise saved stays false.
                if (dir.isDirectory() || dir.mkdirs()) {
                    try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                        saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                }
            }
        } catch (Exception e) {
            // Any error is logged and then reported by the failure toast below.
            LogUtils.d("ShareUtils", "saveImageToGallery failed: " + e);
        }
        // Toast needs a thread with a Looper, normally the main one.
        Toast.makeText(context, saved ? "图片已保存到相册" : "图片保存失败", Toast.LENGTH_SHORT).show();
    }
}
