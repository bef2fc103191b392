/*
 * Decodes image files at a smaller power-of-two sample size. The bounds are read first without
 * decoding pixels, and those bounds set the sample size.
 */
package com.albeza.shop_library.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Bimp {

    public static Bitmap compressBitmap(String path, int reqWidth, int reqHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            // Doubles the sample while halving once more still keeps both sides at or above the
            // request; 4000x3000 asked at 1000x700 gives 4, decoding 1000x750.
            while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeFile(String path, int maxSize) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (maxSize > 0) {
            // Doubles until both sides fit within maxSize; 3000x2000 with 1024 gives 4, decoding
            // 750x500.
            while (options.outWidth / sample > maxSize || options.outHeight / sample > maxSize) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
