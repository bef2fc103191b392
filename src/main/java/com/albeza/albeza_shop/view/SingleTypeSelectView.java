/*
 * Shows a full-screen popup with a title, a SinglePicker filled from the given list, and cancel
 * and confirm controls. The constructor inflates the layout and builds the picker before attaching
 * click handling, so the title and picker exist before any setter is used. Confirm hands the
 * picker's item id and message to the OnTypeSelectedListener but leaves the popup open, while
 * cancel or a tap on the view with id layout closes it. The static setBackgroundAlpha adjusts the
 * host activity window's alpha and dim flag.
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

import java.util.ArrayList;

public class SingleTypeSelectView extends PopupWindow implements View.OnClickListener{
    private OnTypeSelectedListener listener;
    private TextView cancel,confirm,title;
    private View view,viewLayout;
    private Context mContext;
    private LinearLayout layout_induPicker,layout_label;
    private SinglePicker labelPicker;
    private SinglePicker induPicker;
    private ArrayList<String> list;


    public SingleTypeSelectView(Context context, ArrayList<String> list) {
        this.mContext = context;
        this.list = list;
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
        // The translucent colour from Constans covers the whole screen because width and height
        // are both MATCH_PARENT.
        this.setBackgroundDrawable(dw);

        layout_induPicker = (LinearLayout) view.findViewById(R.id.layout_induPicker);
        layout_label = (LinearLayout) view.findViewById(R.id.layout_label);
        title = (TextView) view.findViewById(R.id.tv_title);
        cancel = (TextView) view.findViewById(R.id.tv_cancel);
        confirm = (TextView) view.findViewById(R.id.tv_confirm);
        viewLayout = view.findViewById(R.id.layout);

        induPicker = new SinglePicker(mContext,list);
        induPicker.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        layout_induPicker.addView(induPicker);

        title.setText("请选择商户类型");
    }



    private void setWidget() {
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        viewLayout.setOnClickListener(this);
    }

    public void setTitle(String mTitle){
        title.setText(mTitle);
    }

    /**
     * Each call makes the label row visible and adds another SinglePicker holding just the given
     * label, so calling it twice shows two label pickers.
     */
    public void setLabel(String label) {
        layout_label.setVisibility(View.VISIBLE);
        ArrayList<String> list = new ArrayList<>();
        list.add(label);
        labelPicker = new SinglePicker(mContext,list);
        labelPicker.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        layout_label.addView(labelPicker);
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
                // Confirm does not dismiss; with no listener set it does nothing at all, and
                // closing after a selection is left to the listener or caller.
                listener.onSelected(induPicker.getItemId(),induPicker.getMsg());
            }
        } else if (viewId == R.id.tv_cancel) {
            dismiss();
        }
    }


    public interface OnTypeSelectedListener {
        void onSelected(int itemId, String induType);
    }

    @Override
    public void dismiss() {
        // Guarded so dismissing a popup that is not showing, for example cancel after the caller
        // has already closed it, does nothing.
        if (isShowing()){
            super.dismiss();
        }
    }

    public static void setBackgroundAlpha(Activity activity, float bgAlpha) {

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // Exact float comparison: 1 clears FLAG_DIM_BEHIND and any other value, such as 0.5f, adds
        // it; the changed attributes take effect only once setAttributes passes them back to the
        // window.
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        activity.getWindow().setAttributes(lp);
    }
}
