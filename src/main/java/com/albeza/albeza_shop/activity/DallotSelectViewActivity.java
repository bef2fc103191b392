/*
 * Builds a single-choice list from the search parameters passed in and returns the entry that was
 * tapped. names and values are parallel lists filled in the same order, so one list position
 * indexes both. Position 0 is always "全部", whose value is empty.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.SelectSearchParamsRsBean;
import com.albeza.shop_library.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one value of a DallotActivity filter ("select_search_params" under "select_title");
 * returns sys_Name, sys_Value and select_title. "全部" clears the filter.
 */
public class DallotSelectViewActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Display names; index i here matches index i in values.
     */
    private final List<String> names = new ArrayList<>();
    private final List<String> values = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dallot_select_view;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initView() {
        TitleBar titleBar = getViewById(R.id.title_bar);
        titleBar.setTitleText(bundle.getString("select_title"));
        // Added before the parameters, so "全部" is position 0 and its empty value means no filter.
        names.add("全部");
        values.add("");
        List<SelectSearchParamsRsBean.BodyBean.SelectSearchBean> params =
                (List<SelectSearchParamsRsBean.BodyBean.SelectSearchBean>) bundle.getSerializable("select_search_params");
        // Without a parameter list, only the "全部" entry is shown.
        if (params != null) {
            for (SelectSearchParamsRsBean.BodyBean.SelectSearchBean bean : params) {
                names.add(bean.getSys_name());
                values.add(bean.getSys_value());
            }
        }
        ListView listView = getViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void eventOnClick() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("sys_Name", names.get(position));
        intent.putExtra("sys_Value", values.get(position));
        // select_title is echoed back so the caller can tell which filter the chosen value belongs
        // to.
        intent.putExtra("select_title", bundle.getString("select_title"));
        setResult(RESULT_OK, intent);
        finish();
    }
}
