/*
 * Subclasses supply the adapter, the title text and the two load actions. initView looks up both
 * views and attaches the adapter and title, and eventOnClick registers this screen as the three
 * listeners. The swipe callbacks then forward onRefresh and onLoad to the abstract hooks.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.view.TitleBar;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

/**
 * A screen built around one paged list: the layout holds a SwipeRefreshLayout (id_swipe_ly) with a
 * ListView (listView). Pull down calls onMyRefresh, pull up calls onLoadMore, a row tap calls
 * onItemClick; checkoutRefreshIsOver ends the spinner.
 */
public abstract class ABBaseRefreshActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

    protected ABBaseAdapter listAdapter;
    protected SwipeRefreshLayout mSwipeLayout;
    protected ListView listView;

    /**
     * Called from initView, and the returned adapter is kept in listAdapter as well as being set
     * on the list.
     */
    public abstract ABBaseAdapter getListAdapter();

    public abstract String getTitleString();

    public abstract void onMyRefresh();

    public abstract void onLoadMore();

    @Override
    protected void initView() {
        mSwipeLayout = getViewById(R.id.id_swipe_ly);
        listView = getViewById(R.id.listView);
        listAdapter = getListAdapter();
        listView.setAdapter(listAdapter);
        // The title bar is looked up by titleBar first and then by title_bar from the other R
        // class. When neither lookup yields a TitleBar (including null), the title is simply not
        // set and no error is raised.
        View bar = findViewById(R.id.titleBar);
        if (!(bar instanceof TitleBar)) {
            bar = findViewById(com.albeza.albeza_shop_asbplus.R.id.title_bar);
        }
        if (bar instanceof TitleBar) {
            ((TitleBar) bar).setTitleText(getTitleString());
        }
    }

    @Override
    protected void eventOnClick() {
        // This depends on initView having run first, because mSwipeLayout and listView are
        // assigned only there and would otherwise throw NullPointerException.
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onRefresh() {
        onMyRefresh();
    }

    @Override
    public void onLoad() {
        onLoadMore();
    }

    /**
     * Each indicator is checked before it is cleared, so it is valid to call this after either
     * kind of load, or when neither is showing.
     */
    public void checkoutRefreshIsOver() {
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        }
        if (mSwipeLayout.isLoading()) {
            mSwipeLayout.setLoading(false);
        }
    }
}
