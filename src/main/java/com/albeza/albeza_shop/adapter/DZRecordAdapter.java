/*
 * Feeds a ListView from one list of AccountInfo that mixes date header rows and record rows, using
 * each item's flag as its view type: 1 draws a header with the date and day total, 2 draws a
 * single record. The caller must place header items before their records, since the adapter does
 * no grouping itself. getView inflates or reuses a row by type, keeps its views in a tagged
 * holder, then fills them. Every mutator edits the list and calls notifyDataSetChanged.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.AccountInfo;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class DZRecordAdapter extends BaseAdapter {
	private Context mContext;
	private List<AccountInfo> list;

	public DZRecordAdapter(Context context) {
		mContext = context;
		list = new ArrayList<AccountInfo>();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold holdView = null;
		ViewHoldTitle titleView =  null;
		if (convertView == null) {
			// The type comes from the item's flag, so a recycled convertView is assumed to hold
			// the holder class matching that flag.
			int type = getItemViewType(position);
			switch (type) {
			case 1:
				titleView = new ViewHoldTitle();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_record_title, null);
				titleView.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				// The header's total goes into the view with id tv_t0; tv_t1 is hidden for every
				// header.
				titleView.tv_money = (TextView) convertView.findViewById(R.id.tv_t0);
				titleView.tv_t1 = (TextView) convertView.findViewById(R.id.tv_t1);
				convertView.setTag(titleView);
				break;
			case 2:
				holdView = new ViewHold();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dz_record, null);
				holdView.iv = (ImageView) convertView.findViewById(R.id.iv_head);
				holdView.tv_name = (TextView) convertView.findViewById(R.id.tv_item_record_name);
				holdView.tv_date = (TextView) convertView.findViewById(R.id.tv_item_record_time);
				holdView.tv_money = (TextView) convertView.findViewById(R.id.tv_item_record_amount);
				convertView.setTag(holdView);
				break;
			default:
				break;
			}
		}
		else {		
			int type = getItemViewType(position);
			switch (type) {
			case 1:
				titleView = (ViewHoldTitle) convertView.getTag();
				break;
			case 2:
				holdView = (ViewHold) convertView.getTag();
			default:
				break;
			}
		}
		switch (getItemViewType(position)) {
		case 1:
			titleView.tv_date.setText(list.get(position).getTrans_date());
			titleView.tv_t1.setVisibility(View.GONE);
			// The total is formatted by MathUtil.twoNumber and prefixed with 到账总额￥.
			titleView.tv_money.setText("到账总额￥"+MathUtil.twoNumber(list.get(position).getMoney()));
			break;
		case 2:
			// settle_type "1" shows the T0 icon and label, "2" the manual withdrawal label 手工提现,
			// and any other value, null included, falls back to T1.
			if ("1".equals(list.get(position).getSettle_type())) {
				holdView.iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.t0_big_img));
				holdView.tv_name.setText("T0到账");
			} else if ("2".equals(list.get(position).getSettle_type())) {
				holdView.tv_name.setText("手工提现");
				holdView.iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tx_big_img));
			}else{
				holdView.tv_name.setText("T1到账");
				holdView.iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.t1_big_img));
			}
			// Any exception while formatting create_time leaves the time text empty instead of
			// failing the row.
			try{
				holdView.tv_date.setText(TimeUtil.longToString(list.get(position)
						.getCreate_time(), "yyyy-MM-dd HH:mm:ss"));
			}catch (Exception e){
				holdView.tv_date.setText("");
			}

			holdView.tv_money.setText("￥"+MathUtil.twoNumber(list.get(position).getOut_amount()));
			break;
		default:
			break;
		}
		return convertView;
	}
	

	@Override
	public int getItemViewType(int position) {
		// ListView requires the value to be below getViewTypeCount; only flags 1 and 2 get a
		// layout in getView.
		return list.get(position).getFlag();
	}
	
	@Override
	public int getViewTypeCount() {
		// Three types make 0, 1 and 2 valid type indexes, which covers the flags 1 and 2 that
		// getView handles.
		return 3;
	}
	
	
	class ViewHoldTitle {
		private TextView tv_date,tv_money,tv_t1;		
	}
	class ViewHold {
		private ImageView iv;
		private TextView tv_name, tv_date, tv_money;
	}
		
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids are not stable across inserts or removals.
		return position;
	}

	// 增加
	public void add(AccountInfo info) {
		list.add(info);
		notifyDataSetChanged();
	}

	// 批量增加
	public void addAll(List<AccountInfo> mlist) {
		list.addAll(mlist);
		notifyDataSetChanged();
	}

	// 获得全部
	public List<AccountInfo> getDatas() {
		// Returns the adapter's own list; changes made through it are not followed by
		// notifyDataSetChanged.
		return list;
	}

	// 删除
	public void remove(int pos) {
		list.remove(pos);
		notifyDataSetChanged();
	}

	/**
	 * Copies the entries into the adapter's own list after clearing it, so later changes to mList
	 * do not reach the adapter.
	 */
	public void setList(List<AccountInfo> mList) {
		this.list.clear();
		this.list.addAll(mList);
		notifyDataSetChanged();
	}

	public void removeAll() {
		list.clear();
		notifyDataSetChanged();
	}

	private String getMethod(String settle_method, String trans_name) {
		String method = "";
		if ("0".equals(settle_method)) {
			method = "T0-";
		}else if("1".equals(settle_method)){
			method = "T1-";
		}
		return method + trans_name;
	}
}
