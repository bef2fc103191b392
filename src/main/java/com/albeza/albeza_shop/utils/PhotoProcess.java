/*
 * Loads a photo file as a bitmap, shrunk by a sample factor and rotated upright according to its
 * EXIF orientation tag.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class PhotoProcess {

    /** Decodes the photo at path, downsampled by sampleSize and turned upright by its EXIF orientation. */
    public static Bitmap getPhoto(Context context, String path, int sampleSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Values below 1 become 1, which means full size; 4 gives a quarter of the width and of
        // the height.
        options.inSampleSize = Math.max(1, sampleSize);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            // decodeFile returns null for a missing or undecodable file; that becomes an
            // IOException for the caller.
            throw new IOException("cannot decode " + path);
        }
        int degrees = readDegrees(path);
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Rotation yields a new bitmap; 90 or 270 degrees swaps width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Mirrored or missing orientations and unreadable EXIF data give 0, so the decoded bitmap is
     * returned unrotated.
     */
    private static int readDegrees(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
