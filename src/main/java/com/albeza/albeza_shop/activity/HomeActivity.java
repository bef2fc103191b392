package com.albeza.albeza_shop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.fragment.MyFragment;
import com.albeza.albeza_shop.fragment.ShopFragment2;
import com.albeza.albeza_shop.utils.Constans;

/**
 * Main screen after login: the home tab (ShopFragment2) and the "我的" tab (MyFragment).
 * The exit_app broadcast is handled by BaseActivity.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    public static final String ACTION_TAB_INDEX = "com.albeza.albeza_shop.activity.HomeActivity_tab_index";

    private final String[] tags = {Constans.SHOP_FRAGMENT, Constans.MY_FRAGMENT};
    private final Fragment[] fragments = new Fragment[2];
    private TextView[] tabs;

    private final BroadcastReceiver tabReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switchTab(0);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        tabs = new TextView[]{getViewById(R.id.tv_tab_home), getViewById(R.id.tv_tab_my)};
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < tags.length; i++) {
            fragments[i] = fm.findFragmentByTag(tags[i]);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(tabReceiver, new IntentFilter(ACTION_TAB_INDEX));
        switchTab(0);
    }

    @Override
    protected void eventOnClick() {
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switchTab(v.getId() == R.id.tv_tab_my ? 1 : 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        switchTab(0);
    }

    private void switchTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i != index && fragments[i] != null) {
                ft.hide(fragments[i]);
            }
        }
        if (fragments[index] == null) {
            fragments[index] = index == 0 ? new ShopFragment2() : new MyFragment();
            ft.add(R.id.home_container, fragments[index], tags[index]);
        } else {
            ft.show(fragments[index]);
        }
        ft.commitAllowingStateLoss();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResColor(i == index ? android.R.color.holo_blue_dark : android.R.color.darker_gray));
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tabReceiver);
        super.onDestroy();
    }
}
