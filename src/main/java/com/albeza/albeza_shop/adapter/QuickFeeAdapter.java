/*
 * Shows fee-rate names as selectable chips in a RecyclerView. The item at selectItem is drawn with
 * white text on a blue shape and every other item is gray. Each holder records the position it was
 * last bound to and forwards clicks and long clicks to the listener with that position.
 * setSelectItem does not redraw anything, so callers must notify the adapter after changing it.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.QuickFeeChoseInfo;

import java.util.ArrayList;
import java.util.List;

public class QuickFeeAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<QuickFeeChoseInfo.BodyBean> datas;
    /**
     * Starts at 0, so the first rate is highlighted before any choice; an index outside the list
     * highlights nothing.
     */
    private int selectItem = 0;

    public QuickFeeAdapter(Context context) {
        this.mContext = context;
        datas = new ArrayList<>();
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    public int getSelectItem() {
        return selectItem;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.listener = listener;
    }

    private OnRecyclerViewListener listener;
    
    public interface OnRecyclerViewListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    /**
     * Keeps the caller's list object rather than copying it; it must not be null because
     * getItemCount calls size() on it.
     */
    public void setList(List<QuickFeeChoseInfo.BodyBean> list) {
        this.datas = list;
        notifyDataSetChanged();
    }

    /**
     * After setList, this appends to the caller's own list.
     */
    public void addDatas(QuickFeeChoseInfo.BodyBean entity) {
        this.datas.add(entity);
        notifyDataSetChanged();
    }

    public QuickFeeChoseInfo.BodyBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Log.d("TAG", "onCreateViewHolder, i: " + i);
        // Inflating with a null parent drops the root's XML layout params, so the next line gives
        // the view wrap_content params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_chose_quick_fee, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Log.d("TAG", "onBindViewHolder, i: " + i + ", viewHolder: " + viewHolder);
        MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
        // Saved for the click handlers; it stays correct because every data or selection change
        // goes through a rebind.
        myViewHolder.position = i;
        myViewHolder.tv_name.setText(datas.get(i).getRateName());
        // Both branches set color and background because holders are reused across positions.
        if (selectItem == i) {
            myViewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.white));
            myViewHolder.tv_name.setBackgroundResource(R.drawable.blue_shape_bg2);
        } else {
            myViewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.gray_text_color_7));
            myViewHolder.tv_name.setBackgroundResource(R.drawable.gray_shape_bg2);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public TextView tv_name;
        public ImageView iv;
        public View rootView;
        /**
         * Position of the item this holder was last bound to, passed to the listener on click.
         */
        public int position;

        public MyViewHolder(View view) {
            super(view);

            tv_name = (TextView) view.findViewById(R.id.tv_name);
            rootView = view.findViewById(R.id.recycler_view_item_view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onItemClick(position);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (listener != null) {
                listener.onItemLongClick(position);
            }
            // Returning false leaves the long press unconsumed, so Android also delivers the
            // normal click when the finger lifts and onItemClick runs too.
            return false;
        }
    }

}
