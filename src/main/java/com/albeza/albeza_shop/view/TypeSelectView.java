/*
 * Shows a full-screen popup for picking from an InduPicker built from a JSON string, with a title
 * and cancel and confirm controls. Construction inflates the layout, creates the picker inside
 * layout_induPicker and then wires the three clickable views to onClick. Confirm passes the
 * picker's getmerName, getMerMcc and getInduMcc values to the OnTypeSelectedListener without
 * closing the popup, while cancel or the view with id layout dismisses it.
 */
package com.albeza.albeza_shop.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.utils.Constans;

public class TypeSelectView extends PopupWindow implements View.OnClickListener{
    private OnTypeSelectedListener listener;
    private TextView cancel,confirm,title;
    private View view,viewLayout;
    private Context mContext;
    private String  json;
    private LinearLayout layout_induPicker;
    private InduPicker induPicker;



    public TypeSelectView(Context context,String json) {
        this.mContext = context;
        this.json = json;
        init();
        setWidget();
    }

    private void init() {
        view = View.inflate(mContext, R.layout.custom_type_select_view, null);
        this.setContentView(view);
        this.setFocusable(true);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(Constans.GRAY_LUCENCY_COLOR);
        this.setBackgroundDrawable(dw);

        layout_induPicker =  (LinearLayout) view.findViewById(R.id.layout_induPicker);

        title = (TextView) view.findViewById(R.id.tv_title);
        cancel = (TextView) view.findViewById(R.id.tv_cancel);
        confirm = (TextView) view.findViewById(R.id.tv_confirm);
        viewLayout = view.findViewById(R.id.layout);

        // The JSON string is handed to InduPicker unchanged at construction, and this class offers
        // no way to replace the picker's data afterwards.
        induPicker = new InduPicker(mContext,json);
        induPicker.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        layout_induPicker.addView(induPicker);

        title.setText("请选择所属行业");
    }



    private void setWidget() {
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        viewLayout.setOnClickListener(this);
    }

    public void setOnAreaSelectedListener(OnTypeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.layout) {
            dismiss();
        } else if (viewId == R.id.tv_confirm) {
            if (null != listener) {
                // The listener is optional: with none set, confirm does nothing, and the popup
                // stays open either way.
                listener.onSelected(induPicker.getmerName(),induPicker.getMerMcc(),induPicker.getInduMcc());
            }
        } else if (viewId == R.id.tv_cancel) {
            dismiss();
        }
    }


    public interface OnTypeSelectedListener {
        void onSelected(String merName,String merMcc,String inducMcc);
    }

    @Override
    public void dismiss() {
        // The isShowing guard makes repeated dismiss calls harmless.
        if (isShowing()){
            super.dismiss();
        }
    }

    public static void setBackgroundAlpha(Activity activity, float bgAlpha) {

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // Exactly 1 clears FLAG_DIM_BEHIND and any other value, e.g. 0.6f, sets it, with the alpha
        // applied only through the setAttributes call below.
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        activity.getWindow().setAttributes(lp);
    }
}
