/*
 * Collects a feedback report made of a problem type chosen from a list the server supplies, a text
 * body and an optional photo, and posts it as a multipart request. On start it fetches the type
 * list into bodyBeans. Tapping the type row opens a bottom popup with a scrolling picker built
 * from that list. Moving the picker updates a pending type code, its name and the row's tag, and
 * only the confirm button copies them onto the row and into confirmedProblemType, while cancel
 * rolls the pending code back. Submitting checks the row and the content before uploading, and
 * both requests are cancelled in onDestroy by their URL tags.
 */
package com.albeza.albeza_shop.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.FeedBackTypeInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.PopupItemInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.ScrollerNumberPicker;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.Bimp;
import com.albeza.shop_library.view.HorizontalItemView;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈
 */

public class FeedBackActivity2 extends ABPhotoActivity implements View.OnClickListener {

    ImageView ivselect;
    ImageView  iv_result_photo;
    EditText etxtContent;
    Button btnNext;
    /**
     * Absolute path of the chosen photo; it stays null until selectPhotoPathResult runs, and while
     * it is empty the upload sends no file part.
     */
    String path;

    private TranslateAnimation animation;
    private PopupWindow popupWindow;
    private View popupView;

    HorizontalItemView relativeLayout;
    /**
     * Type list from the last successful query; while it is null or empty the popup refuses to
     * open.
     */
    List<FeedBackTypeInfo.BodyBean> bodyBeans;
    /**
     * Code of the type currently highlighted in the picker, or defaulted to the first entry; this
     * pending value is what the upload sends.
     */
    String problemType;
    /**
     * Placeholder shown on the type row; the submit and cancel branches compare the row text
     * against it to tell that no type was ever confirmed.
     */
    private String tipMsg = "请选择反馈问题类型";
    /**
     * Name paired with problemType, shown on the row at confirm time when the row's tag holds no
     * picker text.
     */
    String problemTypeText;
    /**
     * Code saved at the last confirm, copied back into problemType when the picker is cancelled.
     */
    String confirmedProblemType;

    @Override
    protected void initView() {
        ivselect = (ImageView) getViewById(R.id.ivselect);
        iv_result_photo = (ImageView) getViewById(R.id.iv_result_photo);
        etxtContent = (EditText) getViewById(R.id.et_feedback_content);
        relativeLayout = (HorizontalItemView)getViewById(R.id.relativeLayout);
        btnNext = (Button) getViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        // Starts the type query as soon as the views exist; bodyBeans stays null until it answers.
        reqFeedBackTypeQuery();
    }

    @Override
    protected void eventOnClick() {
        getViewById(R.id.iv_photo).setOnClickListener(this);
        relativeLayout.setOnClickListener(this);
    }



    @Override
    protected void selectPhotoPathResult(File file, Bitmap mBitmap) {
        // Hides the placeholder icon and shows a 100x100 downscaled preview, while the full-size
        // file path is kept for the upload.
        ivselect.setVisibility(View.GONE);
        iv_result_photo.setImageBitmap(Bimp.compressBitmap(file.getPath(),100, 100));
        path = file.getAbsolutePath();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback2;
    }



    @Override
    protected String getPhotoPath() {
        return "albeza";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next://提交
                // A blank row, or one still showing the placeholder, means no type was confirmed,
                // so submission stops with the placeholder itself as the message.
                if(TextUtils.isEmpty(relativeLayout.getLeftText())||TextUtils.equals(tipMsg,relativeLayout.getLeftText())){
                    showToast(tipMsg);
                    return;
                }
                if (TextUtils.isEmpty(etxtContent.getText().toString())) {
                    showToast("请输入反馈内容");
                    return;
                }
                reqFeedBackUpLoad();
                break;
            case R.id.iv_photo:
                // Passes the key feedBackPhoto to the photo base class before opening the album;
                // the picked file comes back through selectPhotoPathResult.
                setNowPath("feedBackPhoto");
                selectAlbum();
                break;
            case R.id.relativeLayout:
                showPopupWindow(bodyBeans);
                break;
            case R.id.tv_cancel:
                closePopupWindow();
                // If nothing was ever confirmed, the pending choice is wiped and the tag emptied,
                // so the next opening defaults to the first type again; otherwise the pending code
                // and the tag revert to the confirmed type's code and row text.
                if(TextUtils.equals(tipMsg,relativeLayout.getLeftText())){
                    problemType  = null;
                    relativeLayout.setTag("");
                }else{
                    problemType = confirmedProblemType;
                    relativeLayout.setTag(String.valueOf(relativeLayout.getLeftText()));
                }
                break;
            case R.id.tv_confirm:
                closePopupWindow();
                // The tag holds the text of the last picker stop; it is empty when the picker has
                // not moved since showPopupWindow defaulted to the first item, and then that
                // item's name in problemTypeText is shown instead.
                String tag = (String) relativeLayout.getTag();
                if(!TextUtils.isEmpty(tag)){
                    relativeLayout.setLeftText(tag);
                }else{
                    relativeLayout.setLeftText(problemTypeText);
                }
                confirmedProblemType = problemType;
                break;
            default:
                break;
        }
    }


    /**问题类型查询*/
    private void reqFeedBackTypeQuery() {
        Map<String, String> params = ApiUtil.getParams();
        // The trailing URL argument is the tag that onDestroy cancels by.
        OkHttpClientManager.postAsyn(ApiUtil.feedback_type_qurey_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqFeedBackTypeQuery : onResponse = " + response);
                dismissProgressDialog();
                try {
                    // The same response is parsed twice, first as JsonHeader for the success flag,
                    // then as FeedBackTypeInfo for the list.
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    if (!jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                        return;
                    }
                    FeedBackTypeInfo body = new Gson().fromJson(response, FeedBackTypeInfo.class);
                    List<FeedBackTypeInfo.BodyBean> body1 = body.getBody();
                    bodyBeans = body1; //将数据赋值给全局变量
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }

            }

        }, ApiUtil.feedback_type_qurey_url);
    }


    /**意见反馈上传的服务器*/
    private void reqFeedBackUpLoad() {
        File[] files = null;
        String[] keys = null;
        // With no photo the arrays are empty rather than null, so the same multipart call serves
        // both cases; a photo goes under the form key feedback.
        if (!TextUtils.isEmpty(path)) {
              files = new File[] {new File(path)};
             keys = new String[]{"feedback"};
        }else{
            files=new File[]{};
            keys=new String[]{};
        }
        Map<String, String> params = ApiUtil.getParams();
        params.put("userId", UserData.getUserDataInSP().getUserId());
        // After a confirm or cancel this equals confirmedProblemType, or is null when nothing was
        // confirmed.
        params.put("problemType", problemType);
        params.put("content", etxtContent.getText().toString().trim());

        showProgressDialog();
        try {
            OkHttpClientManager.postAsyn(ApiUtil.feedback_url, files, keys, params
                    , new OkHttpClientManager.ResultCallback<String>() {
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
                        JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                        if (!jsonHeader.getHeader().getSucceed()) {
                            showToast(jsonHeader.getHeader().getErrMsg());
                            return;
                        }
                        showToast("提交成功，我们将尽快处理您反馈的问题");
                        // Only success closes the screen; a failure keeps it open with the entered
                        // data.
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.exception_getdata));
                    }

                }
            }, ApiUtil.feedback_url);
        } catch (IOException e) {
            // postAsyn can throw IOException before any callback runs, so the dialog opened above
            // is closed here too.
            e.printStackTrace();
            dismissProgressDialog();
            showToast(getString(R.string.exception_getdata));
        }
    }

    /**
     * 弹出对话框选择反馈类型
     */
    private void showPopupWindow(final List<FeedBackTypeInfo.BodyBean> bodyBeans) {
        if (bodyBeans == null || bodyBeans.isEmpty()) {
            showToast("获取反馈问题类型错误");
            return;
        }

        // getTag is null before first use, which isEmpty treats as empty; the first item then
        // becomes the pending choice, matching setDefault(0) below.
        if(TextUtils.isEmpty((String)relativeLayout.getTag())){//尚未选择时默认取第一项
            relativeLayout.setTag("");
            problemType = bodyBeans.get(0).getProblem_type();
            problemTypeText = bodyBeans.get(0).getType_name();
        }
        // Two lists in the same order: names feed the picker, and endSelect maps the picker's id
        // back to the item at that index.
        final  List<PopupItemInfo> popupItemInfos = new ArrayList<>(bodyBeans.size());
        ArrayList<String> strings = new ArrayList<String>(bodyBeans.size());
        for (FeedBackTypeInfo.BodyBean bean: bodyBeans) {
            PopupItemInfo popupItemInfo = new PopupItemInfo();
            popupItemInfo.setName(bean.getType_name());
            popupItemInfo.setProblem_type(bean.getProblem_type());
            popupItemInfos.add(popupItemInfo);
            strings.add(bean.getType_name());
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        popupView = inflater.inflate(R.layout.popup_feedback_layout, null);
        TextView tv_cancel = (TextView) popupView.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) popupView.findViewById(R.id.tv_confirm);
        ScrollerNumberPicker snp_type = (ScrollerNumberPicker) popupView.findViewById(R.id.snp_type);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        snp_type.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void selecting(int id, String text) {

            }

            @Override
            public void endSelect(int id, String text) {
                PopupItemInfo bodyBean = popupItemInfos.get(id);
                problemType = bodyBean.getProblem_type();
                problemTypeText = bodyBean.getName();
                // Storing the picked text in the tag marks that the picker was moved, which the
                // confirm branch reads.
                relativeLayout.setTag(text);
            }
        });

        snp_type.setData(strings);
        snp_type.setDefault(0);

        getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        // Dims the activity while the popup is up; closePopupWindow sets alpha back to 1.
        lp.alpha = 0.6f;
        mContext.getWindow().setAttributes(lp);

        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Focusable so the popup takes the back key; a dismissal that way only reaches the
        // listener below, which restores the alpha, and runs neither the cancel nor the confirm
        // branch.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                closePopupWindow();
            }
        });

        // Y goes from 1 to 0 parent heights, so the popup slides up from below the bottom edge
        // over 200 ms.
        animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 1,
                TranslateAnimation.RELATIVE_TO_PARENT, 0);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // btnNext only supplies the window to attach to; the position comes from the gravity.
        popupWindow.showAtLocation(btnNext, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//模拟底部弹出布局
        popupView.startAnimation(animation);
    }

    /**
     * Nulling the field after dismissing makes later calls do nothing until a new popup is built.
     */
    private void closePopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
            WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            lp.alpha = 1;
            mContext.getWindow().setAttributes(lp);
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still pending under the URL tags passed to postAsyn.
        OkHttpClientManager.cancel(ApiUtil.feedback_type_qurey_url);
        OkHttpClientManager.cancel(ApiUtil.feedback_url);
    }

}
