/*
 * Hosts two tab fragments in R.id.home_container. Switching hides the other fragment and shows the
 * chosen one, adding it on first use. On start, fragments the FragmentManager restored under their
 * tags are reused, the home tab opens, and two requests go out. The announcement reply is filtered
 * through isRead and the unread rest shown in a dialog; the notice reply's total is stored in
 * preferences. A local ACTION_TAB_INDEX broadcast and every new intent bring the home tab to the
 * front.
 */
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
import com.albeza.albeza_shop.dialog.PublicMsgDialog;
import com.albeza.albeza_shop.fragment.MyFragment;
import com.albeza.albeza_shop.fragment.ShopFragment2;
import com.albeza.albeza_shop.model.MerMessage;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.Constans;
import com.albeza.albeza_shop.utils.DateUtils;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Main screen after login: the home tab (ShopFragment2) and the "我的" tab (MyFragment). The
 * announcements not read yet (as PublicMsgDialog records them) are shown once it opens, and the
 * number of notices is kept as "key_totalelenments_last"+phone for MyFragment's unread hint.
 * The exit_app broadcast is handled by BaseActivity.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Action of the local broadcast that forces the home tab. The receiver ignores the intent's
     * extras.
     */
    public static final String ACTION_TAB_INDEX = "com.albeza.albeza_shop.activity.HomeActivity_tab_index";

    /**
     * tags[i], fragments[i] and tabs[i] share one index: 0 is home and 1 is my.
     */
    private final String[] tags = {Constans.SHOP_FRAGMENT, Constans.MY_FRAGMENT};
    /**
     * Each slot stays null until its tab is first shown, unless the FragmentManager restored that
     * fragment under its tag.
     */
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
            // After a recreation the FragmentManager still holds the old fragments. Finding them
            // by tag here keeps switchTab from adding a second copy.
            fragments[i] = fm.findFragmentByTag(tags[i]);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(tabReceiver, new IntentFilter(ACTION_TAB_INDEX));
        switchTab(0);
        reqAnnouncements();
        reqNoticeCount();
    }

    @Override
    protected void eventOnClick() {
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Any click other than on the my tab selects home.
        switchTab(v.getId() == R.id.tv_tab_my ? 1 : 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the newest intent. The tab is reset to home whatever
        // extras that intent carries.
        setIntent(intent);
        switchTab(0);
    }

    private void switchTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Every fragment except the target is hidden before the target is shown, so one tab is
        // visible at a time.
        for (int i = 0; i < fragments.length; i++) {
            if (i != index && fragments[i] != null) {
                ft.hide(fragments[i]);
            }
        }
        // On first use the fragment is added with its tag, which the lookup in initView relies on
        // after a recreation.
        if (fragments[index] == null) {
            fragments[index] = index == 0 ? new ShopFragment2() : new MyFragment();
            ft.add(R.id.home_container, fragments[index], tags[index]);
        } else {
            ft.show(fragments[index]);
        }
        // commitAllowingStateLoss lets the switch go through even after state has been saved, for
        // example when the broadcast arrives while this screen is stopped. That change may then be
        // lost on restore.
        ft.commitAllowingStateLoss();
        for (int i = 0; i < tabs.length; i++) {
            // The selected tab's text is dark blue and the other is gray.
            tabs[i].setTextColor(getResColor(i == index ? android.R.color.holo_blue_dark : android.R.color.darker_gray));
        }
    }

    private void reqAnnouncements() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("p", "1");
        OkHttpClientManager.postAsyn(ApiUtil.mer_loginpopup_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.d("HomeActivity", "announcements: " + e);
            }

            @Override
            public void onResponse(String response) {
                try {
                    MerMessage message = new Gson().fromJson(response, MerMessage.class);
                    // No dialog is shown if the activity is finishing, the header reports failure,
                    // or there is no body. A null content list throws in the loop below and is
                    // only logged.
                    if (isFinishing() || !message.getHeader().getSucceed() || message.getBody() == null) {
                        return;
                    }
                    List<MerMessage.Content> unread = new ArrayList<>();
                    for (MerMessage.Content content : message.getBody().getContent()) {
                        if (!isRead(content)) {
                            unread.add(content);
                        }
                    }
                    // The dialog receives only announcements not yet read; when all have been
                    // read, nothing appears.
                    if (!unread.isEmpty()) {
                        new PublicMsgDialog(HomeActivity.this, unread).show();
                    }
                } catch (Exception e) {
                    LogUtils.d("HomeActivity", "announcements: " + e);
                }
            }
        }, ApiUtil.mer_loginpopup_url);
    }

    private void reqNoticeCount() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("p", "1");
        OkHttpClientManager.postAsyn(ApiUtil.mer_message_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.d("HomeActivity", "notices: " + e);
            }

            @Override
            public void onResponse(String response) {
                try {
                    MerMessage message = new Gson().fromJson(response, MerMessage.class);
                    if (message.getHeader().getSucceed()) {
                        // The key includes the phone number, so each account keeps its own count.
                        // A failed reply leaves the stored value unchanged.
                        PreferenceUtils.saveParam("key_totalelenments_last" + UserData.getUserDataInSP().getPhone(),
                                message.getBody().getTotalElements());
                    }
                } catch (Exception e) {
                    LogUtils.d("HomeActivity", "notices: " + e);
                }
            }
        });
    }

    /** Listed in "pub_msg"+phone, or of show_status "2" and listed in "pub_oneday_msg"+phone for today. */
    private boolean isRead(MerMessage.Content content) throws JSONException {
        // Throws JSONException out to onResponse's catch, so an unparsable stored list suppresses
        // the whole dialog.
        String phone = UserData.getUserDataInSP().getPhone();
        // pub_msg holds ids each followed by "|". The leading "|" lets the first id match, and
        // searching for "|id|" keeps an id from matching inside a longer one. For example, the
        // stored value "12|7|" becomes "|12|7|", which contains "|7|" but not "|2|".
        if (("|" + PreferenceUtils.getStringParam("pub_msg" + phone, "")).contains("|" + content.getNt_id() + "|")) {
            return true;
        }
        // Only show_status "2" is checked against the per-day list. Other statuses count as read
        // only through pub_msg.
        if ("2".equals(content.getShow_status())) {
            // The stored value is a JSON array of objects with id and validDate. It defaults to
            // "[]" when nothing has been stored.
            JSONArray shown = new JSONArray(PreferenceUtils.getStringParam("pub_oneday_msg" + phone, "[]"));
            String today = DateUtils.getCurDateStr(DateUtils.FORMAT_YMD);
            for (int i = 0; i < shown.length(); i++) {
                JSONObject item = shown.getJSONObject(i);
                // An entry counts only if its validDate equals today in DateUtils.FORMAT_YMD, so
                // the same announcement shows again on a later day.
                if (content.getNt_id().equals(item.optString("id")) && today.equals(item.optString("validDate"))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Cancels the announcement request by its URL tag and unregisters the tab receiver
        // registered in initView.
        OkHttpClientManager.cancel(ApiUtil.mer_loginpopup_url);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tabReceiver);
        super.onDestroy();
    }
}
