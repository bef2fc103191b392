/*
 * Stores bitmaps and folders under the external-storage root and deletes file trees. Saving
 * compresses a bitmap in memory until it fits a limit in kilobytes: JPEG by lowering quality, and
 * PNG by shrinking the image, since PNG ignores quality. The bytes then go to SD_CARD_PATH plus
 * the relative folder. The plain save method recycles the caller's bitmap afterward, and the
 * NoRecycle one leaves it alone.
 */
package com.albeza.shop_library.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.albeza.shop_library.log.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ABFileUtil {

    /**
     * Paths are joined by plain string concatenation, so relative paths must start with a
     * separator, as in "/shop/img".
     */
    public static String SD_CARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static boolean isFileExist(String relativePath) {
        return new File(SD_CARD_PATH + relativePath).exists();
    }

    public static File creatSDDir(String relativePath) {
        File dir = new File(SD_CARD_PATH + relativePath);
        dir.mkdirs();
        return dir;
    }

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles gives null for a plain file, which is then deleted directly; a folder is
        // emptied depth-first before it is deleted itself.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // Only this delete's result is returned; a child that failed to delete shows up as its
        // folder failing to delete.
        return file.delete();
    }

    public static File saveBitmap2SDWithCapacity(String relativeDir, String fileName, Bitmap bitmap, int capacityKb) {
        File file = saveBitmap2SDWithCapacityNoRecycle(relativeDir, fileName, bitmap, capacityKb);
        // Recycled even when saving failed and null is returned.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return file;
    }

    public static File saveBitmap2SDWithCapacityNoRecycle(String relativeDir, String fileName, Bitmap bitmap, int capacityKb) {
        if (bitmap == null) {
            return null;
        }
        byte[] data = compressToCapacity(bitmap, fileName, capacityKb);
        File dir = creatSDDir(relativeDir);
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            LogUtils.d("saveBitmap failed: " + file + " " + e);
            return null;
        }
        return file;
    }

    private static byte[] compressToCapacity(Bitmap bitmap, String fileName, int capacityKb) {
        // The multiply is done in long, so 200 gives 204800 bytes and large values cannot overflow
        // int.
        long limit = capacityKb * 1024L;
        // The format comes only from the file name: ".png" in any case gives PNG, and any other
        // name gives JPEG.
        boolean png = fileName.toLowerCase().endsWith(".png");
        Bitmap.CompressFormat format = png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(format, quality, out);
        if (!png) {
            // Quality steps down 100, 90 and so on to 10; at 10 the result is returned even if it
            // is still over the limit.
            while (out.size() > limit && quality > 10) {
                quality -= 10;
                out.reset();
                bitmap.compress(format, quality, out);
            }
            return out.toByteArray();
        }
        Bitmap scaled = bitmap;
        // Each pass cuts both sides to three quarters, as in 1000x800, then 750x600, then 562x450,
        // and stops once under the limit or when a side reaches 16 pixels.
        while (out.size() > limit && scaled.getWidth() > 16 && scaled.getHeight() > 16) {
            Bitmap next = Bitmap.createScaledBitmap(scaled, scaled.getWidth() * 3 / 4, scaled.getHeight() * 3 / 4, true);
            // Only intermediate copies are recycled here, never the caller's bitmap.
            if (scaled != bitmap) {
                scaled.recycle();
            }
            scaled = next;
            out.reset();
            scaled.compress(format, quality, out);
        }
        if (scaled != bitmap) {
            scaled.recycle();
        }
        return out.toByteArray();
    }
}
