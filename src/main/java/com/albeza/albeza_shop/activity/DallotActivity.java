/*
 * Collects filter criteria for an order query and hands them back to the screen that opened it. On
 * creation, initView finds the views and calls initData, which restores any criteria passed in
 * under "selectBySyskeyInfo", attaches date pickers and requests the option lists for four status
 * fields from the server. Each status row opens DallotSelectViewActivity with its list and a
 * request code from 102 to 105, and onActivityResult stores the chosen name and code in the
 * matching field pair. Confirm checks the two date ranges, packs text fields, chosen codes and
 * dates into a SelectBySyskeyInfo, returns it with RESULT_OK and finishes, while clear resets
 * every field.
 */
package com.albeza.albeza_shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.SelectBySyskeyInfo;
import com.albeza.albeza_shop.model.SelectSearchParamsRsBean;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.albeza_shop.utils.TimeUtils;
import com.albeza.albeza_shop_asbplus.R;
import com.albeza.shop_library.view.HorizontalItemView;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DallotActivity extends BaseActivity implements View.OnClickListener{

    private TitleBar title_bar;//标题栏

    private LinearLayout send_date;

    private LinearLayout end_date;

    private EditText send_start_date;    //发起开始时间

    private EditText send_end_date;      //发起结束时间

    private EditText abort_start_date;   //截至开始时间

    private EditText abort_end_date;     //截至结束时间

    private HorizontalItemView hiv_replystatus;

    private HorizontalItemView hiv_processingstatus;

    private HorizontalItemView hiv_tradetype;

    private HorizontalItemView hiv_tradestatus;

    private Button btn_confirm;//确定按钮

    private Button btn_dallot_clear;//清除按钮

    private LabelEditText let_order;

    private LabelEditText let_systemno;

    private LabelEditText let_card_num;


    /**
     * Date-only pattern that CheckTime uses to turn the picker text into Dates so each range can
     * be compared. It is an instance field used only from UI callbacks, so one SimpleDateFormat is
     * not shared across threads.
     */
    DateFormat SelectedTiemFormat = new SimpleDateFormat("yyyy-MM-dd");


    /**
     * Only loadSelectedData and initTime write these, and they are display copies. Confirm reads
     * the four date EditTexts directly, so editing a field changes the result even though these
     * strings keep their old values.
     */
    private String createStartTime,createEndTime,replyStartTime,replyEndTime;
    /**
     * Code sent to the server for each of the four filters, paired with the display name in the
     * next line. Both stay null until set by a restore, a picker result or reset, and confirm
     * sends null as "".
     */
    private String replyStatusCode ,dealStatusCode ,payMethodCode ,transStatusCode;
    private String replyStatusStr,dealStatusStr,payMethodStr,transStatusStr;

    /**
     * Last parsed server reply for the option lists, kept so its body can be split into the four
     * lists below.
     */
    private SelectSearchParamsRsBean.BodyBean mBodyBean;
    private SelectSearchParamsRsBean mSelectSearchParamsRsBean;

    private String url = "";

    /**
     * Options for the reply-status picker, filled only by a successful GetSelectSearchParams
     * reply. Until then it is null, and tapping the row shows an error toast instead of opening
     * the picker.
     */
    private List<SelectSearchParamsRsBean.BodyBean.SelectSearchBean> replyStatus;

    private List<SelectSearchParamsRsBean.BodyBean.SelectSearchBean> dealStatus;

    private List<SelectSearchParamsRsBean.BodyBean.SelectSearchBean> payMethod;

    private List<SelectSearchParamsRsBean.BodyBean.SelectSearchBean> transStatus;


    @Override
    protected int getLayoutId() {
        return com.albeza.albeza_shop.R.layout.activity_dallot;
    }

    @Override
    protected void initView() {
        title_bar = (TitleBar) getViewById(R.id.title_bar);
        title_bar.setShowRight(View.VISIBLE);

        hiv_replystatus =  (HorizontalItemView)getViewById(com.albeza.albeza_shop.R.id.hiv_replystatus);
        hiv_processingstatus =  (HorizontalItemView)getViewById(com.albeza.albeza_shop.R.id.hiv_processingstatus);
        hiv_tradetype =  (HorizontalItemView)getViewById(com.albeza.albeza_shop.R.id.hiv_tradetype);
        hiv_tradestatus = (HorizontalItemView)getViewById(com.albeza.albeza_shop.R.id.hiv_tradestatus);

        let_order = (LabelEditText)getViewById(com.albeza.albeza_shop.R.id.let_order);
        let_systemno = (LabelEditText)getViewById(com.albeza.albeza_shop.R.id.let_systemno);
        let_card_num = (LabelEditText)getViewById(com.albeza.albeza_shop.R.id.let_card_num);

        //发起时间
        send_date = (LinearLayout) getViewById(com.albeza.albeza_shop.R.id.send_date);
        // Both date rows reuse the same child ids input_1 and input_2, so each lookup is scoped to
        // its own LinearLayout. An activity-wide lookup would find only one of the pairs.
        send_start_date = (EditText)send_date.findViewById(com.albeza.albeza_shop.R.id.input_1);
        send_end_date = (EditText)send_date.findViewById(com.albeza.albeza_shop.R.id.input_2);

        // Touch does not give these fields focus for typing. Dates are meant to be set through the
        // TimeUtils.selectTime pickers attached in initData, which keeps the text in the
        // yyyy-MM-dd form that CheckTime parses.
        send_start_date.setFocusableInTouchMode(false);
        send_end_date.setFocusableInTouchMode(false);
        send_start_date.setHint("开始时间");
        send_end_date.setHint("结束时间");

        //截至时间
        end_date = (LinearLayout) getViewById(com.albeza.albeza_shop.R.id.end_date);
        abort_start_date = (EditText)end_date.findViewById(com.albeza.albeza_shop.R.id.input_1);
        abort_end_date = (EditText)end_date.findViewById(com.albeza.albeza_shop.R.id.input_2);

        abort_start_date.setFocusableInTouchMode(false);
        abort_end_date.setFocusableInTouchMode(false);
        abort_start_date.setHint("开始时间");
        abort_end_date.setHint("结束时间");

        btn_confirm = (Button)getViewById(com.albeza.albeza_shop.R.id.btn_confirm);
        btn_dallot_clear = (Button)getViewById(com.albeza.albeza_shop.R.id.btn_dallot_clear);

        // Runs last because loadSelectedData and the pickers write into the views found above.
        initData();
    }



    private void initData() {

        // Restores earlier criteria before the network request starts, so the form shows them
        // while the option lists load.
        loadSelectedData();

        //时间选择器
        TimeUtils.selectTime(mContext,send_start_date,TimeUtils.DATE);
        TimeUtils.selectTime(mContext,send_end_date,TimeUtils.DATE);
        TimeUtils.selectTime(mContext,abort_start_date,TimeUtils.DATE);
        TimeUtils.selectTime(mContext,abort_end_date,TimeUtils.DATE);

        //获取查询条件-回复状态码，处理状态码，交易方式码，交易状态码
        GetSelectSearchParams();

    }

    // 当进入子界面的Activity点击返回到本Activity的动作
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is Activity.RESULT_OK. A cancelled picker keeps the current selection and does not
        // read the data intent.
        if (-1 != resultCode)
            return;

        switch (requestCode) {

            // Request codes 102 to 105 match the goActivityForResult calls in onClick, one per
            // status row, and each returns its choice as "sys_Name" and "sys_Value".
            case 102:
                data.getStringExtra("select_title");
                replyStatusStr = data.getStringExtra("sys_Name");
                replyStatusCode = data.getStringExtra("sys_Value");
                hiv_replystatus.setRightText(replyStatusStr);
                break;
            case 103:
                data.getStringExtra("select_title");
                dealStatusStr = data.getStringExtra("sys_Name");
                dealStatusCode = data.getStringExtra("sys_Value");
                hiv_processingstatus.setRightText(dealStatusStr);
                break;
            case 104:
                data.getStringExtra("select_title");
                payMethodStr = data.getStringExtra("sys_Name");
                payMethodCode = data.getStringExtra("sys_Value");
                hiv_tradetype.setRightText(payMethodStr);

                break;
            case 105:
                data.getStringExtra("select_title");
                transStatusStr = data.getStringExtra("sys_Name");
                transStatusCode = data.getStringExtra("sys_Value");
                hiv_tradestatus.setRightText(transStatusStr);
                break;

            default:
                break;
        }
    }

    @Override
    protected void eventOnClick() {
        hiv_replystatus.setOnClickListener(this);
        hiv_processingstatus.setOnClickListener(this);
        hiv_tradetype.setOnClickListener(this);
        hiv_tradestatus.setOnClickListener(this);

        btn_confirm.setOnClickListener(this);
        btn_dallot_clear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A new Bundle is made per click and is filled only by the status-row cases.
        Bundle bundle = new Bundle();
        switch (v.getId()){
            case com.albeza.albeza_shop.R.id.hiv_replystatus:
                bundle.clear();
                bundle.putString("select_title", "回复状态");
                // The key and flag tell the shared DallotSelectViewActivity which of the four
                // filters it is choosing for.
                bundle.putString("select_key", "REPLY_STATUS_CODE");
                bundle.putString("intent_flag", "REPLY_STATUS_CODE");
                // Opens the picker only once the server list has arrived and is non-empty. The
                // cast to Serializable assumes the list from Gson can be serialized.
                if (null != replyStatus && replyStatus.size() != 0){
                    bundle.putSerializable("select_search_params", (Serializable) replyStatus);
                    goActivityForResult(DallotSelectViewActivity.class, bundle, 102);
                }else{
                    showToast("回复状态数据异常");
                }
                break;
            case com.albeza.albeza_shop.R.id.hiv_processingstatus:
                bundle.clear();
                bundle.putString("select_title", "处理状态");
                bundle.putString("select_key", "ORDER_DEAL_STATUS");
                bundle.putString("intent_flag", "ORDER_DEAL_STATUS");
                if (null != dealStatus && dealStatus.size() != 0){
                    bundle.putSerializable("select_search_params", (Serializable) dealStatus);
                    goActivityForResult(DallotSelectViewActivity.class, bundle, 103);
                }else{
                    showToast("处理状态数据异常");
                }
                break;

            case com.albeza.albeza_shop.R.id.hiv_tradetype:
                bundle.clear();
                bundle.putString("select_title", "交易方式");
                bundle.putString("select_key", "PAY_METHOD_TYPE");
                bundle.putString("intent_flag", "PAY_METHOD_TYPE");
                if (null != payMethod && payMethod.size() != 0){
                    bundle.putSerializable("select_search_params", (Serializable) payMethod);
                    goActivityForResult(DallotSelectViewActivity.class, bundle, 104);
                }else{
                    showToast("交易方式数据异常");
                }
                break;
            case com.albeza.albeza_shop.R.id.hiv_tradestatus:
                bundle.clear();
                bundle.putString("select_title", "交易状态");
                bundle.putString("select_key", "TRANS_STATUS");
                bundle.putString("intent_flag", "TRANS_STATUS");
                if (null != transStatus && transStatus.size() != 0){
                    bundle.putSerializable("select_search_params", (Serializable) transStatus);
                    goActivityForResult(DallotSelectViewActivity.class, bundle, 105);
                }else{
                    showToast("交易状态数据异常");
                }
                break;

            case com.albeza.albeza_shop.R.id.btn_confirm:
                // CheckTime shows its own toast on failure, so the screen stays open with the
                // input kept.
                if(!CheckTime()){
                    return;
                }
                SelectBySyskeyInfo bySyskeyInfo = new SelectBySyskeyInfo();
                bySyskeyInfo.setOrder_no(let_order.getEditContent());//订单号
                bySyskeyInfo.setAcq_reference_no(let_systemno.getEditContent());//系统参考号
                bySyskeyInfo.setTrans_account_no(let_card_num.getEditContent());//交易卡号

                // Null from an unset filter becomes "", so every field of the result is a non-null
                // string.
                bySyskeyInfo.setReply_status(TextUtils.isEmpty(replyStatusStr)?"":replyStatusStr);//回复状态
                bySyskeyInfo.setReply_status_code(TextUtils.isEmpty(replyStatusCode)?"":replyStatusCode);//回复状态码

                bySyskeyInfo.setDeal_status(TextUtils.isEmpty(dealStatusStr)?"":dealStatusStr);//处理状态
                bySyskeyInfo.setDeal_status_code(TextUtils.isEmpty(dealStatusCode)?"":dealStatusCode);//处理状态码

                bySyskeyInfo.setPay_method(TextUtils.isEmpty(payMethodStr)?"":payMethodStr);//支付方式
                bySyskeyInfo.setPay_method_code(TextUtils.isEmpty(payMethodCode)?"":payMethodCode);//支付方式码

                bySyskeyInfo.setTrans_status(TextUtils.isEmpty(transStatusStr)?"":transStatusStr);//交易状态
                bySyskeyInfo.setTrans_status_code(TextUtils.isEmpty(transStatusCode)?"":transStatusCode);//交易状态码

                // Dates are taken from the visible text, so an unpicked date is sent as "" and
                // that bound is left open.
                bySyskeyInfo.setCreate_time_start(send_start_date.getText().toString().trim());//开始时间创建时间
                bySyskeyInfo.setCreate_time_end(send_end_date.getText().toString().trim());//结束创建时间
                bySyskeyInfo.setReply_end_time_start(abort_start_date.getText().toString().trim());//回复开始时间
                bySyskeyInfo.setReply_end_time_end(abort_end_date.getText().toString().trim());//回复结束时间

                Intent intent = new Intent();
                // Uses the same key that loadSelectedData reads, so a caller that passes this
                // object back when it reopens the screen gets the form refilled.
                intent.putExtra("selectBySyskeyInfo", bySyskeyInfo);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;

            case com.albeza.albeza_shop.R.id.btn_dallot_clear:
                //把已经选择的条件清空
                reset();
                break;
        }
    }

    /**
     * Returns false on the first reversed range it finds, so at most one toast is shown. A range
     * is checked only when both its ends are filled, and equal start and end dates pass.
     */
    private boolean CheckTime() {
        boolean bool =true;
            // If one end is empty the creation range is skipped. For example, a start date with no
            // end date still passes.
            if(!TextUtils.isEmpty(send_start_date.getText().toString().trim()) && !TextUtils.isEmpty(send_end_date.getText().toString().trim())){
                try {
                    Date date_send_start = SelectedTiemFormat.parse(send_start_date.getText().toString().trim());
                    Date date_send_end = SelectedTiemFormat.parse(send_end_date.getText().toString().trim());
                    if (date_send_end.getTime() < date_send_start.getTime()) {
                        bool = false;
                        showToast("发起结束时间不能早于开始时间 ");
                        return bool;
                    }
                } catch (ParseException e) {
                    // A date that fails to parse is only logged and that range counts as valid.
                    e.printStackTrace();
                }
            }

            // Same check for the reply deadline range, reached only when the creation range passed
            // or was skipped.
            if(!TextUtils.isEmpty(abort_start_date.getText().toString().trim()) && !TextUtils.isEmpty(abort_end_date.getText().toString().trim())){
                try {
                    Date date_abort_start = SelectedTiemFormat.parse(abort_start_date.getText().toString().trim());
                    Date date_abort_end = SelectedTiemFormat.parse(abort_end_date.getText().toString().trim());
                    if (date_abort_end.getTime() < date_abort_start.getTime()) {
                        bool = false;
                        showToast("截止回复结束时间不能早于开始时间 ");
                        return bool;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
       return bool;
    }

    /**
     * Puts the form back to the no-filter state: empty text fields, "全部" on each status row with
     * an empty tag, and empty name and code pairs. Confirm then sends "" for all of them.
     */
    private void reset() {
        let_order.setEditContent("");
        let_systemno.setEditContent("");
        let_card_num.setEditContent("");

        hiv_replystatus.setRightText("全部");
        hiv_replystatus.getRightTv().setTag("");
        replyStatusStr = "";
        replyStatusCode = "";

        hiv_processingstatus.setRightText("全部");
        hiv_processingstatus.getRightTv().setTag("");
        dealStatusStr = "";
        dealStatusCode = "";

        hiv_tradetype.setRightText("全部");
        hiv_tradetype.getRightTv().setTag("");
        payMethodStr = "";
        payMethodCode = "";

        hiv_tradestatus.setRightText("全部");
        hiv_tradestatus.getRightTv().setTag("");
        transStatusStr = "";
        transStatusCode = "";

        send_start_date.setText("");
        send_end_date.setText("");
        abort_start_date.setText("");
        abort_end_date.setText("");

    }

    /*
     * 获取查询条件：回复状态，处理状态，交易方式，交易状态
     */
    private void GetSelectSearchParams() {
        // The dialog is dismissed in both onError and onResponse, so it closes whether or not the
        // request succeeds.
        showProgressDialog();
        OkHttpClientManager.getAsyn(ApiUtil.dallot_selectSearchParams, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(com.albeza.albeza_shop.R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                // A null or empty body is treated as bad data rather than as a reply with no
                // options.
                if (null != response && !TextUtils.isEmpty(response)) {
                    try{
                        // A parse failure or a missing header throws inside this try and ends in
                        // the data_exception toast, leaving the lists as they were.
                        mSelectSearchParamsRsBean = new Gson().fromJson(response, SelectSearchParamsRsBean.class);

                        // Lists are taken only when the header reports success. Otherwise the
                        // server's error message is shown.
                        if (mSelectSearchParamsRsBean.getHeader().isSucceed()) {

                            mBodyBean = mSelectSearchParamsRsBean.getBody();

                            // With no body the four lists stay null, so every status row keeps
                            // showing its "data error" toast.
                            if (null != mBodyBean) {
                                replyStatus = mBodyBean.getReplyStatus();
                                dealStatus = mBodyBean.getDealStatus();
                                payMethod = mBodyBean.getPayMethod();
                                transStatus = mBodyBean.getTransStatus();
                            }
                        } else {
                            showToast(mSelectSearchParamsRsBean.getHeader().getErrMsg());
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        showToast(getString(com.albeza.albeza_shop.R.string.data_exception));
                    }
                }else{
                    showToast(getString(com.albeza.albeza_shop.R.string.data_exception));
                }
            }
        }, ApiUtil.dallot_selectSearchParams);

    }

    /**
     * Refills the form from the SelectBySyskeyInfo passed in, if there is one. It reads from the
     * bundle field that the activity inherits from BaseActivity, which is not declared here.
     */
    private void loadSelectedData() {

        SelectBySyskeyInfo bySyskeyInfo = (SelectBySyskeyInfo) bundle.getSerializable("selectBySyskeyInfo");
        // With nothing passed in, the layout defaults stay and every name and code field stays
        // null.
        if (null == bySyskeyInfo)
            return;

        replyStatusStr = bySyskeyInfo.getReply_status();
        replyStatusCode = bySyskeyInfo.getReply_status_code();
        // An empty or null name shows "全部", matching what reset puts on the row.
        hiv_replystatus.setRightText(TextUtils.isEmpty(replyStatusStr) ? "全部" : replyStatusStr);

        dealStatusStr = bySyskeyInfo.getDeal_status();
        dealStatusCode = bySyskeyInfo.getDeal_status_code();
        hiv_processingstatus.setRightText(TextUtils.isEmpty(dealStatusStr) ? "全部" : dealStatusStr);

        payMethodStr = bySyskeyInfo.getPay_method();
        payMethodCode = bySyskeyInfo.getPay_method_code();
        hiv_tradetype.setRightText(TextUtils.isEmpty(payMethodStr) ? "全部" : payMethodStr);

        transStatusStr = bySyskeyInfo.getTrans_status();
        transStatusCode = bySyskeyInfo.getTrans_status_code();
        hiv_tradestatus.setRightText(TextUtils.isEmpty(transStatusStr) ? "全部" : transStatusStr);

        createStartTime = bySyskeyInfo.getCreate_time_start();
        // Maps null to "" so the field shows its hint instead of stale text.
        send_start_date.setText(TextUtils.isEmpty(createStartTime) ? "" : createStartTime);

        createEndTime = bySyskeyInfo.getCreate_time_end();
        send_end_date.setText(TextUtils.isEmpty(createEndTime) ? "" : createEndTime);

        replyStartTime = bySyskeyInfo.getReply_end_time_start();
        abort_start_date.setText(TextUtils.isEmpty(replyStartTime) ? "" : replyStartTime);

        replyEndTime = bySyskeyInfo.getReply_end_time_end();
        abort_end_date.setText(TextUtils.isEmpty(replyEndTime) ? "" : replyEndTime);

    }


    /**
     *  初始化发起时间和截止回复时间
     */
    private void initTime(){
        // Chained assignment gives the creation range and the reply range the same bounds, both
        // from TimeUtil called with 1.
        createStartTime = replyStartTime = TimeUtil.getBeforeMonthFirstDay(1);
        createEndTime = replyEndTime = TimeUtil.getBeforeMonthLastDay(1);

        send_start_date.setText(createStartTime);
        send_end_date.setText(createEndTime);
        abort_start_date.setText(replyStartTime);
        abort_end_date.setText(replyEndTime);
    }
}
