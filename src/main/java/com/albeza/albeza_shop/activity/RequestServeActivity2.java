/*
 * Lists the merchant's service products that match a terminal code, which the user enters by
 * typing or by scanning. A keyboard search or a scan result stores the code in scanContent and
 * calls reSetListAdatper, which empties the adapter, sets currPage back to 1 and calls reqProduct.
 * reqProduct posts the code, merchant data and page number. Its callback then replaces or appends
 * adapter rows and advances currPage, or shows the not-found panel. Pulling the list down calls
 * onMyRefresh, which fetches the next page until the server marks the last one. Scanning first
 * passes a permission check (request 100) and then the capture screen (request 101).
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.box.alipay.PayManger;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.CollectServeAdapter;
import com.albeza.albeza_shop.model.ContentBean;
import com.albeza.albeza_shop.model.ServerApplyInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CheckPermissionUtil;
import com.albeza.albeza_shop.utils.Constans;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestServeActivity2 extends ABBaseRefreshActivity implements View.OnClickListener {
    /**
     * Set from the server's isLastPage flag on each successful response. Once true, onMyRefresh
     * stops requesting and only ends the pull.
     */
    boolean lastPage = false;
    /**
     * Sent as p. It is reset to 1 for a new search and incremented only after a page that brought
     * rows, so it names the next page to fetch.
     */
    int currPage = 1;

    private String ksn = "";
    private List<ContentBean> contentBeans;
    private View noConnectRl;
    /**
     * Kept so onDestroy can tell whether the static CheckPermissionUtil.listener is still the one
     * this screen installed.
     */
    private CheckPermissionUtil.onPermissionListener permissionListener;
    private TextView tipsTv;
    private Drawable noConnectDraw, notFoundDraw;
    private PayManger payManger;
    private ArrayList<String> mList;
    private Spinner mSpinner;
    private EditText scanTxt;
    private ImageView btnBindScan;
    /**
     * The code last typed or scanned. It is sent as sn with every page request and copied into
     * each returned row.
     */
    private String scanContent = "";
    private LinearLayout layoutDevice, layoutScan;
    private static final String[] PERMISSIONS = { // 读取文件权限 写入文件权限 摄像机权限
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};// 要申请的权限
    /**
     * Sent as bpType in every request; nothing shown here changes it from 0.
     */
    private String bpType="0";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_request_serve2;
    }


    @Override
    protected void initView() {
        super.initView();

        scanTxt=(EditText)getViewById(R.id.lrt_into_code);
        btnBindScan=(ImageView)getViewById(R.id.btn_scan_code);

        layoutDevice = (LinearLayout) getViewById(R.id.ll_device_apply);
        layoutScan = (LinearLayout) getViewById(R.id.ll_code_apply);
        noConnectRl = getViewById(R.id.rl_no_connect);
        tipsTv = (TextView) getViewById(R.id.tv_failed_tips);
        mList = new ArrayList<>();

        noConnectDraw = getResDrawable(R.drawable.default_one);// 未绑定设备默认显示提示图标
        // setCompoundDrawables draws nothing for a drawable without bounds, so each icon is sized
        // once here to its minimum size.
        noConnectDraw.setBounds(0, 0, noConnectDraw.getMinimumWidth(), noConnectDraw.getMinimumHeight());
        notFoundDraw = getResDrawable(R.drawable.not_found_img);// 未搜索到设备
        notFoundDraw.setBounds(0, 0, notFoundDraw.getMinimumWidth(), notFoundDraw.getMinimumHeight());
        if (!TextUtils.isEmpty(ksn)) {
            reSetListAdatper();
        }
    }

    private void setData() {
        mList.add("全部");
        mList.add("个体商户");
        mList.add("实体商户");
    }



    @Override
    protected void eventOnClick() {
        super.eventOnClick();


        scanTxt.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // With only pull-from-start enabled, the downward pull is the gesture that loads further
        // pages, through onMyRefresh.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);

        scanTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires for the keyboard's search action or an Enter key event. An empty box still
                // sets scanContent to empty, but it only shows a toast and does not reload.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    scanContent = scanTxt.getText().toString();
                    if (TextUtils.isEmpty(scanContent)) {
                        showToast("请输入机具信息");
                        return false;
                    }
                    reSetListAdatper();
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });

        btnBindScan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setPermission();
            }
        });
    }

    private void setPermission() {
        try {
            // The listener goes into a static field of CheckPermissionUtil that other screens
            // share. It must be set before checkPermission so the outcome of request 100 can reach
            // it. On success the capture screen opens with request 101.
            CheckPermissionUtil.listener = permissionListener = new CheckPermissionUtil.onPermissionListener() {

                @Override
                public void onSuccess() {
                    Intent intent = new Intent(mContext, CaptureActivity.class);
                    startActivityForResult(intent, 101);
                }

                @Override
                public void onFailure() {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                }
            };
            String[] permissions = PERMISSIONS;
            CheckPermissionUtil.checkPermission(this, permissions, null, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reSetListAdatper() {
        // Order matters: rows are cleared and the page is reset before the request, so the first
        // response starts a fresh list for the new code.
        listAdapter.removeAll();
        currPage = 1;
        reqProduct();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results that carry no Intent are ignored for every request code, since reading extras
        // from null would throw.
        if(data==null)
        {
            return;
        }


        if(requestCode==101)
        {
            // The capture screen returns the decoded text under codedContent. That text replaces
            // both the box text and the search code before the reload.
            scanContent = data.getStringExtra("codedContent");
            scanTxt.setText(scanContent);
            if (!TextUtils.isEmpty(scanContent)) {
                reSetListAdatper();
            } else {
                showToast("返回内容为空");
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // Hands the grant results to CheckPermissionUtil, which holds the listener installed
            // in setPermission.
            CheckPermissionUtil.verifyPermissions(grantResults);
        }
    }



    private void reqProduct() {
       // Starts from the shared base parameters and adds the stored merchant number and phone, the
       // search code, the type and the page. For example, a pull after page 1 has loaded sends
       // p=2.
       Map<String,String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("mobilephone", UserData.getUserDataInSP().getPhone());
        params.put("sn", scanContent);
        params.put("bpType", bpType);
        params.put("p", currPage+"");
        showProgressDialog();
        // The trailing URL argument is the tag that onDestroy passes to cancel.
        OkHttpClientManager.postAsyn(ApiUtil.server_getMerProduct_url, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        // Both callbacks close the dialog and end the pull before anything else,
                        // so a failed page does not leave the spinner running.
                        checkoutRefreshIsOver();
                        showToast(getString(R.string.network_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("reqServerDetail : onResponse = " + response);
                        dismissProgressDialog();
                        checkoutRefreshIsOver();
                        try {
                            ServerApplyInfo serverInfo = new Gson().fromJson(response, ServerApplyInfo.class);
                            if (!serverInfo.getHeader().isSucceed()) {
                                showToast(serverInfo.getHeader().getErrMsg());
                                if (!TextUtils.isEmpty(ksn)) {
                                    showNotFound();
                                }
                            } else {
                                contentBeans = serverInfo.getBody().getRes().getContent();
                                /****
                                 * 下面是获取一页数据的逻辑
                                 * */
                                lastPage = serverInfo.getBody().getRes().isLastPage();
                                // The server's isFirstPage flag, not currPage, decides whether
                                // rows are replaced or appended. An empty first page shows
                                // not-found at once. An empty later page does so only when the
                                // list holds no rows.
                                if (serverInfo.getBody().getRes().isFirstPage()) {// 如果是第一页，就直接设置
                                    if (contentBeans != null && contentBeans.size() == 0) {// 如果获取到的内容为空，直接展示无内容
                                        showNotFound();
                                    } else {
                                        for (ContentBean c : contentBeans) {
                                            // Each row is stamped with the code it was found under
                                            // before it reaches the adapter.
                                            c.setLocalScanCode(scanContent);
                                        }
                                        listAdapter.setList(contentBeans);
                                        // Advanced only when rows arrived, so after an empty page
                                        // the same page is requested on the next pull unless the
                                        // server marked it last.
                                        currPage++;
                                        mSwipeLayout.setVisibility(View.VISIBLE);
                                        noConnectRl.setVisibility(View.GONE);
                                    }
                                } else {// 不是第一页，就追加数据，数据为空且列表也为空时展示无内容
                                    if (contentBeans != null && contentBeans.size() == 0) {
                                        if (listAdapter.getCount() == 0) {
                                            showNotFound();
                                        }
                                    } else {
                                        for (ContentBean c : contentBeans) {
                                            c.setLocalScanCode(scanContent);
                                        }
                                        listAdapter.addAll(contentBeans);
                                        currPage++;
                                        mSwipeLayout.setVisibility(View.VISIBLE);
                                        noConnectRl.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any failure while parsing or reading the response ends here with the
                            // generic data-error toast.
                            showToast(getString(R.string.exception_getdata));
                        }
                    }
                },ApiUtil.server_getMerProduct_url);

    }

    /**
     * Swaps the list for the empty-state panel and shows the not-found icon whose bounds were set
     * in initView.
     */
    public void showNotFound() {
        mSwipeLayout.setVisibility(View.GONE);
        noConnectRl.setVisibility(View.VISIBLE);
        tipsTv.setCompoundDrawables(null, notFoundDraw, null, null);
        tipsTv.setText(getString(R.string.service_not_found));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public ABBaseAdapter getListAdapter() {
        // Supplies the adapter for the inherited list, in CollectServeAdapter's REQUEST_SERVE
        // mode.
        return new CollectServeAdapter(RequestServeActivity2.this, Constans.REQUEST_SERVE);
    }

    @Override
    public String getTitleString() {
        return getResources().getString(R.string.serve_request);
    }


    @Override
    public void onMyRefresh() {
        // Acts as the next-page loader: it requests currPage while more pages exist and otherwise
        // just ends the pull.
        if (lastPage) {
            checkoutRefreshIsOver();
        } else {
            reqProduct();
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the row's link in WebViewActivity with the row's bp_name as the title. The
        // inherited bundle field is replaced on each click.
        ContentBean item = (ContentBean) listAdapter.getItem(position);
        bundle = new Bundle();
        bundle.putString("url", item.getLink());
        bundle.putString("title", item.getBp_name());
        ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, -1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener field is static and may since have been set by another screen, so it is
        // cleared only if it is still this one.
        if (CheckPermissionUtil.listener == permissionListener) {
            CheckPermissionUtil.listener = null;
        }
        // Cancels any page request still pending under the tag given to postAsyn.
        OkHttpClientManager.cancel(ApiUtil.server_getMerProduct_url);

    }
}
