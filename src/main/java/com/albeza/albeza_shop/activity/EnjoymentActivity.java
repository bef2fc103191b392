/*
 * Shows a merchant's optional-service settings and keeps them in step with the server through
 * asynchronous POST calls. initView reads two extras from the launching Intent, shows or hides
 * rows, and starts the service status query and the advert load. When cached user data asks for
 * it, initView also opens a blocking agreement dialog. onStart then sets the per-transaction
 * checkbox from flags cached in UserData. Each click handler posts a request and changes the
 * button or checkbox only when the server answers, while failures revert the checkbox or show a
 * toast. The first advert request fills advert_link and title, and the later banner-link request
 * reads them.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.AdvertBannerRsBean;
import com.albeza.albeza_shop.model.AdvertLoginOrRegRsBean;
import com.albeza.albeza_shop.model.JesonRsBean;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ClickUtils;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.ImageLoaderUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.StringUtils;
import com.albeza.albeza_shop.utils.TimeUtils;
import com.albeza.albeza_shop.utils.Util;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * @Title: 享有 Activity
 */

public class EnjoymentActivity extends BaseActivity {

    /**
     * Log tag used only by the two advert requests; the other requests log without it.
     */
    private static final String TAG = "EnjoymentActivity";
    private TitleBar titleBar;
    private TextView tv_left_youxiang,tv_enjoyment_explan;
    private Button bt_isopen;//优享开通与取消按钮
    private CheckBox checkbox_open;
    private ImageView iv_left_youxiang;
    private RelativeLayout rl_sw_item,rl_mer_exclusive_item;
    //商户专享广告位
    private ImageView iv_mer_exclusive_advert;
    /**
     * Both stay null until setAdvertData receives an advert with a non-empty image; the advert
     * click reads advert_link, and a null or empty link makes getAdvertBannerData return at once.
     */
    private String advert_link,title;

    /**
     * Kept in a field so showCapitalLossDialog can dismiss a dialog that is still showing before
     * it builds a new one, and so the dialog's own buttons can close it.
     */
    private CommomDialog mCustomDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_enjoyment;
    }

    @Override
    protected void initView() {
        // The title bar id comes from a different generated R class than the other views on this
        // screen.
        titleBar = (TitleBar) getViewById(com.albeza.albeza_shop_asbplus.R.id.title_bar);
        titleBar.setLeftText("返回");

        tv_enjoyment_explan = (TextView) getViewById(R.id.tv_enjoyment_explan);
        rl_sw_item = (RelativeLayout) getViewById(R.id.rl_sw_item);
        rl_mer_exclusive_item = (RelativeLayout) getViewById(R.id.rl_mer_exclusive_item);
        iv_left_youxiang = (ImageView) getViewById(R.id.iv_left_youxiang);
        tv_left_youxiang = (TextView) getViewById(R.id.tv_left_youxiang);
        bt_isopen = (Button) getViewById(R.id.bt_isopen);
        checkbox_open = (CheckBox) getViewById(R.id.checkbox_open);
        iv_mer_exclusive_advert = (ImageView) getViewById(R.id.iv_mer_exclusive_advert);

        // The launching Intent must carry an extras Bundle, because bundle is used without a null
        // check; either key may be missing, in which case getString returns null.
        Bundle bundle = getIntent().getExtras();
        String ushareSwitchValue = bundle.getString("uShareSwitchValue_KEY");
        String ushareNameSwitchValue = bundle.getString("ushareNameSwitchValue_KEY");

        // A null or empty name leaves the title bar and the row label with their layout text.
        if(!TextUtils.isEmpty(ushareNameSwitchValue)){
            titleBar.setTitleText(ushareNameSwitchValue);
            tv_left_youxiang.setText(ushareNameSwitchValue);
        }

        // Only the exact string "1" shows the service row and queries its state; null or any other
        // value hides the row and skips the query, so the open/cancel button keeps its layout
        // default.
        if("1".equals(ushareSwitchValue)){
            rl_sw_item.setVisibility(View.VISIBLE);
            //激活优享开通按钮
            toQueryYX_Status();
        }else{
            rl_sw_item.setVisibility(View.GONE);
        }
        //获取活动广告位数据
        getAdertData();
        //更多特权（商户专享广告）状态控制
        if(UserData.getUserDataInSP().getZjx_status()){
            rl_mer_exclusive_item.setVisibility(View.VISIBLE);
        }else{
            rl_mer_exclusive_item.setVisibility(View.GONE);
        }

        // The dialog it opens also posts getZjxAlert right after it is shown.
        if(UserData.getUserDataInSP().getZjx_alert()){
            // 显示资金协议
            showCapitalLossDialog();
        }
    }

    @Override
    protected void onStart() {
        // Runs every time the screen becomes visible again, for example after returning from a web
        // page, so the cached flags are applied again. When zjx_everyTimes is true, the checkbox
        // is forced on and locked; otherwise it is unlocked and mirrors zjx_merJzx.
        super.onStart();
        //每次交易控制，为true时商家不能取消勾选状态
        if(UserData.getUserDataInSP().getZjx_everyTimes()){
            checkbox_open.setChecked(true);
            checkbox_open.setClickable(false);
            checkbox_open.setBackgroundResource(R.drawable.icon_enjoyment_sw_ervry_close);
        }else{
            checkbox_open.setClickable(true);
            if(UserData.getUserDataInSP().getZjx_merJzx()){
                checkbox_open.setChecked(true);
            }else{
                checkbox_open.setChecked(false);
            }
        }
    }

    @Override
    protected void eventOnClick() {
        bt_isopen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is ignored when ClickUtils.isFastClick() returns false.
                if (!ClickUtils.isFastClick()){
                    return;
                }
                // The selected state is changed only by setBtIsSelect after a server answer, so it
                // holds the last confirmed state and the request asks for the opposite; for
                // example, selected true (button shows 取消) sends isUse=false.
                boolean selectStatus = !bt_isopen.isSelected();
                //参数控制
                toChangeYX_Status(selectStatus);
            }
        });
        tv_enjoyment_explan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle  = new Bundle();
                bundle.putString("title","说明");
                bundle.putString("url",mContext.getString(R.string.app_yx_h5_yxExplanation));
                goActivity(WebViewActivity.class,bundle);
            }
        });
        // An empty listener makes the row clickable but gives taps on it no action.
        rl_sw_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                return;
            }
        });
        //每次交易：开关按钮
        checkbox_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick()){
                    return;
                }
                //当前checkbox_open的状态
                boolean nowStatus = checkbox_open.isChecked();
                getZjxMerJzx(nowStatus);
            }
        });
        //商户专享广告
        iv_mer_exclusive_advert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //查询广告位跳转链接
                getAdvertBannerData(advert_link);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 优享开通：服务开关状态的改变
     */
    public void toChangeYX_Status(final boolean toChangestatus){
        // Sends isUse as "true" or "false". The button changes only when the header reports
        // success; otherwise it keeps its old state and the server's errMsg is shown.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("isUse",String.valueOf(toChangestatus));
        OkHttpClientManager.postAsyn(ApiUtil.yx_cancelYouXiangStatus, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("toChangeYX_Status: response= " + response);
                dismissProgressDialog();
                if (response != null && !TextUtils.isEmpty(response)) {
                    try {
                        // A parse failure, or a null inner header, ends up in the catch block
                        // below with the generic retry toast.
                        JesonRsBean header = GsonUtil.GsonToBean(response, JesonRsBean.class);
                        if (header != null) {
                            if (header.getHeader().isSucceed()) {
                                //赋值toChangestatus状态
                                setBtIsSelect(toChangestatus);
                            } else {
                                showToast(""+header.getHeader().getErrMsg());
                            }
                        } else {
                            showToast(getString(R.string.exception_getdata_erragain));
                        }
                    } catch (Exception e) {
                        showToast(getString(R.string.exception_getdata_erragain));
                    }
                } else {
                    showToast(getString(R.string.exception_getdata_erragain));
                }
            }
        }, ApiUtil.yx_cancelYouXiangStatus);
    }

    /**
     * 优享开通状态查询
     */
    public void toQueryYX_Status(){
        // Called only from initView when the service row is visible; it shows a progress dialog
        // that the callbacks dismiss.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.yx_queryYouXiangStatus, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("toQueryYX_Status: response= " + response);
                dismissProgressDialog();
                if (response != null && !TextUtils.isEmpty(response)) {
                    try {
                        JesonRsBean header = GsonUtil.GsonToBean(response, JesonRsBean.class);
                        if (header != null) {
                            // The header's success flag is read as the open state: success selects
                            // the button, and any other answer deselects it without a toast.
                            if (header.getHeader().isSucceed()) {
                                setBtIsSelect(true);
                            } else {
                                setBtIsSelect(false);
                            }
                        } else {
                            showToast(getString(R.string.exception_getdata_erragain));
                        }
                    } catch (Exception e) {
                        showToast(getString(R.string.exception_getdata_erragain));
                    }
                } else {
                    showToast(getString(R.string.exception_getdata_erragain));
                }
            }
        }, ApiUtil.yx_queryYouXiangStatus);
    }

    /**
     *  设置当选中为true时，按钮css状态及取消当返回isSelect为false时按钮css状态
     * @param isSelect 是否取消
     */
    private void setBtIsSelect(boolean isSelect){
        // Selected means open: the button turns gray with text 取消 and the icon uses variant _1.
        // Not selected gives a red button with text 确定 and icon variant _0.
        bt_isopen.setSelected(isSelect);
        if(isSelect){
            bt_isopen.setBackgroundResource(R.drawable.gray_corners15_bg);
            iv_left_youxiang.setImageResource(R.mipmap.icon_enjoyment_left_1);
            bt_isopen.setText("取消");
        }else{
            bt_isopen.setBackgroundResource(R.drawable.red_corners15_bg);
            iv_left_youxiang.setImageResource(R.mipmap.icon_enjoyment_left_0);
            bt_isopen.setText("确定");
        }
    }

    //获取活动广告位数据
    private void getAdertData(){
        // Posts merchantNo to the advert URL built by Util.changeOtherADVURL. Failures are only
        // logged and parse errors are swallowed, so the advert view stays as the layout left it.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        String url = Util.changeOtherADVURL(Util.ADV_MER_EXCLUSIVE);//商户专享广告位自定义
        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d(TAG,"===getActivityVipList:Exception e " + e.toString());
            }

            @Override
            public void onResponse(String response1) {
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:" + response1);
                if (response1 != null && !TextUtils.isEmpty(response1)) {
                    try {
                        AdvertLoginOrRegRsBean header = GsonUtil.GsonToBean(response1, AdvertLoginOrRegRsBean.class);
                        // Only a parsed bean with a true status passes its data on; a false status
                        // is ignored silently.
                        if (header != null && header.isStatus()) {
                            setAdvertData(header.getData());
                        }
                    } catch (Exception e) {}
                }
            }
        },url);
    }

    private void setAdvertData(AdvertLoginOrRegRsBean.DataBean dataBean){
        // An advert without an image URL is skipped completely, so advert_link and title keep
        // their earlier values.
        if(dataBean != null && !TextUtils.isEmpty(dataBean.getImg())){
            iv_mer_exclusive_advert.setVisibility(View.VISIBLE);
            advert_link = dataBean.getLink();
            title = dataBean.getTitle();
            ImageLoaderUtil.LoadImageByAnsy(this, dataBean.getImg(), iv_mer_exclusive_advert);
        }
    }

    //查询广告位跳转链接返回内容
    private void getAdvertBannerData(String Banner_link){
        // Splits the advert link into a base URL and its query. For example, "path/page?a=1&b=2"
        // posts to "path/page" with merchantNo plus whatever Util.spliteURL returns for "a=1&b=2".
        // Because putAll runs after merchantNo is added, a query key of the same name replaces it.
        if (TextUtils.isEmpty(Banner_link))return;
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        //拆串获取参数
        int index_query = Banner_link.indexOf("?");
        // With no '?', index_query is -1 and this yields the whole link, but the result is used
        // only when index_query is 0 or more.
        String query_str = Banner_link.substring(index_query + 1);
        if (index_query >= 0) {
            params.putAll(Util.spliteURL(query_str));
        }
        String url = index_query >= 0 ? Banner_link.substring(0,index_query) : Banner_link;

        showProgressDialog();
        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast(getString(R.string.network_err));
                dismissProgressDialog();
                LogUtils.d(TAG,"===getActivityVipList:Exception e " + e.toString());
            }

            @Override
            public void onResponse(String response1) {
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:" + response1);
                if (response1 != null && !TextUtils.isEmpty(response1)) {
                    try {
                        AdvertBannerRsBean header = GsonUtil.GsonToBean(response1, AdvertBannerRsBean.class);
                        if (header != null) {
                            if (header.isStatus()) {
                                // The response data is the page URL to open. It opens in
                                // WebViewBVActivity under the advert's title, and empty data does
                                // nothing and shows no message.
                                if(!StringUtils.isEmptySelf(header.getData())){
                                    Bundle bundle = new Bundle();
                                    bundle.putString("title", title);
                                    bundle.putString("url", header.getData());
                                    ScreenSwitch.switchActivity(mContext, WebViewBVActivity.class, bundle,-1);
                                }
                            } else {
                                // A false status shows the server's own message instead of the
                                // generic advert-load error.
                                showToast(header.getMsg());
                            }
                        } else {
                            showToast(getString(R.string.msg_advert_loaderror));
                        }
                    } catch (Exception e) {
                        showToast(getString(R.string.msg_advert_loaderror));
                    }
                } else {
                    showToast(getString(R.string.msg_advert_loaderror));
                }
            }
        }, url);
    }

    /**
     * 资金协议Dialog
     */
    private void showCapitalLossDialog() {
        // Builds the agreement dialog. Its close icon only dismisses it, while its submit button
        // requires the agreement checkbox before it posts getZjxEveryTimes("1").
        if(mCustomDialog != null && mCustomDialog.isShowing()){
            mCustomDialog.dismiss();
        }
        mCustomDialog = CommomDialog.with(mContext)
                .setView(R.layout.dialog_capital_loss);
        mCustomDialog.setViewListener(new CommomDialog.ContentViewListener() {
                    @Override
                    public void onView(View view) {
                        //查看资金保险协议
                        TextView tv_zhijin_xieyi = (TextView) view.findViewById(R.id.tv_zhijin_xieyi);
                        //查看保险服务协议
                        TextView tv_baoxian_service = (TextView) view.findViewById(R.id.tv_baoxian_service);
                        //关闭 按钮
                        ImageView iv_dialog_close = (ImageView) view.findViewById(R.id.iv_dialog_close);
                        //确定 按钮
                        TextView tv_submit = (TextView) view.findViewById(R.id.submit);
                        CheckBox cb_BaoxianXieyi = (CheckBox) view.findViewById(R.id.checkbox_baoxian_xieyi);


                        tv_zhijin_xieyi.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                // Both agreement links use the same base URL; the suffix "1" or
                                // "0" chooses which page opens.
                                bundle.putString("url",ApiUtil.get_zjxExplanation+"1");
                                goActivity(WebViewBVActivity.class, bundle);
                            }
                        });

                        tv_baoxian_service.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("url",ApiUtil.get_zjxExplanation+"0");
                                goActivity(WebViewBVActivity.class, bundle);
                            }
                        });

                        // 设置取消按钮的事件
                        iv_dialog_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCustomDialog.dismiss();
                            }
                        });

                        tv_submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Submitting without ticking the agreement box only shows a
                                // reminder toast and leaves the dialog open.
                                if(!cb_BaoxianXieyi.isChecked()){
                                    Toast.makeText(mContext, "请勾选同意《我已阅读并接受以上协议》", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                getZjxEveryTimes("1");
                                // The dialog closes at once, before the server answers; the
                                // outcome is handled in the getZjxEveryTimes callback.
                                mCustomDialog.dismiss();
                            }
                        });
                    }
                });
        // Not cancelable, so the back key and outside touches don't close it; only the close icon
        // or a valid submit does.
        mCustomDialog.setCancelable(false);
        mCustomDialog.show();

        //更新Alert_Time时间
        getZjxAlert();
    }

    /**
     * 温馨提示Dialog
     */
    private void showCapitalLossSetDialog(){
        // Shown only after getZjxEveryTimes succeeds. Only the negative 确定 button is visible, and
        // both listener methods are empty, so they add no action of their own.
        CommomDialog.with(mContext)
                .setTitle("温馨提示")
                .setMessage("您可在“我的-资金损失险页面”对资金损失险进行相关设置")
                .setPositiveVisible(false)
                .setNegativeButton("确定")
                .setNegativeColro(mContext.getResources().getColor(R.color.red_2))
                .setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
                    @Override
                    public void onPositiveClick(View v) {

                    }

                    @Override
                    public void onNegativeClick(View v) {

                    }
                }).show();
    }

    /**
     * Alert_Time字段
     */
    public void getZjxAlert() {
        // Posts merNo and the current time from TimeUtils.getNowTime. The response is only logged,
        // and an error dismisses any progress dialog and shows the network toast.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("time", TimeUtils.getNowTime());
        OkHttpClientManager.postAsyn(ApiUtil.zjx_alert_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("zjx_alert_url: response= " + response);
            }
        }, ApiUtil.zjx_alert_url);
    }

    /**
     * 商户交易
     *
     * @param strOpen 开关 0.关1.开
     */
    public void getZjxEveryTimes(String strOpen) {
        // On a successful header, it sets both zjx_everyTimes and zjx_merJzx to true, saves them,
        // shows the tip dialog, and locks the checkbox the same way onStart does. A failed header
        // or a parse error changes nothing on screen.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("oper", strOpen);
        OkHttpClientManager.postAsyn(ApiUtil.zjx_everyTimes_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("zjx_everyTimes_url: response= " + response);
                dismissProgressDialog();
                if (response != null && !TextUtils.isEmpty(response)) {
                    try {
                        Gson gson = new Gson();
                        JsonHeader userinfo = gson.fromJson(response, JsonHeader.class);
                        if (userinfo.getHeader().getSucceed()) {
                            UserData data = UserData.getUserDataInSP();
                            data.setZjx_everyTimes(true);
                            //设置所有状态下都为开启
                            data.setZjx_merJzx(true);
                            // Saving here makes the next onStart read both flags as true and keep
                            // the checkbox checked and locked.
                            data.saveUserInfo();

                            //弹出温馨提示Dialog
                            showCapitalLossSetDialog();

                            //选中所有交易开关
                            checkbox_open.setChecked(true);
                            //所有交易开关不可点击
                            checkbox_open.setClickable(false);
                            checkbox_open.setBackgroundResource(R.drawable.icon_enjoyment_sw_ervry_close);
                        }
                    } catch (Exception e) {
                        // A null parse result or a null inner header also lands here, so nothing
                        // is shown to the user.
                        e.printStackTrace();
                    }
                }
            }
        }, ApiUtil.zjx_everyTimes_url);
    }

    /**
     * 交易开关
     *
     * @param nowStatus 当前Checkbox状态
     */
    public void getZjxMerJzx(final boolean nowStatus) {
        // Sends oper "1" for checked and "0" for unchecked. On success, the new state is stored;
        // on a failed header, a parse error or an empty response, huifuCheckBoxStats undoes the
        // tap.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("oper", nowStatus ? "1" : "0");
        OkHttpClientManager.postAsyn(ApiUtil.zjx_merJzx_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("zjx_status_url: response= " + response);
                dismissProgressDialog();
                if (response != null && !TextUtils.isEmpty(response)) {
                    try {
                        Gson gson = new Gson();
                        JsonHeader userinfo = gson.fromJson(response, JsonHeader.class);
                        if (userinfo.getHeader().getSucceed()) {
                            UserData data = UserData.getUserDataInSP();

                            // Sets the checkbox explicitly to the confirmed state and caches it,
                            // so the next onStart shows the same value.
                            if(!nowStatus){
                                checkbox_open.setChecked(false);
                            }else{
                                checkbox_open.setChecked(true);
                            }
                            data.setZjx_merJzx(nowStatus);
                            data.saveUserInfo();
                        }else{
                            huifuCheckBoxStats(nowStatus);
                        }
                        // Runs on both the success and failure branches, so the server's errMsg
                        // text is shown either way.
                        showToast(userinfo.getHeader().getErrMsg());
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.exception_getdata_erragain));
                        huifuCheckBoxStats(nowStatus);
                    }
                } else {
                    showToast(getString(R.string.exception_getdata_erragain));
                    huifuCheckBoxStats(nowStatus);
                }
            }
        }, ApiUtil.zjx_merJzx_url);
    }

    /**
     * Sets the checkbox to the opposite of the requested state, undoing the toggle the CheckBox
     * made on tap; for example, a user who unchecked it (nowStatus false) sees it checked again.
     */
    private void huifuCheckBoxStats(boolean nowStatus){
        if (nowStatus) {
            checkbox_open.setChecked(false);
        } else {
            checkbox_open.setChecked(true);
        }
    }
}
