/*
 * A plain BaseAdapter for the collection record list. Callers replace the data with setList,
 * append later pages with addAll or clear it with removeAll, and each change notifies the list.
 * getView chooses the layout by getItemViewType and inflates only when no recycled view is passed
 * in, relying on the ListView handing back a view of the same type. Order rows map payment method
 * codes "1" to "5" to an icon and a name, prefix T0 or T1 from the settlement method and gather
 * the order's marks into one line.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.RecordInfo;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Collection records in two row kinds chosen by RecordInfo flag: 1 is a date header with the T0
 * and T1 totals, 2 is one order. An order whose small signature is missing (smallSign "1") shows
 * a button that hands the order to the callback.
 */
public class RecordAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<RecordInfo> list = new ArrayList<>();
    /**
     * Optional; order rows check it for null before calling.
     */
    private ICallback callback;

    public interface ICallback {
        void clickCallback(RecordInfo bean);
    }

    public RecordAdapter(Context context) {
        mContext = context;
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    public void setList(List<RecordInfo> mList) {
        // Copying before the clear keeps the data when mList is the very list being cleared.
        List<RecordInfo> copy = new ArrayList<>(mList);
        list.clear();
        list.addAll(copy);
        notifyDataSetChanged();
    }

    /**
     * Appends without copying or de-duplicating, so the same page added twice shows twice.
     */
    public void addAll(List<RecordInfo> mList) {
        list.addAll(mList);
        notifyDataSetChanged();
    }

    public void removeAll() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public RecordInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Any flag other than 1 is treated as an order row, not only 2.
        return list.get(position).getFlag() == 1 ? 1 : 2;
    }

    @Override
    public int getViewTypeCount() {
        // Returns 3 although only types 1 and 2 occur, because ListView needs every type value to
        // be below this count and a count of 2 would not cover type 2.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RecordInfo info = list.get(position);
        if (getItemViewType(position) == 1) {
            // A recycled view passed in here already has the header layout, because ListView
            // recycles views by type.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_record_title, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_date)).setText(info.getTrans_date());
            ((TextView) convertView.findViewById(R.id.tv_t0)).setText("T0：￥" + MathUtil.twoNumber(info.getT0Money()));
            TextView tvT1 = (TextView) convertView.findViewById(R.id.tv_t1);
            // Set visible on each bind so an earlier state of a reused view cannot leave T1
            // hidden.
            tvT1.setVisibility(View.VISIBLE);
            tvT1.setText("T1：￥" + MathUtil.twoNumber(info.getT1Money()));
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_record_adapter, parent, false);
        }
        ImageView ivHead = (ImageView) convertView.findViewById(R.id.iv_record_head);
        // An unknown or null method code falls back to the default icon, and getMethodName
        // likewise falls back to the plain collection label.
        ivHead.setImageResource(getMethodIcon(info.getPay_method()));
        ((TextView) convertView.findViewById(R.id.tv_record_name))
                .setText(getMethod(info.getSettlement_method(), getMethodName(info.getPay_method())));
        String time;
        // trans_time is parsed as a long for TimeUtil to format as HH:mm:ss; a null or non-numeric
        // value throws and drops to the fallback below.
        try {
            time = TimeUtil.longToString(Long.parseLong(info.getTrans_time()), "HH:mm:ss");
        } catch (Exception e) {
            // Shows the raw value, or empty text when it is null.
            time = info.getTrans_time() == null ? "" : info.getTrans_time();
        }
        ((TextView) convertView.findViewById(R.id.tv_record_time)).setText(time);
        ((TextView) convertView.findViewById(R.id.tv_record_amount)).setText("￥" + MathUtil.twoNumber(info.getTrans_amount()));
        ((TextView) convertView.findViewById(R.id.tv_record_status)).setText(info.getSettle_status_n());
        // Marks are appended each with a trailing space: fund insurance when isZJX is "1",
        // value-added service for any non-empty vasStatus other than "0", activity order when
        // isActivityOrder is "1", then the remark; e.g. isZJX "1" with remark "abc" gives "资金险
        // abc".
        StringBuilder marks = new StringBuilder();
        if ("1".equals(info.getIsZJX())) {
            marks.append("资金险 ");
        }
        if (!TextUtils.isEmpty(info.getVasStatus()) && !"0".equals(info.getVasStatus())) {
            marks.append("增值服务 ");
        }
        if ("1".equals(info.getIsActivityOrder())) {
            marks.append("活动订单 ");
        }
        if (!TextUtils.isEmpty(info.getRemark())) {
            marks.append(info.getRemark());
        }
        TextView tvMark = (TextView) convertView.findViewById(R.id.tv_record_mark);
        // trim drops the space left after the last mark; visibility uses the untrimmed length,
        // which is nonzero once any mark or remark was appended.
        tvMark.setText(marks.toString().trim());
        tvMark.setVisibility(marks.length() > 0 ? View.VISIBLE : View.GONE);
        TextView tvSign = (TextView) convertView.findViewById(R.id.tv_record_sign);
        // Only smallSign "1" shows the sign button. Its listener reads callback at click time, so
        // a callback set after binding still applies and a null callback makes the click do
        // nothing.
        if ("1".equals(info.getSmallSign())) {
            tvSign.setVisibility(View.VISIBLE);
            tvSign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.clickCallback(info);
                    }
                }
            });
        } else {
            tvSign.setVisibility(View.GONE);
            // Clearing the listener stops a reused view from keeping an earlier order's click.
            tvSign.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Codes are compared as the strings "1" to "5"; getMethodName uses the same codes, so the two
     * lookups must be changed together.
     */
    private int getMethodIcon(String payMethod) {
        if ("1".equals(payMethod)) {
            return R.drawable.swiping_card;
        } else if ("2".equals(payMethod)) {
            return R.drawable.alipay;
        } else if ("3".equals(payMethod)) {
            return R.drawable.weixin_big_img;
        } else if ("4".equals(payMethod)) {
            return R.drawable.quick_img;
        } else if ("5".equals(payMethod)) {
            return R.drawable.yl_big_img;
        }
        return R.drawable.default_img;
    }

    private String getMethodName(String payMethod) {
        if ("1".equals(payMethod)) {
            return "刷卡收款";
        } else if ("2".equals(payMethod)) {
            return "支付宝收款";
        } else if ("3".equals(payMethod)) {
            return "微信收款";
        } else if ("4".equals(payMethod)) {
            return "快捷收款";
        } else if ("5".equals(payMethod)) {
            return "银联二维码收款";
        }
        return "收款";
    }

    /**
     * Settlement "0" gives a T0- prefix and "1" a T1- prefix; any other value, null included,
     * leaves the name bare. E.g. settlement "1" with pay method "3" yields "T1-微信收款".
     */
    private String getMethod(String settleMethod, String transName) {
        if ("0".equals(settleMethod)) {
            return "T0-" + transName;
        } else if ("1".equals(settleMethod)) {
            return "T1-" + transName;
        }
        return transName;
    }
}
