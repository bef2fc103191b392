/*
 * Opens the system content picker and, on its result, decodes the image at a power-of-two sample
 * size. It then writes the image as a quality-80 JPEG and reports the file and bitmap to the
 * subclass. Each pick with the same nowPath overwrites the same file in that folder.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.shop_library.log.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A screen that takes one photo from an image file the user picks. The picked image is scaled
 * down, saved as JPEG under the cache folder getPhotoPath() with the name set by setNowPath, and
 * handed to selectPhotoPathResult.
 */
public abstract class ABPhotoActivity extends BaseActivity {
    /**
     * Lets onActivityResult recognise the reply that belongs to this picker.
     */
    private static final int REQUEST_PICK_PHOTO = 0x5A1;
    /**
     * Limit, in pixels, on the longer side before the sample size stops doubling.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * With the default name, the file is saved as photo.jpg.
     */
    private String nowPath = "photo";

    protected abstract void selectPhotoPathResult(File file, Bitmap bitmap);

    protected abstract String getPhotoPath();

    protected void setNowPath(String name) {
        nowPath = name;
    }

    protected void selectAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.core_pick_photo)), REQUEST_PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled pick, and a result without a URI are all ignored.
        if (requestCode != REQUEST_PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            File dir = new File(getCacheDir(), getPhotoPath());
            // A failed mkdirs is turned into an IOException, so the user gets the failure toast
            // instead of a broken write.
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            Bitmap bitmap = decodeScaled(data.getData());
            File file = new File(dir, nowPath + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            selectPhotoPathResult(file, bitmap);
        } catch (Exception e) {
            LogUtils.d("ABPhotoActivity", "pick photo failed: " + e);
            showToast(getString(R.string.core_pick_photo_failed));
        }
    }

    private Bitmap decodeScaled(Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This first pass reads only the dimensions and allocates no pixels.
        bounds.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int sample = 1;
        // Example: for a 4000x3000 image, 4000 > 1280 gives sample 2, 2000 > 1280 gives sample 4,
        // and 1000 stops the loop. If the bounds could not be read, they stay negative, so sample
        // remains 1.
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap;
        // The stream is opened a second time because the bounds pass has already consumed the
        // first one.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        // A source that is not a decodable image yields null here, which is reported as an
        // IOException.
        if (bitmap == null) {
            throw new IOException("not an image: " + uri);
        }
        return bitmap;
    }
}
