/*
 * Full-screen popup that hosts a CityPicker on a translucent background and hands the picked
 * address to an OnAreaSelectedListener. The constructor inflates the custom_area_select_view
 * layout first and wires the click handlers second, so the views exist before listeners are
 * attached. Confirm passes the picker's joined address string to the listener and leaves the popup
 * open. Cancel, or a tap on the outer layout, closes it.
 */
package com.albeza.albeza_shop.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.utils.Constans;

/**
 * 区选择器
 */
public class AreaSelectView extends PopupWindow implements View.OnClickListener{
	
	private Context mContext;
	
	private View view;

	private TextView cancel,confirm;
	
	/**选择后的回调*/
	private OnAreaSelectedListener listener;
	
	/**地址选择器*/
	private CityPicker cityPicker;

	private View viewLayout;

	public AreaSelectView(Context context) {
		super();
		this.mContext=context;
		// init must run before setWidget, because setWidget dereferences the views that init looks
		// up.
		init();
		setWidget();
	}

    private void init() {
		view=View.inflate(mContext, R.layout.custom_area_select_view, null);
		this.setContentView(view);
		this.setFocusable(true);
     // 设置弹出窗体的宽
     		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
     // 设置弹出窗体的高
     		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
     		// The background is a translucent colour drawable, so the full-screen window shows
     		// what lies behind it.
     		ColorDrawable dw=new ColorDrawable(Constans.GRAY_LUCENCY_COLOR);
     		this.setBackgroundDrawable(dw);
     		cityPicker=(CityPicker) view.findViewById(R.id.citypicker);
     		cancel=(TextView) view.findViewById(R.id.tv_cancel);
     		confirm=(TextView) view.findViewById(R.id.tv_confirm);
			viewLayout= view.findViewById(R.id.layout);
	}
    
    private void setWidget(){
    	cancel.setOnClickListener(this);
    	confirm.setOnClickListener(this);
		viewLayout.setOnClickListener(this);
    }
    
    public void setOnAreaSelectedListener(OnAreaSelectedListener listener){
    	this.listener=listener;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout:
			case R.id.tv_cancel:
				dismiss();
				break;
			// Confirm does not dismiss the popup; closing it after a selection is left to the
			// listener.
			case R.id.tv_confirm:
				if (listener != null) {
					listener.onSelected(cityPicker.getCity_string());
				}
				break;
			default:
				break;
		}
	}

	public String getCitySelected() {
		return cityPicker.getCitySelected();
	}
	
	public interface OnAreaSelectedListener{
		public void onSelected(String city);
	}

	/**
	 * Checking isShowing first makes repeated calls do nothing once the window has closed.
	 */
	@Override
	public void dismiss() {
		if (this.isShowing())
			super.dismiss();
	}
	/**
	 * Dims or restores the whole activity window. An alpha of exactly 1 clears FLAG_DIM_BEHIND,
	 * and any other value, e.g. 0.5f, sets it. The changed attributes only take effect when they
	 * are written back with setAttributes.
	 */
	public static void setBackgroundAlpha(Activity context, float bgAlpha)
	{
	    WindowManager.LayoutParams lp = context.getWindow().getAttributes();
	    lp.alpha = bgAlpha;
	    if (bgAlpha == 1)
	    {
	        context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	    }
	    else
	    {
	        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	    }
	    context.getWindow().setAttributes(lp);
	}
	/**获取选中的省*/
	public String getProvinceSelected() {
		return cityPicker.getProvinceSelected();
	}

	/**
	 * Forwards to the picker. false hides the county column and leaves the county out of the
	 * confirmed string.
	 */
	public void setShowArea(boolean isArea) {
		cityPicker.isAreaShow(isArea);
	}

}
