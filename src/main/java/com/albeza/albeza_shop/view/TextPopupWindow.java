/*
 * Shows the names of the given items as a white list in a popup. The popup is sized to its
 * content, or to the anchor's width when that is already measured. Clicks go to a listener set by
 * the caller, with positions in the same order as the items.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.albeza.albeza_shop.model.PopupItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of option names under an anchor view; list positions follow the given items.
 */
public class TextPopupWindow extends PopupWindow {

    private final Context context;
    private final ListView listView;

    public TextPopupWindow(Context context, List<PopupItemInfo> items) {
        super(context);
        this.context = context;
        List<String> names = new ArrayList<>();
        // items must not be null. An empty list gives an empty popup.
        for (PopupItemInfo item : items) {
            names.add(item.getName());
        }
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, together with outside-touchable and focusable, lets a tap outside
        // or the back key dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void showView(View anchor, int offsetDp) {
        // Before layout the anchor's width is 0, so the popup keeps its wrap-content width.
        if (anchor.getWidth() > 0) {
            setWidth(anchor.getWidth());
        }
        // For example, an offsetDp of 5 at density 3 places the popup 15px below the anchor.
        int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offsetDp,
                context.getResources().getDisplayMetrics());
        showAsDropDown(anchor, 0, offset);
    }
}
