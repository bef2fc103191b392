/*
 * Binds QuickFeeAdapter to a horizontal RecyclerView inside a started ConnectDeviceActivity, using
 * three rates parsed from JSON. The adapter only reports clicks to its listener. The listener here
 * does what a host would: it marks the position as selected and notifies the adapter. The
 * assertions check the rate text and the colors: white for the selected item and gray_text_color_7
 * for the others.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.albeza.albeza_shop.AppTest;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ConnectDeviceActivity;
import com.albeza.albeza_shop.model.QuickFeeChoseInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class QuickFeeAdapterTest extends AppTest {

    /**
     * RecyclerView creates child views only during layout. An exact 320 by 100 measure followed by
     * layout is wide enough for all three items, and it must run again after notifyDataSetChanged
     * for the items to be rebound.
     */
    private static void lay(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 100);
    }

    @Test
    public void ratesShowWithTheChosenOneHighlightedAndReportClicks() {
        ConnectDeviceActivity host = start(ConnectDeviceActivity.class, new Intent());
        List<QuickFeeChoseInfo.BodyBean> rates = new Gson().fromJson(
                "[{\"rateName\":\"0.38%+3元\"},{\"rateName\":\"0.55%\"},{\"rateName\":\"0.60%\"}]",
                new TypeToken<ArrayList<QuickFeeChoseInfo.BodyBean>>() { }.getType());
        QuickFeeAdapter adapter = new QuickFeeAdapter(host);
        adapter.setList(rates);
        // A one-element array lets the anonymous listener record the clicked position.
        int[] clicked = {-1};
        adapter.setOnRecyclerViewListener(new QuickFeeAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                clicked[0] = position;
                adapter.setSelectItem(position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(int position) {
            }
        });
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        host.setContentView(list);
        lay(list);

        assertEquals(3, list.getChildCount());
        TextView first = list.getChildAt(0).findViewById(R.id.tv_name);
        assertEquals("0.38%+3元", first.getText().toString());
        // Before any click the first item is already white, so position 0 is the default
        // selection.
        assertEquals(Color.WHITE, first.getCurrentTextColor());

        list.getChildAt(2).performClick();
        lay(list);
        assertEquals(2, clicked[0]);
        assertEquals(Color.WHITE, ((TextView) list.getChildAt(2).findViewById(R.id.tv_name)).getCurrentTextColor());
        // After position 2 is selected, position 0 falls back to the gray color.
        assertEquals(host.getResources().getColor(R.color.gray_text_color_7),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getCurrentTextColor());
    }
}
