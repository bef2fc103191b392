/*
 * Dialog that steps through a list of public messages one at a time, tracking the current one with
 * the 1-based index `i` against `size`. showNextContent records the current message as read in
 * preferences keyed by the user's phone, then updates the title, HTML body and buttons; the
 * confirm button advances, the other button opens the message's link or the message list, and the
 * close icon marks the remaining messages as read. The close listener must be set before the first
 * show, because onCreate reads it to choose the close behaviour.
 */
package com.albeza.albeza_shop.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.MessageActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.model.MerMessage;
import com.albeza.albeza_shop.model.PubADVInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.DateUtils;
import com.albeza.albeza_shop.utils.JsonUtils;
import com.albeza.albeza_shop.view.CommonWebView;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.shop_library.utils.PreferenceUtils;

import java.util.List;

/**
 * 公共消息弹窗
 */

public class PublicMsgDialog extends Dialog {

    protected View _view;
    ImageView ivewClose;
    ImageView ivewTitleBg;
    TextView tv_title;
    CommonWebView tv_content;
    TextView tv_content_link;
    TextView btn_revise_dialog_cancle;
    TextView btn_revise_dialog_confirm;

    Context mContext;

    List<MerMessage.Content> contentList;
    /**
     * Filled from contentList in onCreate; stays 0 until the dialog is first shown.
     */
    public int size = 0;
    /**
     * 1-based position of the message on screen, so the list entry is always at index i - 1.
     */
    public int i = 1;

    /**
     * Inflates the layout and binds views up front so onCreate only wires behaviour; the list
     * reference is kept as passed.
     */
    public PublicMsgDialog(Context context, List<MerMessage.Content> tempcontentList) {
        super(context, R.style.dialog_sign_style);
        mContext = context;
        contentList = tempcontentList;

        LayoutInflater inflater = LayoutInflater.from(context);
        _view = inflater.inflate(R.layout.dialog_public_msg_layout, null);
        ivewClose = (ImageView) _view.findViewById(R.id.ivew_close);
        ivewTitleBg = (ImageView) _view.findViewById(R.id.ivew_title_bg);
        tv_title = (TextView) _view.findViewById(R.id.title);
        tv_content = (CommonWebView) _view.findViewById(R.id.content);
        tv_content_link = (TextView) _view.findViewById(R.id.link_message);
        btn_revise_dialog_cancle = (TextView) _view.findViewById(R.id.btn_revise_dialog_cancle);
        btn_revise_dialog_confirm = (TextView) _view.findViewById(R.id.btn_revise_dialog_confirm);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(_view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // 重新定义dialog宽度
        Window dialogWindow = getWindow();
        DisplayMetrics outMetrics = new DisplayMetrics();
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Size is a fraction of the display, for example 1080x2340 pixels gives 864 wide and 1170
        // high.
        lp.width = (int) (width * 0.8F); // 宽度为屏幕宽度的0.8
        lp.height = (int) (height * 0.5F);
        getWindow().setAttributes(lp);

        // The list must not be empty, since showNextContent reads index i - 1 = 0 straight away.
        size = contentList.size();

        showNextContent();

        btn_revise_dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last message the dialog is closed first, and the detail screen below is
                // still opened.
                if (i == size) {
                    dismiss();
                }
                // Without a link the message list opens, which needs mContext to be an Activity
                // because of the cast; otherwise the link opens in a web view.
                if (TextUtils.isEmpty(contentList.get(i - 1).getLink())) {
                    Intent intent = new Intent(mContext, MessageActivity.class);
                    ((Activity) mContext).startActivity(intent);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", contentList.get(i - 1).getLink());
                    bundle.putString("title", "消息详情");
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });

        btn_revise_dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm closes on the last message and otherwise advances i and redraws; it is
                // hidden on the last message anyway.
                if (i == size) {
                    dismiss();
                } else {
                    i++;
                    showNextContent();
                }
            }
        });

        // A caller's close listener replaces the default one, which would mark the rest as read.
        if (onCloseClickListener != null) {
            ivewClose.setOnClickListener(onCloseClickListener);
        } else {
            ivewClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As a 0-based index, i is the message after the one on screen; the shown
                    // message already went through showNextContent.
                    passContent(i);
                    dismiss();
                }
            });
        }
    }

    /**
     * 显示下一条内容
     */
    private void showNextContent() {

        // 记录已经阅读公共消息的uid
        if (TextUtils.equals("1", contentList.get(i - 1).getShow_status())) {
            // Status "1" appends the message id plus "|" to one string per phone, for example
            // "12|" then "12|15|"; existing ids are not checked, so a message shown again is
            // appended again.
            String read_list = PreferenceUtils.getStringParam("pub_msg" + UserData.getUserDataInSP().getPhone(), "");
            read_list = read_list + contentList.get(i - 1).getNt_id() + "|";
            PreferenceUtils.saveParam("pub_msg" + UserData.getUserDataInSP().getPhone(), read_list);
        } else if (TextUtils.equals("2", contentList.get(i - 1).getShow_status())) {

            // Status "2" stores the id with today's date in a JSON list per phone; other statuses
            // record nothing.
            List<PubADVInfo> dataList = JsonUtils.getDataList("pub_oneday_msg" + UserData.getUserDataInSP().getPhone());
            String curDate = DateUtils.getCurDateStr(DateUtils.FORMAT_YMD);
            String msgID = "" + contentList.get(i - 1).getNt_id();

            PubADVInfo advInfo = new PubADVInfo();
            advInfo.setId(msgID);
            advInfo.setValidDate(curDate);
            dataList.add(advInfo);

            JsonUtils.setDataList("pub_oneday_msg" + UserData.getUserDataInSP().getPhone(), dataList);
        }

        // The last message turns the left button into the detail button and hides confirm; before
        // that the label shows the current position, for example "(1/3)" on the first of three.
        if (size == i) {
            btn_revise_dialog_cancle.setText("查看详情");
            btn_revise_dialog_confirm.setVisibility(View.GONE);
        } else {
            String next = "<font color=\"#1d1e21\">" + "下一条" + "</font>" + "<font color=\"#999999\">" + "(" + i + "/" + size + ")" + "</font>";
            btn_revise_dialog_confirm.setText(Html.fromHtml(next));
        }

        // A title image, when present, replaces the text title.
        if (TextUtils.isEmpty(contentList.get(i - 1).getTitle_img())) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(contentList.get(i - 1).getTitle());
            ivewTitleBg.setVisibility(View.GONE);
        } else {
            tv_title.setVisibility(View.GONE);
            ivewTitleBg.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadBitmap(contentList.get(i - 1).getTitle_img(), ivewTitleBg);
        }

        // Empty content clears the previous message's page.
        if (!TextUtils.isEmpty(contentList.get(i - 1).getContent())) {
            tv_content.loadDataWithBaseURL(null, contentList.get(i - 1).getContent(), "text/html", "utf-8", null);
        } else {
            tv_content.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        }
    }

    /**
     * 通过从当前条目（i）到公告消息集合的最后一条通过
     */
    public void passContent(int i) {
        // Appends the ids from index i up to size - 1, re-reading and saving the string on each
        // pass; for example i = 1 and size = 3 adds the ids at indices 1 and 2.
        for (int j = i; j < size; j++) {
            String read_list = PreferenceUtils.getStringParam("pub_msg" + UserData.getUserDataInSP().getPhone(), "");
            read_list = read_list + contentList.get(j).getNt_id() + "|";
            PreferenceUtils.saveParam("pub_msg" + UserData.getUserDataInSP().getPhone(), read_list);
        }
    }

    private View.OnClickListener onCloseClickListener = null;

    /**
     * Returns this so it can be chained before show().
     */
    public PublicMsgDialog setOnCloseClickListener(View.OnClickListener onClickListener) {
        onCloseClickListener = onClickListener;
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Drops the reference to the caller's listener after closing; the listener already
        // attached to the close icon in onCreate stays on the view.
        onCloseClickListener = null;
    }
}
