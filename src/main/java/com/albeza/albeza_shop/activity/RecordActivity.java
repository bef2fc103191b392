package com.albeza.albeza_shop.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.fragment.BaseFragment;
import com.albeza.albeza_shop.fragment.RecordFragment;
import com.albeza.albeza_shop.fragment.RecordGetFragment;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.SimpleViewPagerIndicator;
import com.albeza.albeza_shop_asbplus.R;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;

/**
 * Hosts two record tabs, RecordFragment and RecordGetFragment, in a ViewPager linked to a title
 * indicator. On restore it reuses fragments already held by the fragment manager. The title bar's
 * second right button opens RecordDateActivity for the current tab. Its OK result is handed to
 * whichever fragment is showing when it returns. Page selection notifies the second fragment
 * through onShow, and onDestroy cancels the record-related network requests by their URL tags.
 */
public class RecordActivity extends BaseActivity implements View.OnClickListener{
    private TitleBar titleBar;
    private TextView rightTv,rightSecondTv;
    private SimpleViewPagerIndicator mIndicator;
    private ViewPager mViewPager;
    /**
     * The title count sets both the fragment array size and the adapter's page count; slot indexes
     * line up with these titles.
     */
    private String[] mTitles = {"收款记录", "到账记录"};
    private BaseFragment[] mFragments = new BaseFragment[mTitles.length];
    private FragmentPagerAdapter mAdapter;

    private RelativeLayout beginTimeRl,endTimeRl;
    private PopupWindow popupWindow;
    private TextView begintimeTv, endTimeTv;

    private Context mContext;
    private static final int SHOW_DATAPICK = 0;
    private static final int DATE_DIALOG_ID = 1;

    @Override
    protected int getLayoutId() {
        return com.albeza.albeza_shop.R.layout.activity_record;
    }

    @Override
    protected void initView() {
        mContext = this;
        titleBar = getViewById(R.id.title_bar);
        rightTv = getViewById(com.albeza.albeza_shop.R.id.tv_right);
        rightSecondTv = getViewById(com.albeza.albeza_shop.R.id.tv_rightsecond);

        // The first right item is hidden and the second shows the query drawable; rightSecondTv is
        // the view wired to open the search screen.
        titleBar.setShowRight(View.GONE);
        titleBar.setShowSecondRight(true);
        titleBar.setRightSecondResource(com.albeza.albeza_shop.R.drawable.record_query_bg);

        mIndicator = getViewById(com.albeza.albeza_shop.R.id.books_tabs);
        mViewPager = getViewById(com.albeza.albeza_shop.R.id.books_pager);

        // Fixed slots: 0 is always a RecordFragment and 1 a RecordGetFragment, which
        // onPageSelected and the adapter rely on.
        mFragments[0] = new RecordFragment();
        mFragments[1] = new RecordGetFragment();
        // After a restore the pager shows the restored fragments, so they take the slots.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RecordFragment) {
                mFragments[0] = (BaseFragment) fragment;
            } else if (fragment instanceof RecordGetFragment) {
                mFragments[1] = (BaseFragment) fragment;
            }
        }

    }

    @Override
    protected void eventOnClick() {
        rightSecondTv.setOnClickListener(this);

        //初始化FragmentPagerAdapater
        mIndicator.setTitles(mTitles);
        // getItem returns the stored instances. FragmentPagerAdapter calls it only when the
        // manager does not already hold the page's fragment.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mTitles.length;
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }
        };
        mViewPager.setAdapter(mAdapter);
        // The indicator starts on page 0, the collection-record tab.
        mIndicator.setViewPager(mViewPager,0);
        mIndicator.setOnPageChangeListener(new SimpleViewPagerIndicator.PageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With two titles, any page other than 0 is page 1. The cast depends on slot 1
                // holding a RecordGetFragment.
                if(position!=0){
                    ((RecordGetFragment)mFragments[1]).onShow();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.albeza.albeza_shop.R.id.tv_rightsecond) {
            /** 进入交易搜索页面 */
            Intent itd = new Intent(mContext, RecordDateActivity.class);
            // The current page index is sent as "tag" so the search screen knows which tab it
            // serves. Request code 107 must match the check in onActivityResult.
            itd.putExtra("tag", mViewPager.getCurrentItem());
            startActivityForResult(itd, 107);
            overridePendingTransition(com.albeza.albeza_shop.R.anim.activity_top_in, com.albeza.albeza_shop.R.anim.activity_top_out);
        }
    }

    /**
     * 搜索记录返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(getClass().getName() + "--onActivityResult");
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 107: {
                        // Only RESULT_OK for request 107 is forwarded, and it goes to the fragment
                        // on the page shown when the result arrives.
                        mAdapter.getItem(mViewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
                        break;
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with each record, detail and settlement URL after the
        // activity is destroyed.
        OkHttpClientManager.cancel(ApiUtil.selectCollectionRecord_url);
        OkHttpClientManager.cancel(ApiUtil.selectCollectionRecordByParam_url);
        OkHttpClientManager.cancel(ApiUtil.selectCollectionRecordDetail_url);
        OkHttpClientManager.cancel(ApiUtil.selectQuerySettle_url);
        OkHttpClientManager.cancel(ApiUtil.selectQuerySettledDetail_url);
    }

}
