/*
 * Lets the merchant pick one of three merchant types, keeps the choice in merchantType and
 * highlights the matching tile. Next either reopens the existing details screen when the type is
 * unchanged, or asks for confirmation and then runs a two-request chain. reqAddress saves the
 * allowed regions to preferences and then calls getRequireItem. getRequireItem stores the
 * required-item lists and the updated IntoInfo, then opens IntoStep2Activity2. The progress dialog
 * opened in reqAddress stays up across both requests and is dismissed by whichever step ends the
 * chain.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.NewCityinfo;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the inherited bundle, so extras received at start are passed on, with
 * additions, to the next screen.
 */
public class ChoseMerchantTypeAct extends BaseActivity implements View.OnClickListener{
    TitleBar titleBar;
    LinearLayout layoutXw;
    TextView txtXw;
    LinearLayout layoutGt;
    TextView txtGt;
    LinearLayout layoutQy;
    TextView txtQy;
    Button btnNext;
    /**
     * Updated only through onClick, so it always matches the tile last clicked. It is sent as the
     * merchantType request parameter.
     */
    String merchantType = "1";//2:个体，1：小微，3：企业
    String agentNo,bpId;//代理商no
    /**
     * Holds the type this screen was opened with. Next compares against it to decide whether the
     * merchant data must be filled in again.
     */
    String tempMerchantType;
    Bundle mBundle = null;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_chose_merchant_type;
    }

    @Override
    protected void initView() {
        layoutXw = getViewById(R.id.layout_xw);
        txtXw = getViewById(R.id.txt_xw);
        layoutGt = getViewById(R.id.layout_gt);
        txtGt = getViewById(R.id.txt_gt);
        layoutQy = getViewById(R.id.layout_qy);
        txtQy = getViewById(R.id.txt_qy);
        btnNext = getViewById(R.id.btn_next);
        // A missing merchantType defaults to "1". Missing agentNo and bpId become empty strings,
        // and both are later sent to the server as they are.
        merchantType = bundle.getString("merchantType", "1");
        tempMerchantType = merchantType;
        agentNo = bundle.getString("agentNo", "");
        bpId = bundle.getString("bpId", "");
    }

    @Override
    protected void eventOnClick() {

        layoutXw.setOnClickListener(this);
        layoutGt.setOnClickListener(this);
        layoutQy.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        // performClick goes through onClick, so the initial highlight and merchantType are set the
        // same way as a user tap. This must come after the listeners are set. A value other than
        // "1" to "3" leaves no tile highlighted, while merchantType keeps that value.
        if(TextUtils.equals("1",merchantType)){
            layoutXw.performClick();
        }else if(TextUtils.equals("2",merchantType)){
            layoutGt.performClick();
        }else if(TextUtils.equals("3",merchantType)){
            layoutQy.performClick();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_next://下一步
                // Unchanged type: the existing data is kept and ServeDetailActivity opens with tag
                // "fail", tag2 naming this screen, and the id under the lowercase key "bpid".
                // Changed type: a dialog asks first, because the change means filling in the
                // merchant data again.
                if(TextUtils.equals(tempMerchantType,merchantType)){//没有改变商户类型
                    bundle.putString("tag","fail");
                    bundle.putString("bpid",bpId);
                    bundle.putString("tag2", "ChoseMerchantTypeAct");
                    goActivity(ServeDetailActivity.class,bundle);
                }else{

                    showDialog();

                }

                break;
            // Each tile case gives its own tile the pressed shape and red text and resets the
            // other two, so only one tile looks selected. For example, tapping layout_gt sets
            // merchantType to "2".
            case R.id.layout_gt:
                layoutXw.setBackgroundResource(R.drawable.chosemerchanttype_shape);
                txtXw.setTextColor(getResources().getColor(R.color.lab_hint));
                layoutGt.setBackgroundResource(R.drawable.chosemerchanttype_press_shape);
                txtGt.setTextColor(getResources().getColor(R.color.color_e11229));
                layoutQy.setBackgroundResource(R.drawable.chosemerchanttype_shape);
                txtQy.setTextColor(getResources().getColor(R.color.lab_hint));
                merchantType = "2";
                break;
            case R.id.layout_qy:
                layoutXw.setBackgroundResource(R.drawable.chosemerchanttype_shape);
                txtXw.setTextColor(getResources().getColor(R.color.lab_hint));
                layoutGt.setBackgroundResource(R.drawable.chosemerchanttype_shape);
                txtGt.setTextColor(getResources().getColor(R.color.lab_hint));
                layoutQy.setBackgroundResource(R.drawable.chosemerchanttype_press_shape);
                txtQy.setTextColor(getResources().getColor(R.color.color_e11229));
                merchantType = "3";
                break;
            case R.id.layout_xw:
                layoutXw.setBackgroundResource(R.drawable.chosemerchanttype_press_shape);
                txtXw.setTextColor(getResources().getColor(R.color.color_e11229));
                layoutGt.setBackgroundResource(R.drawable.chosemerchanttype_shape);
                txtGt.setTextColor(getResources().getColor(R.color.lab_hint));
                layoutQy.setBackgroundResource(R.drawable.chosemerchanttype_shape);
                txtQy.setTextColor(getResources().getColor(R.color.lab_hint));
                merchantType = "1";
                break;

        }
    }

    /**
     * Only the positive button continues, to reqAddress. Cancelling keeps the new highlight but
     * sends nothing, and Next will ask again.
     */
    private void showDialog(){
        CommomDialog.with(mContext)
                .setTitle("温馨提示")
                .setMessageGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL)
                .setMessage("修改商户类型后，将全部重新填写商户资料！")
                .setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
                    @Override
                    public void onPositiveClick(View view) {
                        reqAddress();
                    }

                    @Override
                    public void onNegativeClick(View view) {

                    }
                })
                .show();
    }

    /**
     * First step of the chain. On success it stores the city list, the province list and the all
     * flag under the keys that CityScreenAct.parseCitys reads, and only then requests the required
     * items.
     */
    private void reqAddress(){
        showProgressDialog();
        NetUtil.getInstance().getAddressHttp(ApiUtil.getParams(), new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String s, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.address_get_error));
            }

            @Override
            public void onResponse(String result) {
                try {
                    Gson gson = new Gson();
                    NewCityinfo cityinfo = gson.fromJson(result, NewCityinfo.class);
                    if (cityinfo.getHeader().isSucceed()) {
                        PreferenceUtils.saveParam("add_ci_ty", cityinfo.getBody().getCity());
                        PreferenceUtils.saveParam("add_province", cityinfo.getBody().getProvinces());
                        PreferenceUtils.saveParam("add_all", cityinfo.getBody().getAll());
                        getRequireItem();
                    }else {
                        dismissProgressDialog();
                        showToast(cityinfo.getHeader().getErrMsg());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    dismissProgressDialog();
                    showToast(getString(R.string.address_get_error));
                }

            }
        });
    }

    /**
     * Loaded from SPUtils or created fresh when nothing is stored, then saved back with the new
     * agent, bpId and type.
     */
    private IntoInfo info;
    private void getRequireItem(){
        Map<String,String> params = ApiUtil.getParams();
        params.put("agentNo",agentNo);
        params.put("bpId",bpId);
        // Type "1" sends an empty newVersion. Types "2" and "3" send "1".
        if (merchantType.equals("1")){
            params.put("newVersion","");
        }else{
            params.put("newVersion","1");
        }
        params.put("merchantType",merchantType);
        params.put("businessExtendType","MER_MCC");
        OkHttpClientManager.postAsyn(ApiUtil.get_require_item, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String jsonStr) {
                try {
                    LogUtils.d("response = " + jsonStr);
                    if (jsonStr == null) {
                        return;
                    }
                    JSONObject obj = new JSONObject(jsonStr);
                    JSONObject header = obj.getJSONObject("header");
                    boolean succeed = header.getBoolean("succeed");
                    if (!succeed) {
                        showToast(header.getString("errMsg"));
                    } else {
                        JSONObject body = obj.getJSONObject("body");
                        JSONArray array = body.getJSONArray("ariList");
                        // The previously saved ariList is removed first. A response with an empty
                        // ariList therefore leaves no stored list, rather than the list of the old
                        // type.
                        List list = SPUtils.getList("ariList");
                        if (list != null && list.size() > 0) {
                            SPUtils.removeList(list.size(),"ariList");
                        }
                        if(array!=null&&array.length()!=0){
                            TypeToken<List<PhotoInfo.Body>> typeToken = new TypeToken<List<PhotoInfo.Body>>(){};
                            ariList = new Gson().fromJson(array.toString(), typeToken.getType());
                            SPUtils.saveList("ariList", ariList);
                        }
                        // Removed before parsing so a prayerList left from an earlier pass is not
                        // carried forward when this response has none.
                        bundle.remove("prayerList");
                        JSONArray array1=body.getJSONArray("prayerList");
                        if(array1!=null&&array1.length()!=0){

                            TypeToken<List<PhotoInfo.Body>> typeToken = new TypeToken<List<PhotoInfo.Body>>(){};

                            prayerList=new Gson().fromJson(array1.toString(), typeToken.getType());
                            Log.d("prayer", "prayerList1 --> "+prayerList.size());
                            // prayerList reaches the next screen through the bundle.
                            bundle.putSerializable("prayerList",(Serializable) prayerList);
                        }
                        // Only agentNo, bpId and merchantType are overwritten. Other saved fields,
                        // such as the sn passed on as "ksn", come from the stored info.
                        info = SPUtils.getIntoInfo() != null ? SPUtils.getIntoInfo() : new IntoInfo();
                        info.setAgentNo(agentNo);
                        info.setBpId(bpId);
                        info.setMerchantType(merchantType);
                        SPUtils.saveIntoInfo(info);

                        bundle.putString("merchantType", merchantType);
                        bundle.putString("tag2", "ChoseMerchantTypeAct");
                        bundle.putString("ksn", info.getSn());
                        goActivity(IntoStep2Activity2.class, bundle);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
                // Reached after the success, server-failure and JSON-error paths, closing the
                // dialog opened in reqAddress.
                dismissProgressDialog();
            }
        });
    }
    /**
     * Filled from the response: ariList is saved through SPUtils and prayerList is put in the
     * bundle.
     */
    private List<PhotoInfo.Body> ariList;
    private List<PhotoInfo.Body> prayerList;
}
