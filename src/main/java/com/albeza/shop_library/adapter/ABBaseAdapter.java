/*
 * Base for list adapters that keeps its own copy of the items and builds rows through
 * ABViewHolder. getView reuses or inflates a row from getLayoutId and passes it, with that row's
 * item, to the subclass's convert. Every change to the list or the selection calls
 * notifyDataSetChanged so the view redraws.
 */
package com.albeza.shop_library.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ABBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    private final List<T> datas = new ArrayList<>();
    /**
     * -1 means no row is selected.
     */
    private int selectItem = -1;

    public ABBaseAdapter(Context context) {
        this.mContext = context;
    }

    public abstract void convert(ABViewHolder holder, T item);

    public abstract int getLayoutId();

    public void setList(List<T> list) {
        // Copying first keeps the items when a caller passes getDatas() itself, which the clear
        // below would otherwise empty; null becomes an empty list.
        List<T> copy = list == null ? new ArrayList<T>() : new ArrayList<>(list);
        datas.clear();
        datas.addAll(copy);
        notifyDataSetChanged();
    }

    public void addAll(List<T> list) {
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void removeAll() {
        datas.clear();
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        // This is the live list, not a copy; edits made through it show only after
        // notifyDataSetChanged.
        return datas;
    }

    public int getSelectItem() {
        return selectItem;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
        notifyDataSetChanged();
    }

    public void goActivity(Class<?> cls) {
        Intent intent = new Intent(mContext, cls);
        // A context that is not an Activity can start an activity only with
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ABViewHolder holder = ABViewHolder.get(mContext, convertView, parent, getLayoutId(), position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }
}
