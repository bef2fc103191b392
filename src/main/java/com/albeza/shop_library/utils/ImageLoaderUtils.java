/*
 * Wraps the Universal Image Loader. On first use the shared loader is set up with a default
 * configuration from the view's application context. Images are then either shown in an ImageView,
 * cached in memory and on disk with one placeholder for loading, empty and failed states, or
 * fetched without caching and set as the view's background.
 */
package com.albeza.shop_library.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.albeza.shop_library.log.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageLoaderUtils {

    private static ImageLoader loader(View view) {
        ImageLoader loader = ImageLoader.getInstance();
        // Lazy setup means callers need no separate init step.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
        }
        return loader;
    }

    public static void loadBitmap(String url, ImageView imageView) {
        // 0 asks for no placeholder image.
        loadBitmap(url, imageView, 0);
    }

    public static void loadBitmap(String url, ImageView imageView, int placeholderRes) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        loader(imageView).displayImage(url, imageView, options);
    }

    public static void loadBackground(String url, final ImageView imageView, final int loadingRes, final int failRes) {
        // With 0, the current background stays while loading.
        if (loadingRes != 0) {
            imageView.setBackgroundResource(loadingRes);
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .build();
        // loadImage only fetches the bitmap, and the listener sets it as a background, which
        // displayImage would not do.
        loader(imageView).loadImage(url, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // View.setBackground requires API level 16 or higher.
                imageView.setBackground(new BitmapDrawable(imageView.getResources(), loadedImage));
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                LogUtils.d("loadBackground failed: " + imageUri);
                // With failRes 0, the loading background stays after a failure.
                if (failRes != 0) {
                    imageView.setBackgroundResource(failRes);
                }
            }
        });
    }
}
