/*
 * Purchase confirmation dialog for one Recharge offer: it shows the price, description, validity
 * range and name, and opens the order screen only once the agreement box is checked. The agreement
 * link opens its page in a web view, and cancel just closes the dialog. Views are bound in the
 * constructor and filled in onCreate, so the Recharge must be complete before the dialog is shown.
 */
package com.albeza.albeza_shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.RechargeOrderActivity2;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.model.Recharge;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.utils.ScreenSwitch;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 充值购买界面
 */

public class RechargeBuyDialog2 extends Dialog {
    protected View _view;
    Context mContext;
    TextView tv_coupon_name;
    TextView tv_price;
    TextView tv_song;
    TextView tv_yxq;
    TextView tv_xieyi;

    TextView btn_revise_dialog_cancle;
    TextView btn_revise_dialog_confirm;
    CheckedTextView cb_xy;

    Recharge mRecharge;

    /**
     * The checkbox handler is wired here, while the buttons are wired in onCreate.
     */
    public RechargeBuyDialog2(Context context, Recharge recharge) {
        super(context, R.style.dialog_sign_style);
        mContext = context;
        mRecharge = recharge;

        LayoutInflater inflater = LayoutInflater.from(context);
        _view = inflater.inflate(R.layout.dialog_recharge_buy2, null);
        tv_coupon_name = (TextView) _view.findViewById(R.id.tv_coupon_name);
        cb_xy = (CheckedTextView) _view.findViewById(R.id.cb_xy);
        tv_price = (TextView) _view.findViewById(R.id.tv_price);
        tv_song = (TextView) _view.findViewById(R.id.tv_song);
        tv_yxq = (TextView) _view.findViewById(R.id.tv_yxq);
        tv_xieyi = (TextView) _view.findViewById(R.id.tv_xieyi);
        btn_revise_dialog_cancle = (TextView) _view.findViewById(R.id.btn_revise_dialog_cancle);
        btn_revise_dialog_confirm = (TextView) _view.findViewById(R.id.btn_revise_dialog_confirm);
        // A CheckedTextView does not toggle on click by itself, so the click flips its state.
        cb_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_xy.isChecked())
                    cb_xy.setChecked(false);
                else
                    cb_xy.setChecked(true);
            }
        });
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
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Only the width is changed, to 0.8 of the display width, for example 864 on a 1080 pixel
        // screen; the height stays as the layout measures it.
        lp.width = (int) (width * 0.8F); // 宽度为屏幕宽度的0.8
        getWindow().setAttributes(lp);


        btn_revise_dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_revise_dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the agreement box checked confirm only shows a centered long toast and
                // the dialog stays open.
                if (cb_xy.isChecked() == false) {
                    Toast t = Toast.makeText(mContext, "请同意协议", Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                } else {
                    Bundle bundle = new Bundle();
                    // The offer goes to the order screen under "tag", and the dialog closes after
                    // navigation starts.
                    bundle.putSerializable("tag", mRecharge);
                    ScreenSwitch.switchActivity(mContext, RechargeOrderActivity2.class, bundle, -1);
                    dismiss();
                }

            }
        });
        tv_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The web view receives its "url" and "title" strings through putSerializable.
                bundle.putSerializable("url", mContext.getString(R.string.app_xy_glj));
                bundle.putSerializable("title", "鼓励金购买协议");
                ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, -1);
            }
        });

        // The amount is shown with the result of MathUtil.twoNumber after the currency sign.
        tv_price.setText("￥" + MathUtil.twoNumber(mRecharge.getCoupon_amount()));
        tv_song.setText(mRecharge.getCoupon_explain());
        // effective_days must be a numeric string, or Integer.parseInt throws
        // NumberFormatException while the dialog is being created.
        tv_yxq.setText("有效期:" + getDateString(Integer.parseInt(mRecharge.getEffective_days())));
        tv_coupon_name.setText(mRecharge.getCoupon_name());

    }

    /**
     * 返回从今天起共 count 天的有效期区间字符串
     */
    private String getDateString(int count) {
        // The range includes today, so the end date is count - 1 days later: count 1 gives the
        // same date twice, and count 30 ends 29 days after today.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        Date date = new Date();
        GregorianCalendar gCal = new GregorianCalendar();
        gCal.setTime(date);
        gCal.add(Calendar.DAY_OF_MONTH, count - 1);
        Date date2 = gCal.getTime();
        return sdf.format(date) + "-" + sdf.format(date2);
    }
}
