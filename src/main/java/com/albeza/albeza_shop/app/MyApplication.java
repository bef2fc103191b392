package com.albeza.albeza_shop.app;

import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.box.alipay.CustomApplcation;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: sets up preferences, the image loader and the foreground tracker before any
 * screen starts. The SDKs that need the user's consent are started later by LoginActivity.
 */
public class MyApplication extends CustomApplcation {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PreferenceUtils.init(this);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);
        ForegroundCallbacks.init(this);
    }
}
