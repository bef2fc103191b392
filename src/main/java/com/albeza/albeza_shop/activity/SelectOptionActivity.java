/*
 * Shows a bottom-docked picker filled with the text list from the launching Intent and returns the
 * choice to the caller. Scrolling the picker updates mSelectIndex and mSelectText. Cancel and
 * confirm both finish with itemId and itemName extras and differ only in result code. The activity
 * registers with ExitUtils on create and unregisters on destroy.
 */
package com.albeza.albeza_shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.popupwindow.CommonPopupWindow;
import com.albeza.albeza_shop.view.ScrollerNumberPicker;
import com.albeza.shop_library.utils.ExitUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectOptionActivity extends Activity implements View.OnClickListener {
    private CommonPopupWindow mdeviceNumberPopupWindow;
    private int mSelectIndex = 0;
    /**
     * Until the picker reports the end of a scroll, the result carries index 0 with this text,
     * whatever the list's first entry is.
     */
    private String mSelectText = "全部";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView. The attributes set next make the
        // window a full-width panel of wrapped height pinned to the bottom edge.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ExitUtils.getInstance().addActivity(this);
        Window w = getWindow();
        w.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        w.setAttributes(lp);
        setContentView(R.layout.popup_type_layout);
        initView();
    }

    private void initView() {


        List<String> mainData = new ArrayList<String>(); // 主列表
        List<List<String>> subData = new ArrayList<List<String>>(); // 分类

        Bundle bundle = getIntent().getExtras();
        // The caller supplies a string list under text. It becomes the picker's rows, with the
        // first row preselected.
        ArrayList<String> text = bundle.getStringArrayList("text");
        TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);
        TextView tvpooptitle = (TextView) findViewById(R.id.tv_poputitle);
        tvpooptitle.setText("请选择机具编号");
        TextView tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        ScrollerNumberPicker typePicker = (ScrollerNumberPicker) findViewById(R.id.snp_type);

        /***初始化数据**/
        typePicker.setData(text);
        typePicker.setDefault(0);
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        typePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(final int id, final String text) {
                // Only the end of a scroll is recorded; the intermediate selecting callbacks do
                // nothing.
                mSelectIndex = id;
                mSelectText = text;
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                closePopupWindow(RESULT_CANCELED);
                break;
            case R.id.tv_confirm:
                closePopupWindow(RESULT_OK);
                break;
        }
    }

    private void closePopupWindow(int resultCode) {
        if (mdeviceNumberPopupWindow != null) {
            mdeviceNumberPopupWindow.dismiss();
            mdeviceNumberPopupWindow = null;
        }
        Intent intent = new Intent();
        // Both extras are returned even on cancel, so the caller can tell the two outcomes apart
        // only by result code.
        intent.putExtra("itemId", mSelectIndex);
        intent.putExtra("itemName", mSelectText);
        setResult(resultCode, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExitUtils.getInstance().removeActivity(this);
    }

}
