/*
 * Lists the given items in a white popup. Each row is inflated from a layout and shows an optional
 * icon and a name. Width is set from dp on each show, and height wraps the rows. The offsets from
 * setOff are applied to the drop-down and are 0 until set. Clicks go to a listener set by the
 * caller, with positions in the same order as the items.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.PopupItemInfo;

import java.util.List;

/**
 * "More" menu of icon-and-name rows dropped under the title bar. setOff gives the drop-down
 * offsets; a large x offset pushes the menu against the right edge of the screen.
 */
public class WechatPopupWindow extends PopupWindow {

    private final Context context;
    private final ListView listView;
    private int xOff;
    private int yOff;

    public WechatPopupWindow(Context context, final List<PopupItemInfo> items) {
        super(context);
        this.context = context;
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Row ids are the positions, so a click listener receives the same value as id and
                // position.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled, and a reused row keeps its old icon and visibility, so both
                // branches below set them again.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.view_wechat_popup_item, parent, false);
                }
                PopupItemInfo item = items.get(position);
                ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_wechat_popup_icon);
                // An ID of 0 means no icon resource, and the icon is set to GONE so it takes no
                // space.
                if (item.getID() != 0) {
                    ivIcon.setImageResource(item.getID());
                    ivIcon.setVisibility(View.VISIBLE);
                } else {
                    ivIcon.setVisibility(View.GONE);
                }
                ((TextView) convertView.findViewById(R.id.tv_wechat_popup_name)).setText(item.getName());
                return convertView;
            }
        });
        setContentView(listView);
        // Width is not set here; show sets it each time.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setOff(int xOff, int yOff) {
        this.xOff = xOff;
        this.yOff = yOff;
    }

    public void show(View anchor, int widthDp) {
        // A widthDp of 120 at density 2 gives 240px. It is set before showAsDropDown so the
        // drop-down uses it.
        setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp,
                context.getResources().getDisplayMetrics()));
        showAsDropDown(anchor, xOff, yOff);
    }
}
