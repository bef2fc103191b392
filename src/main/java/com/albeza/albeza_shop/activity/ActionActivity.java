/*
 * The title is taken from the "title" extra, falling back to 活动. Every other extra except tag
 * becomes a key：value line, and the home button opens HomeActivity and closes this screen.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.shop_library.view.TitleBar;

/**
 * Target of a scheme launch (tag "SCHEME_ACTIONACTIVITY"): shows the launch extras and leads on
 * to the home screen.
 */
public class ActionActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_action;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = getViewById(R.id.title_bar);
        titleBar.setTitleText(bundle.getString("title", "活动"));
        StringBuilder sb = new StringBuilder();
        // Keys come in the Bundle's own iteration order, and a null value is appended as the text
        // "null".
        for (String key : bundle.keySet()) {
            if (!"tag".equals(key) && !"title".equals(key)) {
                sb.append(key).append("：").append(bundle.get(key)).append("\n");
            }
        }
        TextView tv_content = getViewById(R.id.tv_content);
        // trim drops the final newline, so with no other extras the text ends up empty.
        tv_content.setText(sb.toString().trim());
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.btn_home, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(HomeActivity.class);
                // Finishing after goActivity keeps this screen off the back stack.
                finish();
            }
        });
    }
}
