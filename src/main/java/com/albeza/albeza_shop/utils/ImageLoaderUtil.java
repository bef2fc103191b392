/*
 * Shows an image from a URL in an ImageView through Universal Image Loader, initialising its
 * global loader with default settings on first use.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoaderUtil {

    /** Loads url into imageView in the background, cached in memory and on disk. */
    public static void LoadImageByAnsy(Context context, String url, ImageView imageView) {
        ImageLoader loader = ImageLoader.getInstance();
        // The loader must be initialised before displayImage; it gets the application context
        // because it outlives the calling screen.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        loader.displayImage(url, imageView, options);
    }
}
