package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;

/**
 * Hidden host switch (password "#*apptype*#" on the login screen). The saved host replaces
 * ApiUtil.API_HOST_URL in every request (OkHttpClientManager.changeUrl); empty means production.
 */
public class TestUpdateIPAct extends BaseActivity {
    private static final String KEY_TEST_HOST = "key_test_host";

    private EditText et_host;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_update_ip;
    }

    @Override
    protected void initView() {
        et_host = getViewById(R.id.et_host);
        // Shows the stored host, or an empty field when none has been saved.
        et_host.setText(PreferenceUtils.getStringParam(KEY_TEST_HOST, ""));
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.btn_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String host = et_host.getText().toString().trim();
                // An empty value passes this check so that it can clear the host; a non-empty
                // value without one of the two schemes is refused and nothing is saved.
                if (!TextUtils.isEmpty(host) && !host.startsWith("http://") && !host.startsWith("https://")) {
                    showToast("请输入以http://或https://开头的地址");
                    return;
                }
                // The empty string is stored as well, so the field reads back empty the next time.
                PreferenceUtils.saveParam(KEY_TEST_HOST, host);
                if (TextUtils.isEmpty(host)) {
                    // change_key marks whether a host is set; when clearing, it is removed rather
                    // than set to 0.
                    PreferenceUtils.removeKey("change_key");
                } else {
                    PreferenceUtils.saveParam("change_key", 1);
                }
                LogUtils.d("TestUpdateIPAct", "host=" + host);
                showToast(TextUtils.isEmpty(host) ? "已恢复默认服务器" : "服务器地址已保存");
                finish();
            }
        });
    }
}
