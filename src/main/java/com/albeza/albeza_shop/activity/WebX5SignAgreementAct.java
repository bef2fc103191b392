/*
 * Extends the web page screen with the agreement's sign date and, when an image address is given,
 * the signature image loaded through ImageLoaderUtils.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.utils.ImageLoaderUtils;

/**
 * A signed agreement: the page, the sign date ("text") and the signature image ("key_image").
 */
public class WebX5SignAgreementAct extends WebViewBVActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_x5_sign_agreement;
    }

    @Override
    protected void initView() {
        // Runs the parent setup first so the page loads and the title bar is set before the extra
        // views are filled.
        super.initView();
        TextView tv_sign_date = getViewById(R.id.tv_sign_date);
        tv_sign_date.setText("签署日期：" + bundle.getString("text", ""));
        String image = bundle.getString("key_image");
        // Without "key_image" the image view is left as the layout draws it.
        if (!TextUtils.isEmpty(image)) {
            ImageView iv_sign_image = getViewById(R.id.iv_sign_image);
            ImageLoaderUtils.loadBitmap(image, iv_sign_image);
        }
    }
}
