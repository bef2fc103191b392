/*
 * Shows a merchant's submitted entries (industry, business address, and for merchant types "2" and
 * "3" the licence name, number and address), lets the user edit only entries whose status is "2",
 * and returns the edited list to the caller. initView picks a list from the bundle by
 * merchantType, fills the fields and unlocks the editable ones; checkIsShowBtn then shows submit
 * only if some entry is editable. One area picker serves both address rows, with areaType naming
 * the row that opened it. On submit, checkUpate writes field text back into the beans, the address
 * length is checked, and the list is returned with RESULT_OK.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.StringUtils;
import com.albeza.albeza_shop.view.AreaSelectView;
import com.albeza.albeza_shop.view.TypeSelectView;
import com.albeza.shop_library.utils.ABAppUtil;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * bundle, mContext, getViewById, showToast and the progress dialog helpers used below are
 * inherited from BaseActivity.
 */
public class ServerBusActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Entries for merchant type "1", read from the "opetate" extra; checkUpate edits them in place
     * and the same list goes back under the same key.
     */
    private List<ServerPhotoInfo.BodyBean.ManagementBean> datas;
    /**
     * Entries for merchant types "2" and "3", read from the "account" extra, edited in place the
     * same way and returned under "account".
     */
    private List<ServerPhotoInfo.BodyBean.ItemPrayerBean> itemPrayerBeans;
    private TextView edtxt_hangye;
    private TextView txtAddress;
    private TextView txtYyzzAddress;
    private EditText edtxtDetail;
    private EditText etMeryyzzqc; //营业执照资料全称
    private EditText etMeryyzzbh; //营业执照编号
    private EditText etMerDetailAdd; //营业执照详细地址
    private Button btnConfirm;
    private LinearLayout layoutMerinfo;
    /**
     * Raw response of the last successful industry fetch, handed to TypeSelectView when the picker
     * is first built.
     */
    private String json;
    private AreaSelectView areaPopView;
    private TypeSelectView typePopView;
    /**
     * The "tag" extra; "fail" switches the button and toast wording to ask for a change rather
     * than a selection.
     */
    private String type;
    private String accountName;
    /**
     * Both codes are set by the industry picker; only induMccCode is written into a bean, as the
     * industry entry's subContent.
     */
    private String merMccCode;
    private String induMccCode;
    /**
     * Defaults to "1"; "1" drives the screen from datas, "2" or "3" from itemPrayerBeans, and any
     * other value fills nothing and leaves submit hidden.
     */
    private String merchantType;

    private final int SAVE = 0;
    private final int LOAD = 1;
    private final int AREA = 2;
    private final int INDUSTRY = 3;
    /**
     * BIS_AREA and YYZZ_AREA are stored in areaType to route a picked region to the
     * business-address row or the licence-address row; INDUSTRY selects the branch in
     * showPopWindow.
     */
    private final int BIS_AREA = 4;
    private final int YYZZ_AREA = 5;
    private final int MERTYPE = 6;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_server_bus;
    }

    /**
     * Starts at 0, which matches neither area constant, so the picker's listener fills no row
     * until an address tap sets it.
     */
    private int areaType = 0;

    @Override
    protected void initView() {
        datas = (ArrayList) bundle.getSerializable("opetate");
        itemPrayerBeans = (ArrayList) bundle.getSerializable("account");//个体工商户管理员
        merchantType = bundle.getString("merchantType", "1");
        type = bundle.getString("tag");
        edtxt_hangye = (TextView) getViewById(R.id.tv_hangye);
        txtAddress = (TextView) getViewById(R.id.tv_address);
        txtYyzzAddress = (TextView) getViewById(R.id.tv_mer_yyzzdq);
        edtxtDetail = (EditText) getViewById(R.id.tv_address_detail);
        etMeryyzzqc = (EditText) getViewById(R.id.et_mer_yyzzqc);
        etMeryyzzbh = (EditText) getViewById(R.id.et_mer_yyzzbh);
        etMerDetailAdd = (EditText) getViewById(R.id.et_into_mer_address);
        layoutMerinfo = (LinearLayout) getViewById(R.id.layout_merinfo);
        btnConfirm = (Button) getViewById(R.id.btn_next);
        // checkIsShowBtn at the end of initView recomputes enabled state and visibility from the
        // statuses, so what the loops below set on the button is replaced.
        btnConfirm.setEnabled(false);
        if ("fail".equals(type)) {
            //拍摄失败
            btnConfirm.setText("提交修改");
        } else {
            //拍摄成功
            btnConfirm.setText("提交");
        }
        // Type "1": the licence block is hidden; entry "7" holds the business address and every
        // other entry's sys_name is written to the industry row, so the last such entry in the
        // list wins.
        if (TextUtils.equals(merchantType, "1")) {
            layoutMerinfo.setVisibility(View.GONE);
            int len = datas.size();
            for (int i = 0; i < len; i++) {
                if ("7".equals(datas.get(i).getMri_id())) {
                    // Status "2" marks an entry as editable: its controls are enabled and shown in
                    // red; any other status locks them.
                    if ("2".equals(datas.get(i).getStatus())) {
                        txtAddress.setEnabled(true);
                        txtAddress.setTextColor(getResources().getColor(R.color.red));
                        edtxtDetail.setEnabled(true);
                        edtxtDetail.setTextColor(getResources().getColor(R.color.red));
                        btnConfirm.setEnabled(true);
                        btnConfirm.setBackgroundResource(R.drawable.next_btn_bg_select);
                    } else {
                        txtAddress.setEnabled(false);
                        edtxtDetail.setEnabled(false);
                    }
                    if (TextUtils.isEmpty(datas.get(i).getContent())
                            || TextUtils.isEmpty(datas.get(i).getContent())) {
                    } else {
                        String add = datas.get(i).getContent();
                        // Pieces minus one, which equals the dash count unless the text ends in
                        // dashes, since split drops trailing empty pieces. Only with three or more
                        // dashes is the text split at the third dash: "A-B-C-D" gives cut3 = 5,
                        // region "A-B-C" and detail "D"; "A-B-C-D-E" gives detail "D-E". Fewer
                        // dashes put the whole text in the region row.
                        int len2 = add.split("-").length - 1;

                        int cut1 = add.indexOf("-");
                        int cut2 = 0;
                        if (len2 > 1) {
                            cut2 = add.indexOf("-", cut1 + 1);
                        }
                        int cut3 = 0;
                        if (len2 > 2) {
                            cut3 = add.indexOf("-", cut2 + 1);
                        }
                        if (len2 > 2) {
                            txtAddress.setText(add.substring(0, cut3));
                            edtxtDetail.setText(add.substring(cut3 + 1));
                        } else {
                            txtAddress.setText(add);


                        }
                    }
                } else {
                    edtxt_hangye.setText(datas.get(i).getSys_name());
                }

            }
        } else if (TextUtils.equals(merchantType, "2") || TextUtils.equals(merchantType, "3")) {//个体工商户
            // Types "2" and "3": the licence block is shown and each entry is routed by mri_id:
            // "37" industry, "7" business address, "38" licence name, "34" licence number, "36"
            // licence address, "2" account name.
            layoutMerinfo.setVisibility(View.VISIBLE);
            int len = itemPrayerBeans.size();
            for (int i = 0; i < len; i++) {
                if ("37".equals(itemPrayerBeans.get(i).getMri_id())) {
                    if ("2".equals(itemPrayerBeans.get(i).getStatus())) {
                        edtxt_hangye.setEnabled(true);
                        edtxt_hangye.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        edtxt_hangye.setEnabled(false);
                    }
                    edtxt_hangye.setText(itemPrayerBeans.get(i).getContent());
                } else if ("7".equals(itemPrayerBeans.get(i).getMri_id())) {
                    if ("2".equals(itemPrayerBeans.get(i).getStatus())) {
                        txtAddress.setEnabled(true);
                        txtAddress.setTextColor(getResources().getColor(R.color.red));
                        edtxtDetail.setEnabled(true);
                        edtxtDetail.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        txtAddress.setEnabled(false);
                        edtxtDetail.setEnabled(false);
                    }

                    if (!TextUtils.isEmpty(itemPrayerBeans.get(i).getContent())) {
                        // Splits at the last dash unless exactly two dashes exist: "A-B-C" stays
                        // whole in the region row; "A-B-C-D" gives region "A-B-C" and detail "D";
                        // "A-B-C-D-E" gives region "A-B-C-D" and detail "E". With one dash, sub2
                        // is -1 and differs from sub3, so "A-B" becomes "A" and "B"; with none,
                        // all three are -1 and the text stays whole.
                        int sub1 = itemPrayerBeans.get(i).getContent().indexOf("-");
                        int sub2 = itemPrayerBeans.get(i).getContent().indexOf("-", sub1 + 1);
                        int sub3 = itemPrayerBeans.get(i).getContent().lastIndexOf("-");
                        if (sub2 == sub3) {
                            //2级
                            txtAddress.setText(itemPrayerBeans.get(i).getContent());
                        } else {//3级
                            txtAddress.setText(itemPrayerBeans.get(i).getContent().substring(0, sub3));
                            edtxtDetail.setText(itemPrayerBeans.get(i).getContent().substring(sub3 + 1));
                        }
                    }

                } else if ("38".equals(itemPrayerBeans.get(i).getMri_id())) {//营业执照
                    if ("2".equals(itemPrayerBeans.get(i).getStatus())) {
                        etMeryyzzqc.setEnabled(true);
                        etMeryyzzqc.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        etMeryyzzqc.setEnabled(false);
                    }
                    etMeryyzzqc.setText(itemPrayerBeans.get(i).getContent());
                } else if ("34".equals(itemPrayerBeans.get(i).getMri_id())) {//营业执照
                    if ("2".equals(itemPrayerBeans.get(i).getStatus())) {
                        etMeryyzzbh.setEnabled(true);
                        etMeryyzzbh.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        etMeryyzzbh.setEnabled(false);
                    }
                    etMeryyzzbh.setText(itemPrayerBeans.get(i).getContent());
                } else if ("36".equals(itemPrayerBeans.get(i).getMri_id())) {//营业执照
                    if ("2".equals(itemPrayerBeans.get(i).getStatus())) {
                        txtYyzzAddress.setEnabled(true);
                        txtYyzzAddress.setTextColor(getResources().getColor(R.color.red));
                        etMerDetailAdd.setEnabled(true);
                        etMerDetailAdd.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        txtYyzzAddress.setEnabled(false);
                        etMerDetailAdd.setEnabled(false);
                    }

                    if (!TextUtils.isEmpty(itemPrayerBeans.get(i).getContent())) {
                        // Same last-dash split as the business address above, applied to the
                        // licence region and detail rows.
                        int sub1 = itemPrayerBeans.get(i).getContent().indexOf("-");
                        int sub2 = itemPrayerBeans.get(i).getContent().indexOf("-", sub1 + 1);
                        int sub3 = itemPrayerBeans.get(i).getContent().lastIndexOf("-");
                        if (sub2 == sub3) {
                            //2级
                            txtYyzzAddress.setText(itemPrayerBeans.get(i).getContent());
                        } else {//3级
                            txtYyzzAddress.setText(itemPrayerBeans.get(i).getContent().substring(0, sub3));
                            etMerDetailAdd.setText(itemPrayerBeans.get(i).getContent().substring(sub3 + 1));
                        }
                    }

                } else if ("2".equals(itemPrayerBeans.get(i).getMri_id())) {//管理员名称
                    // accountName takes the stored name unless the entry is editable and not yet
                    // updated, in which case it is cleared.
                    if ("2".equals(itemPrayerBeans.get(i).getStatus())) {
                        if (itemPrayerBeans.get(i).isUpdate()) {
                            accountName = itemPrayerBeans.get(i).getContent();
                        }else{
                            accountName ="";
                        }
                    } else {
                        accountName = itemPrayerBeans.get(i).getContent();
                    }
                }

            }
        }
        // Must run after the loops, since it derives the button state from the statuses alone.
        checkIsShowBtn();
    }

    @Override
    protected void eventOnClick() {
        edtxt_hangye.setOnClickListener(this);
        txtAddress.setOnClickListener(this);
        txtYyzzAddress.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        // Created here so its listener is attached before any address row can open it; onClick
        // builds a new one only if this is null.
        areaPopView = new AreaSelectView(mContext);
        areaPopView.setOnAreaSelectedListener(new AreaSelectView.OnAreaSelectedListener() {
            @Override
            public void onSelected(String addr) {
                // areaType, set by the tap that opened the picker, decides which row receives the
                // address.
                if (areaType == BIS_AREA) {
                    txtAddress.setText(addr);
                } else if (areaType == YYZZ_AREA) {
                    txtYyzzAddress.setText(addr);
                }
                areaPopView.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // checkUpate both validates and writes the current field text into the beans;
                // false means an editable, not-yet-updated field still equals its stored value and
                // a toast has been shown.
                if (checkUpate()) {
                    String com_detail = edtxtDetail.getText().toString().trim();
                    // Counts only the business address, through the two getters below: a
                    // 20-character region plus a 16-character detail totals 36 and is rejected.
                    int addressLength = getTxtAddressValue().length() + getedtxtDetailValue().length();
                    if (addressLength > 35) {
                        showToast("经营地址总长度不能超过35字!");
                        return;
                    }
                    if (TextUtils.equals(merchantType, "1")) {
                        Intent intent = new Intent();
                        // The edited list is returned under the key it arrived with, so the caller
                        // can read it back the same way.
                        intent.putExtra("opetate", (Serializable) datas);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (TextUtils.equals(merchantType, "2") || TextUtils.equals(merchantType, "3")) {
                        Intent intent = new Intent();
                        intent.putExtra("account", (Serializable) itemPrayerBeans);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
            case R.id.tv_hangye:
                getIndustryMcc();
                break;
            case R.id.tv_address://所属经营地址
                areaType = BIS_AREA;
                // The keyboard is hidden before the picker opens at the bottom of the window.
                ABAppUtil.hideSoftInput(mContext);
                if (null == areaPopView) {
                    areaPopView = new AreaSelectView(mContext);
                }
                // Anchored to the tapped row at the bottom of the window; the same instance serves
                // the licence row below.
                areaPopView.showAtLocation(txtAddress, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_mer_yyzzdq://所属营业执照
                areaType = YYZZ_AREA;
                ABAppUtil.hideSoftInput(mContext);
                if (null == areaPopView) {
                    areaPopView = new AreaSelectView(mContext);
                }
                areaPopView.showAtLocation(txtYyzzAddress, Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    /**
     * popWindow显示
     */
    private void showPopWindow(int id) {
        // Only INDUSTRY is handled. The picker is built from json on first use only; later calls
        // reuse it and just reattach the listener, which sets the row text and keeps both codes
        // for checkUpate.
        ABAppUtil.hideSoftInput(this);
        if (id == INDUSTRY) {
            if (null == typePopView) {
                typePopView = new TypeSelectView(mContext, json);
            }
            typePopView.setOnAreaSelectedListener(new TypeSelectView.OnTypeSelectedListener() {
                @Override
                public void onSelected(String type, String merMcc, String induMcc) {
                    edtxt_hangye.setText(type);
                    Log.d("industry", "merMcc: " + merMcc + " ||  induMcc: " + induMcc);
                    merMccCode = merMcc;
                    induMccCode = induMcc;
                    typePopView.dismiss();
                }
            });
            // Skips showing when already open, since each tap on the industry row fetches again
            // and calls this method again.
            if (!typePopView.isShowing()) {
                typePopView.showAtLocation(edtxt_hangye, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * 检查是否显示提交按钮
     **/
    private void checkIsShowBtn() {
        // Starts from hidden and disabled, so submit appears only when at least one entry in the
        // active list has status "2"; for type "1" this checks every entry, not only the address.
        btnConfirm.setEnabled(false);
        btnConfirm.setVisibility(View.GONE);
        if ("fail".equals(type)) {//拍摄失败
            btnConfirm.setText("提交修改");
        } else {//拍摄成功
            btnConfirm.setText("提交");
        }
        if (TextUtils.equals(merchantType, "1")) {
            if (null != datas) {
                for (ServerPhotoInfo.BodyBean.ManagementBean bean : datas) {
                    if ("2".equals(bean.getStatus())) {
                        btnConfirm.setEnabled(true);
                        btnConfirm.setBackgroundResource(R.drawable.next_btn_bg_select);
                        btnConfirm.setVisibility(View.VISIBLE);
                        return;
                    }
                }
            }
        } else if (TextUtils.equals(merchantType, "2") || TextUtils.equals(merchantType, "3")) {
            if (null != itemPrayerBeans) {
                for (ServerPhotoInfo.BodyBean.ItemPrayerBean bean : itemPrayerBeans) {
                    if ("2".equals(bean.getStatus())) {
                        btnConfirm.setEnabled(true);
                        btnConfirm.setBackgroundResource(R.drawable.next_btn_bg_select);
                        btnConfirm.setVisibility(View.VISIBLE);
                        return;
                    }
                }
            }
        }
    }

    /**
     * 检测修改状态
     **/
    private boolean checkUpate() {
        // For each editable entry: if not yet updated, the current text must differ from the
        // stored content, else a toast is shown and false is returned at once, leaving earlier
        // entries in the list already written; a differing text is stored and the entry marked
        // updated. An entry already marked updated just takes the current text. Example: stored
        // "A-B-C-D" with region "A-B-C" and detail "D" unchanged rebuilds "A-B-C-D" and is
        // rejected.
        if (TextUtils.equals(merchantType, "1")) {
            for (ServerPhotoInfo.BodyBean.ManagementBean bean : datas) {
                if ("7".equals(bean.getMri_id()) && "2".equals(bean.getStatus())) {
                    if (!bean.isUpdate()) {
                        // The comparison rebuilds the stored "region-detail" form from the two
                        // fields, joining them with a single dash when a detail is present.
                        String dataAdd = joinAddress(txtAddress.getText().toString().trim(),
                                edtxtDetail.getText().toString().trim());
                        if (dataAdd.equals(bean.getContent())) {
                            if ("fail".equals(type)) {
                                showToast("请修改经营地区");
                            } else {
                                showToast("请选择经营地区");
                            }
                            return false;
                        } else {
                            bean.setContent(dataAdd);
                            bean.setIsUpdate(true);
                        }
                    } else {
                        bean.setContent(joinAddress(txtAddress.getText().toString().trim(),
                                edtxtDetail.getText().toString().trim()));
                    }
                }
            }
        } else if (TextUtils.equals(merchantType, "2") || TextUtils.equals(merchantType, "3")) {
            for (ServerPhotoInfo.BodyBean.ItemPrayerBean bean : itemPrayerBeans) {
                if ("37".equals(bean.getMri_id())) {
                    if ("2".equals(bean.getStatus())) {
                        if (!bean.isUpdate()) {
                            String dataIndustry = edtxt_hangye.getText().toString().trim();
                            if (dataIndustry.equals(bean.getContent())) {
                                if ("fail".equals(type)) {
                                    showToast("请修改所属行业");
                                } else {
                                    showToast("请选择所属行业");
                                }

                                return false;
                            } else {
                                bean.setContent(edtxt_hangye.getText().toString().trim());
                                // subContent takes the code from the most recent industry picker
                                // selection. It is written together with the text on every
                                // accepted pass where the picker was used.
                                bean.setSubContent(induMccCode);
                                bean.setIsUpdate(true);
                            }
                        } else {
                            bean.setContent(edtxt_hangye.getText().toString().trim());
                            // On later passes a null code keeps the subContent already stored, so
                            // the code from an earlier pick survives when the picker is not used
                            // again.
                            if (induMccCode != null) {
                                bean.setSubContent(induMccCode);
                            }
                        }
                    }
                } else if ("7".equals(bean.getMri_id())) {
                    // Business address for types "2" and "3", compared in its joined form as in
                    // the type "1" branch.
                    if ("2".equals(bean.getStatus())) {
                        if (!bean.isUpdate()) {
                            String dataAdd = joinAddress(txtAddress.getText().toString().trim(),
                                    edtxtDetail.getText().toString().trim());
                            if (dataAdd.equals(bean.getContent())) {
                                if ("fail".equals(type)) {
                                    showToast("请修改经营地区");
                                } else {
                                    showToast("请选择经营地区");
                                }
                                return false;
                            } else {
                                bean.setContent(dataAdd);
                                bean.setIsUpdate(true);
                            }
                        } else {
                            bean.setContent(joinAddress(txtAddress.getText().toString().trim(),
                                    edtxtDetail.getText().toString().trim()));
                        }

                    }
                } else if ("38".equals(bean.getMri_id())) {
                    if ("2".equals(bean.getStatus())) {
                        if (!bean.isUpdate()) {
                            String qc = etMeryyzzqc.getText().toString().trim();
                            if (qc.equals(bean.getContent())) {
                                if ("fail".equals(type)) {
                                    showToast("请修改营业执照全称");
                                } else {
                                    showToast("请选择营业执照全称");
                                }
                                return false;
                            } else {
                                bean.setContent(etMeryyzzqc.getText().toString().trim());
                                bean.setIsUpdate(true);
                            }

                        } else {
                            bean.setContent(etMeryyzzqc.getText().toString().trim());
                        }
                    }
                } else if ("34".equals(bean.getMri_id())) {
                    if ("2".equals(bean.getStatus())) {
                        if (!bean.isUpdate()) {
                            String bh = etMeryyzzbh.getText().toString().trim();
                            if (bh.equals(bean.getContent())) {
                                if ("fail".equals(type)) {
                                    showToast("请修改营业执照编号");
                                } else {
                                    showToast("请选择营业执照编号");
                                }
                                return false;
                            } else {
                                bean.setContent(etMeryyzzbh.getText().toString().trim());
                                bean.setIsUpdate(true);
                            }

                        } else {
                            bean.setContent(etMeryyzzbh.getText().toString().trim());
                        }
                    }

                } else if ("36".equals(bean.getMri_id())) {
                    // The licence address is rebuilt from the licence rows; unlike the business
                    // address it is not part of the length check in onClick.
                    if ("2".equals(bean.getStatus())) {
                        if (!bean.isUpdate()) {
                            String dataAdd = joinAddress(txtYyzzAddress.getText().toString().trim(),
                                    etMerDetailAdd.getText().toString().trim());
                            if (dataAdd.equals(bean.getContent())) {
                                if ("fail".equals(type)) {
                                    showToast("请修改营业执照地区");
                                } else {
                                    showToast("请选择营业执照地区");
                                }
                                return false;
                            } else {
                                bean.setContent(dataAdd);
                                bean.setIsUpdate(true);
                            }
                        } else {
                            bean.setContent(joinAddress(txtYyzzAddress.getText().toString().trim(),
                                    etMerDetailAdd.getText().toString().trim()));
                        }

                    }
                }
            }
        }

        return true;
    }

    private String joinAddress(String region, String detail) {
        // An empty detail returns the region alone, so "A-B" with "" stays "A-B", while "A-B" with
        // "7" gives "A-B-7".
        return TextUtils.isEmpty(detail) ? region : region + "-" + detail;
    }

    /**
     * 行业类型
     */
    private void getIndustryMcc() {
        // The dialog is dismissed first in both callbacks, so a parse failure still closes it.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        // Fixed request values; the rest come from ApiUtil.getParams.
        params.put("channelCode", "ZG_ZQ");
        params.put("merType", "3");
        OkHttpClientManager.postAsyn(ApiUtil.industryMcc, params
                , new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        showToast(getString(R.string.network_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        try {
                            Gson gson = new Gson();
                            JsonHeader header = gson.fromJson(response, JsonHeader.class);
                            // On success the whole raw response, not just the body, is kept in
                            // json and the picker is opened; otherwise the server's error message
                            // is shown.
                            if (header.getHeader().getSucceed()) {
                                json = response;
                                showPopWindow(INDUSTRY);
                            } else {
                                showToast(header.getHeader().getErrMsg());
                            }
                        } catch (Exception e) {
                            // Parse failures are only logged, so the user sees neither a picker
                            // nor a message.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取商户所在地区
     */
    public String getTxtAddressValue() {
        // Feeds the 35-character limit in onClick, so the limit counts this filtered text rather
        // than the raw row.
        return StringUtils.getAdressValueFilter(txtAddress.getText().toString().trim(), "-");
    }


    /**
     * 获取商户详细地址
     */
    public String getedtxtDetailValue() {
        // Counterpart for the detail field, added to the region length in the same check.
        return StringUtils.getAdressValueFilter(edtxtDetail.getText().toString().trim(), "-");
    }
}
