/*
 * Parses an industry list reply once, in the constructor, into three lists that share one index
 * per industry: names, codes, and each industry's merchant rows. Two wheels of equal width show
 * them side by side. Turning the left wheel refills the right one from the matching merchant list,
 * starting again at its first row. The getters read both wheels' current positions, so they
 * describe what is on screen. A malformed reply is logged, and whatever was read before the error
 * is kept.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.albeza.shop_library.log.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Two wheels built from the industryMcc/getList reply: the industry on the left, its merchant
 * categories on the right. Reply shape:
 * {"header":{...},"body":[{"induMcc","induName","merList":[{"merMcc","merName"}]}]}
 */
public class InduPicker extends LinearLayout {

    private final List<String> induNames = new ArrayList<>();
    private final List<String> induMccs = new ArrayList<>();
    private final List<List<String[]>> merLists = new ArrayList<>();
    private final NumberPicker induPicker;
    private final NumberPicker merPicker;

    public InduPicker(Context context, String json) {
        super(context);
        setOrientation(HORIZONTAL);
        // parse must run before fill, because fill reads induNames and fillMerPicker reads
        // merLists.
        parse(json);
        induPicker = newPicker(context);
        merPicker = newPicker(context);
        addView(induPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(merPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        fill(induPicker, induNames);
        // The right wheel starts with the first industry's merchants, matching the left wheel's
        // initial value of 0.
        fillMerPicker(0);
        induPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillMerPicker(newVal);
            }
        });
    }

    private void parse(String json) {
        try {
            JSONArray body = new JSONObject(json).getJSONArray("body");
            for (int i = 0; i < body.length(); i++) {
                JSONObject indu = body.getJSONObject(i);
                induNames.add(indu.optString("induName"));
                induMccs.add(indu.optString("induMcc"));
                List<String[]> mers = new ArrayList<>();
                JSONArray merArray = indu.optJSONArray("merList");
                if (merArray != null) {
                    for (int j = 0; j < merArray.length(); j++) {
                        JSONObject mer = merArray.getJSONObject(j);
                        // Each merchant is stored as {name, code}. fillMerPicker reads index 0 and
                        // getMerMcc reads index 1, and a missing key becomes "" through optString.
                        mers.add(new String[]{mer.optString("merName"), mer.optString("merMcc")});
                    }
                }
                // This is added even when merList is absent, so merLists stays aligned by index
                // with induNames and induMccs.
                merLists.add(mers);
            }
        } catch (JSONException e) {
            LogUtils.d("InduPicker", "industry json error: " + e.getMessage());
        }
    }

    private NumberPicker newPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        return picker;
    }

    private void fill(NumberPicker picker, List<String> values) {
        // Clearing the labels first lets the range shrink or grow without NumberPicker checking
        // the old label array against the new bounds.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setValue(0);
        // An empty list still gets the range 0..0 with one blank label: 0 names gives a max of 0,
        // shown as "".
        picker.setMaxValue(Math.max(values.size() - 1, 0));
        picker.setDisplayedValues(values.isEmpty() ? new String[]{""} : values.toArray(new String[0]));
    }

    private void fillMerPicker(int induIndex) {
        List<String> names = new ArrayList<>();
        for (String[] mer : currentMers(induIndex)) {
            names.add(mer[0]);
        }
        fill(merPicker, names);
    }

    private List<String[]> currentMers(int induIndex) {
        // This covers an index with no merchant list, including an empty reply where the wheel
        // still sits on 0.
        if (induIndex < 0 || induIndex >= merLists.size()) {
            return new ArrayList<>();
        }
        return merLists.get(induIndex);
    }

    private String[] selectedMer() {
        List<String[]> mers = currentMers(induPicker.getValue());
        // With no merchants the wheel shows one blank row, so both the name and the code come back
        // as "".
        if (mers.isEmpty()) {
            return new String[]{"", ""};
        }
        return mers.get(merPicker.getValue());
    }

    public String getmerName() {
        return selectedMer()[0];
    }

    public String getMerMcc() {
        return selectedMer()[1];
    }

    public String getInduMcc() {
        int index = induPicker.getValue();
        if (index < 0 || index >= induMccs.size()) {
            return "";
        }
        return induMccs.get(index);
    }
}
