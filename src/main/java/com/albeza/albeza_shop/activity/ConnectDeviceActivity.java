/*
 * Explains why a card device is needed and shows whether one is connected, reading the state from
 * the PayMangerUtil held by MyApplication. The listener is registered in initView and removed in
 * onDestroy. Every notification re-reads isDeviceConnected, whatever its what and obj are.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.box.alipay.UINotifyListener;

/**
 * 连接设备: what the caller needs the card device for ("intent_flag", "frozen_money") and the device
 * state; "搜索设备" runs a discovery and shows its result.
 */
public class ConnectDeviceActivity extends BaseActivity {
    private TextView tv_device_status;
    private PayMangerUtil payMangerUtil;

    private final UINotifyListener listener = new UINotifyListener() {
        @Override
        public void onUINotify(int what, Object obj) {
            showStatus();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_connect_device;
    }

    @Override
    protected void initView() {
        tv_device_status = getViewById(R.id.tv_device_status);
        TextView tv_info = getViewById(R.id.tv_info);
        // Only "connect_device_qrcode" selects the QR-code text. An absent or different flag shows
        // the frozen-fee text, with "0" when frozen_money is missing.
        String flag = bundle.getString("intent_flag", "");
        if ("connect_device_qrcode".equals(flag)) {
            tv_info.setText("连接设备后可在设备上显示收款码");
        } else {
            tv_info.setText("连接设备后参与活动，冻结溢价费：" + bundle.getString("frozen_money", "0") + "元");
        }
        payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
        payMangerUtil.registerListener(listener);
        showStatus();
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.btn_connect, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_device_status.setText("正在搜索设备…");
                payMangerUtil.startDiscovery();
                // The searching text is overwritten at once with the current state; onUINotify
                // refreshes it again later.
                showStatus();
            }
        });
    }

    private void showStatus() {
        tv_device_status.setText(payMangerUtil.isDeviceConnected() ? "设备已连接" : "未连接设备");
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so the application-held PayMangerUtil stops calling
        // showStatus on this screen.
        payMangerUtil.unregisterListener(listener);
        super.onDestroy();
    }
}
