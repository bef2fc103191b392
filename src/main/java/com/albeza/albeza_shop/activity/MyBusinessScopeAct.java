/*
 * Lets a merchant change their business type. It shows the current type name from the bundle and
 * fetches the list of types at start, and again on tap while the list is still empty. Tapping the
 * name opens a wheel popup. Its final position goes to wheelID, which only the popup's confirm
 * copies into tempID, tempMsg and tempScopeNo. The confirm button posts the chosen type's number
 * only when it differs from the starting scopeNo; otherwise it just closes. Both back paths always
 * ask before leaving. Gson parses each response: a successful update closes the screen, and a
 * failure shows the server message.
 */
package com.albeza.albeza_shop.activity;

import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.MerTypeInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.popupwindow.CommonPopupWindow;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.albeza_shop.view.ScrollerNumberPicker;
import com.albeza.albeza_shop_asbplus.R;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商圈更改经营范围
 */

public class MyBusinessScopeAct extends BaseActivity implements View.OnClickListener {

    TitleBar mTitlebar;
    TextView txtScope;
    TextView txtHint;

    Button btnConfirm;

    /**
     * The starting name and number, taken from the bundle; scopeNo is what the confirmed pick is
     * compared against.
     */
    String scope = "";
    String scopeNo = "";
    String defaultScopeExplain = "";
    /**
     * tempMsg, tempID and tempScopeNo hold the last pick confirmed in the popup, while wheelID
     * holds the wheel position before confirmation.
     */
    String tempMsg = "";
    int tempID = 0;
    int wheelID = 0;
    String tempScopeNo = "";
    boolean hasUpdate = false;//有修改时，默认返回有提示框

    private CommonPopupWindow areaPopupWindow; // 区域
    /**
     * Replaced wholesale by the server's list. Wheel indices map straight into it because the
     * popup's names are built from it in the same order.
     */
    private List<MerTypeInfo.BodyBean> mAreaBeanList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_business_scope;
    }

    @Override
    protected void initView() {
        mTitlebar = (TitleBar) getViewById(R.id.title_bar);
        txtScope = (TextView) getViewById(R.id.tv_scope);
        txtHint = (TextView) getViewById(R.id.txt_save_hint);
        btnConfirm = (Button) getViewById(R.id.btn_confirm_update);
        scope = bundle.getString("scope");
        scopeNo = bundle.getString("scopeNo");
        defaultScopeExplain = bundle.getString("defaultScopeExplain");
        // The HTML <u> tag renders the name underlined.
        txtScope.setText(Html.fromHtml("<u>" + scope + "</u>"));

        // Started at once so the list is usually loaded by the first tap.
        getMerType();
    }

    @Override
    protected void eventOnClick() {
        btnConfirm.setOnClickListener(this);
        txtScope.setOnClickListener(this);
        mTitlebar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the address screen, confirmation is asked even when nothing was changed.
                showBackDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm_update:
                // Example: the starting scopeNo is "01". With no pick, or a confirmed pick of
                // "01", the screen closes without a request. A pick of "02" sends the update.
                if (!TextUtils.isEmpty(tempScopeNo) && !TextUtils.equals(tempScopeNo, scopeNo)) {
                    updateMerType();
                } else {
                    finish();
                }
                break;
            // tv_cancel and tv_confirm are views inside the popup; getChildView makes this
            // activity their click listener.
            case R.id.tv_cancel:
                if (areaPopupWindow != null) {
                    areaPopupWindow.dismiss();
                }
                break;
            case R.id.tv_confirm:
                if (areaPopupWindow != null) {
                    areaPopupWindow.dismiss();
                }
                // The wheel's entry is taken on confirm only. The list is non-empty here because
                // showAreaPopup returns early on an empty list.
                tempID = wheelID;
                tempMsg = mAreaBeanList.get(tempID).getAcqMerchantTypeName();
                tempScopeNo = mAreaBeanList.get(tempID).getAcqMerchantTypeNo();
                txtScope.setText(Html.fromHtml("<u>" + tempMsg + "</u>"));
                break;
            case R.id.tv_scope:
                // If the first fetch failed or has not returned, a tap retries it instead of
                // opening the popup. The user must tap again once it loads.
                if (mAreaBeanList.size() == 0) {
                    getMerType();
                } else {
                    showAreaPopup();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press shows the dialog; the default handling is never reached for the back
        // key.
        if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
            showBackDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showBackDialog() {
        CommomDialog.with(mContext).setTitle("温馨提示").setMessage("是否放弃变更")
                .setPositiveButton("确定").setNegativeButton("取消")
                .setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
                    @Override
                    public void onPositiveClick(View v) {
                        finish();
                    }

                    @Override
                    public void onNegativeClick(View v) {

                    }
                }).show();
    }

    private void showAreaPopup() {
        if (mAreaBeanList == null || mAreaBeanList.isEmpty()) {
            return;
        }
        // Names are copied in list order, so wheel index i refers to mAreaBeanList.get(i).
        final int size = mAreaBeanList.size();
        final List<String> popupItemNames = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            popupItemNames.add(mAreaBeanList.get(i).getAcqMerchantTypeName());
        }
        // Reset on every open to the picker's default position.
        wheelID = 0;
        areaPopupWindow = CommonPopupWindow.with(mContext)
                .setView(R.layout.popup_feedback_layout)
                .setAnimationStyle(R.style.popwin_top_anim_style)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackGroundLevel(0.6f)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        TextView txtCancel = (TextView) view.findViewById(R.id.tv_cancel);
                        TextView txtTitle = (TextView) view.findViewById(R.id.tv_poputitle);
                        txtTitle.setText("请选择经营范围");
                        TextView txtConfirm = (TextView) view.findViewById(R.id.tv_confirm);
                        // The wheel is filled and set to its first entry, matching the wheelID
                        // reset above.
                        ScrollerNumberPicker snpType = (ScrollerNumberPicker) view.findViewById(R.id.snp_type);
                        snpType.setData(popupItemNames);
                        snpType.setDefault(0);
                        txtCancel.setOnClickListener(MyBusinessScopeAct.this);
                        txtConfirm.setOnClickListener(MyBusinessScopeAct.this);
                        // Only the position where scrolling stops is recorded; intermediate
                        // positions are ignored.
                        snpType.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
                            @Override
                            public void endSelect(int id, String text) {
                                wheelID = id;
                            }

                            @Override
                            public void selecting(int id, String text) {

                            }
                        });
                    }
                }).setOutsideTouchable(true).create();
        // Anchored to the title bar and shown at the bottom of the window, centred horizontally.
        areaPopupWindow.showAtLocation(mTitlebar, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    private void getMerType() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.getMerType, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("login : onResponse = " + response);
                dismissProgressDialog();
                try {
                    MerTypeInfo info = new Gson().fromJson(response, MerTypeInfo.class);
                    // Success here is a boolean on the header, unlike the string check in
                    // MyBusinessNewAddressAct.
                    if (info.getHeader().isSucceed()) {
                        mAreaBeanList = info.getBody();
                    } else {
                        showToast(info.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.getMerType);
    }


    private void updateMerType() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // The number is read again through tempID; it matches tempScopeNo as long as the list has
        // not been replaced since the popup was confirmed.
        params.put("acqMerchantTypeNo", mAreaBeanList.get(tempID).getAcqMerchantTypeNo());
        // A missing "intentFlag" defaults to "MyBusinessNewAddressAct", so both a missing flag and
        // that value send "isTimes" as "0"; any other flag sends "1".
        if (TextUtils.equals(bundle.getString("intentFlag", "MyBusinessNewAddressAct"), "MyBusinessNewAddressAct")) {
            params.put("isTimes", "0");
        } else {
            params.put("isTimes", "1");
        }
        OkHttpClientManager.postAsyn(ApiUtil.updateMerType, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("updateMerType : onResponse = " + response);
                dismissProgressDialog();
                try {
                    // Only the header is needed here, since a successful update just closes the
                    // screen.
                    JsonHeader info = new Gson().fromJson(response, JsonHeader.class);
                    if (info.getHeader().getSucceed()) {
                        finish();
                    } else {
                        showToast(info.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.updateMerType);
    }
}
