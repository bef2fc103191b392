/*
 * The bound list is requested on load and again after every successful bind. The bind button
 * checks the typed SN and posts it together with the merchant number and the two extras, which are
 * empty when absent. On success it clears the field and reloads the list. Both URLs are cancelled
 * in onDestroy.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * 绑定机具: the terminals bound to the merchant, and binding one more by its typed SN to the service
 * of the "bpid" extra ("rely_hardware" passed on as sent).
 */
public class BindingMachineActivity extends BaseActivity {
    private TextView tv_bound;
    private EditText et_sn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_binding_machine;
    }

    @Override
    protected void initView() {
        tv_bound = getViewById(R.id.tv_bound);
        et_sn = getViewById(R.id.et_sn);
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.btn_bind, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindTerminal();
            }
        });
        // The first listing is requested here, and later ones come only from a successful bind.
        queryBound();
    }

    private void queryBound() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // Loaded without the progress dialog, so ScreenReply is handed on directly rather than through post().
        OkHttpClientManager.postAsyn(ApiUtil.bind_device_qurey_url, params, new ScreenReply(this, "bound terminals") {
            @Override
            void onBody(JSONObject reply) throws Exception {
                // Each element's sn is written on its own line. For example,
                // [{"sn":"A1"},{"sn":"B2"}] becomes A1, a newline, then B2.
                JSONArray array = reply.getJSONArray("body");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < array.length(); i++) {
                    sb.append(array.getJSONObject(i).optString("sn")).append("\n");
                }
                // An empty array shows the placeholder text. If every sn is missing, the builder
                // holds only newlines, so after trim the text is blank rather than the
                // placeholder.
                tv_bound.setText(sb.length() == 0 ? "暂无已绑定机具" : sb.toString().trim());
            }
        }, ApiUtil.bind_device_qurey_url);
    }

    private void bindTerminal() {
        // Surrounding whitespace is trimmed, and a blank SN stops here with a toast before any
        // request is sent.
        String sn = et_sn.getText().toString().trim();
        if (TextUtils.isEmpty(sn)) {
            showToast("请输入机具序列号");
            return;
        }
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // The extras bpid and rely_hardware are sent under the keys bpId and relyHardware.
        params.put("bpId", bundle.getString("bpid", ""));
        params.put("relyHardware", bundle.getString("rely_hardware", ""));
        params.put("sn", sn);
        new ScreenReply(this, "bind terminal") {
            @Override
            void onBody(JSONObject reply) {
                showToast("绑定成功");
                et_sn.setText("");
                // The list is reloaded so the newly bound SN appears.
                queryBound();
            }
        }.post(ApiUtil.bind_device_url, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Either request may still be in flight, so both are cancelled by their URLs.
        OkHttpClientManager.cancel(ApiUtil.bind_device_qurey_url);
        OkHttpClientManager.cancel(ApiUtil.bind_device_url);
    }
}
