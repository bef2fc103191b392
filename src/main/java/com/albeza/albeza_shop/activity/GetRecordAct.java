/*
 * Shows the merchant's records in a list that loads one server page at a time and extends on
 * pull-up. selectCollectionRecord posts the merchant number and currPage, turns each page's
 * effective and invalid arrays into GiveMoney items typed 0 and 1, and hands them to
 * RebateAdapter, clearing it first when page 1 is fetched. currPage and lastPage are shared by
 * refresh, load-more and the request callbacks: load-more bumps the page, any failure rolls it
 * back, and the server's total_page sets lastPage. Tapping an item opens RebateInfoActivity with
 * that item, and an empty-state panel appears whenever the adapter holds nothing.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.RebateAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.GiveMoney;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRecordAct extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshLayout.OnLoadListener,AdapterView.OnItemClickListener

{


    Button btn_buy;//空布局按钮

    protected SwipeRefreshLayout mSwipeLayout;
    LinearLayout ll_empty;
    protected ListView listView;
    private RebateAdapter rebateAdapter;
    private TitleBar title_bar;
    /**
     * 1-based page of the latest request; raised before a load-more request and lowered again if
     * it fails.
     */
    private int currPage = 1;
        /**
         * Set once a response's total_page is not above currPage; after that, load-more only shows
         * a toast.
         */
        boolean lastPage=false;
    TextView tv_empty_text;
    ImageView iv_empty_icon;


    @Override
    protected void initView() {
        rebateAdapter = new RebateAdapter(mContext);
        mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.id_swipe_ly);
        ll_empty = (LinearLayout) getViewById(R.id.ll_empty);
        tv_empty_text = (TextView) getViewById(R.id.tv_empty_text);
        iv_empty_icon = (ImageView) getViewById(R.id.iv_empty_icon);
        btn_buy = (Button) getViewById(R.id.btn_buy);



        listView = (ListView) getViewById(R.id.listView);
        listView.setAdapter(rebateAdapter);
         title_bar = (TitleBar) getViewById(com.albeza.albeza_shop_asbplus.R.id.title_bar);
        title_bar.setTitleText("获取记录");

    }

    @Override
    protected void eventOnClick() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // 上拉加载更多
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        // 下拉加载是否充满屏幕
        mSwipeLayout.setLoadNoFull(false);
        listView.setOnItemClickListener(this);

        // The first page is requested once the listeners are set; the empty panel is then given
        // this screen's text and icon, and its button just closes the activity.
        selectCollectionRecord();
        tv_empty_text.setText("您还没有获取记录，可购买获得");
        btn_buy.setVisibility(View.VISIBLE);
        iv_empty_icon.setImageResource(R.mipmap.icon_czq_img);
        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The tapped GiveMoney is passed as a Serializable under the key tag.
        GiveMoney giveMoney = (GiveMoney) parent.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("tag", giveMoney);
        goActivity(RebateInfoActivity.class,bundle);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.refresh_fragment_listview2;
    }

    @Override
    public void onRefresh() {
        onMyRefresh();
    }

    @Override
    public void onLoad() {
        onLoadMore();

    }
    public void onLoadMore() {
        // Stops the load spinner here because no request will run to stop it.
        if (lastPage) {
            showToast("已获取全部记录");
            checkoutRefreshIsOver();
            return;
        }
        // Advance before requesting; rollbackPage undoes this if the page fails.
        currPage += 1;
        selectCollectionRecord();
    }



    public void onMyRefresh() {
        // Refresh restarts at page 1 and forgets the end-of-list state; the page-1 response then
        // clears the adapter.
        currPage = 1;
        lastPage = false;
        selectCollectionRecord();
    }


    /**查询获取记录*/
    private void selectCollectionRecord() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        params.put("page", String.valueOf(currPage));

        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.get_rebate_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // On a network error the page is rolled back and the empty panel reflects whatever
                // the adapter already holds.
                checkoutRefreshIsOver();
                dismissProgressDialog();
                rollbackPage();
                showToast(getString(R.string.network_err));
                if (rebateAdapter.getCount()==0){
                    ll_empty.setVisibility(View.VISIBLE);
                }else {
                    ll_empty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    if (!jsonHeader.getHeader().getSucceed()) {
                        // A failure reported by the server rolls the page back so the next pull-up
                        // retries it; the empty panel is left as it was.
                        rollbackPage();
                        showToast(jsonHeader.getHeader().getErrMsg());
                        return;
                    }
                    JSONObject body = new JSONObject(response).getJSONObject("body");

                    // For example, with total_page 3, pages 1 and 2 leave lastPage false and page
                    // 3 sets it; total_page 0 marks page 1 as the last.
                    int total_page = body.getInt("total_page");
                    if (total_page <= currPage) {
                        lastPage = true;
                    }

                    // Page 1 replaces the list, so a refresh and the first load both start from an
                    // empty adapter.
                    if (currPage==1) {
                        rebateAdapter.clearALL();
                    }


                    List<GiveMoney> ef = new ArrayList<GiveMoney>();
                    List<GiveMoney> in = new ArrayList<GiveMoney>();
                    // Both arrays are required: getJSONArray throws if either key is missing,
                    // which lands in the catch below.
                    JSONArray effective = body.getJSONArray("effective");
                    JSONArray invalid = body.getJSONArray("invalid");



                    // Effective records become item type 0 and invalid ones type 1, with the same
                    // fields copied; any missing or mistyped field throws JSONException.
                    for (int i=0;i<effective.length();i++){
                        JSONObject o = effective.getJSONObject(i);
                        GiveMoney giveMoney = new GiveMoney();
                        giveMoney.setItemType(0);

                                giveMoney.setCid(o.getInt("cid"));
                                giveMoney.setBalance(o.getDouble("balance"));
                                giveMoney.setCancel_verification_code(o.getString("cancel_verification_code"));
                                giveMoney.setCoupon_code(o.getString("coupon_code"));
                                giveMoney.setCoupon_name(o.getString("coupon_name"));
                                giveMoney.setCreate_time(o.getString("create_time"));
                                giveMoney.setEnd_time(o.getString("end_time"));
                                giveMoney.setStart_time(o.getString("start_time"));
                                giveMoney.setRem(o.getDouble("rem"));
                                giveMoney.setFace_value(o.getDouble("face_value"));
                        ef.add(giveMoney);
                    }

                    for (int i=0;i<invalid.length();i++){
                        JSONObject o = invalid.getJSONObject(i);
                        GiveMoney giveMoney = new GiveMoney();
                        giveMoney.setItemType(1);

                        giveMoney.setCid(o.getInt("cid"));
                        giveMoney.setBalance(o.getDouble("balance"));
                        giveMoney.setCancel_verification_code(o.getString("cancel_verification_code"));
                        giveMoney.setCoupon_code(o.getString("coupon_code"));
                        giveMoney.setCoupon_name(o.getString("coupon_name"));
                        giveMoney.setEnd_time(o.getString("end_time"));
                        giveMoney.setStart_time(o.getString("start_time"));
                        giveMoney.setRem(o.getDouble("rem"));
                        giveMoney.setCreate_time(o.getString("create_time"));
                        giveMoney.setFace_value(o.getDouble("face_value"));
                        in.add(giveMoney);
                    }

                    rebateAdapter.addEf_List(ef);
                    rebateAdapter.addIn_List(in);
                    rebateAdapter.setAllList();
                    if (rebateAdapter.getCount()==0){
                        ll_empty.setVisibility(View.VISIBLE);
                    }else {
                        ll_empty.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    // A parse failure rolls the page back; lastPage may already have been set
                    // above and is reset only when currPage was above 1.
                    checkoutRefreshIsOver();
                    rollbackPage();

                    e.printStackTrace();
                    if (rebateAdapter.getCount()==0){
                        ll_empty.setVisibility(View.VISIBLE);
                    }else {
                        ll_empty.setVisibility(View.GONE);
                    }
                }

            }
        });

    }



    /**
     * Undoes a load-more increment so the failed page is requested again, and leaves page 1 as it
     * is. For example, if page 3 fails, currPage becomes 2 and lastPage false, and the next
     * pull-up asks for page 3 again.
     */
    private void rollbackPage() {
        if (currPage > 1) {
            currPage -= 1;
            lastPage = false;
        }
    }

    //结束刷新或加载状态
    public void checkoutRefreshIsOver() {
        // Refreshing takes precedence, and at most one indicator is switched off per call.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoading()) {
            mSwipeLayout.setLoading(false);
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests held under the get_rebate_url key.
        OkHttpClientManager.cancel(ApiUtil.get_rebate_url);
    }

}
