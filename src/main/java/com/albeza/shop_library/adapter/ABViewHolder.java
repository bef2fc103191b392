/*
 * Holds one adapter row: it inflates the layout once, tags the root view with itself so a recycled
 * row yields the same holder again, and caches child views by id so later binds skip findViewById.
 * Each setter looks its view up through that cache and returns the holder, so binds can be
 * chained.
 */
package com.albeza.shop_library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.shop_library.utils.ImageLoaderUtils;

public class ABViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private final Context context;
    private int position;

    private ABViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.context = context;
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get relies on this tag to recognise a recycled row.
        this.convertView.setTag(this);
    }

    public static ABViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        ABViewHolder holder;
        // A convert view tagged with anything else is not reused; a fresh row is inflated instead.
        // On reuse layoutId is not checked, so a row keeps the layout it was first inflated with.
        if (convertView == null || !(convertView.getTag() instanceof ABViewHolder)) {
            holder = new ABViewHolder(context, parent, layoutId);
        } else {
            holder = (ABViewHolder) convertView.getTag();
        }
        // Set on every bind because one holder serves different positions as its row is recycled.
        holder.position = position;
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    public ABViewHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ABViewHolder setTextAndColor(int viewId, CharSequence text, int colorRes) {
        TextView tv = getView(viewId);
        tv.setText(text);
        // colorRes is a color resource id, not a color value; it is resolved through the context's
        // resources.
        tv.setTextColor(context.getResources().getColor(colorRes));
        return this;
    }

    public ABViewHolder setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    public ABViewHolder setBitmap(int viewId, Bitmap bitmap) {
        ImageView iv = getView(viewId);
        iv.setImageBitmap(bitmap);
        return this;
    }

    public ABViewHolder setImageByUrl(int viewId, String url, int placeholderRes) {
        ImageView iv = getView(viewId);
        // ImageLoaderUtils sets up the loader on first use and shows placeholderRes while the
        // image loads, when the url is empty, and when loading fails.
        ImageLoaderUtils.loadBitmap(url, iv, placeholderRes);
        return this;
    }

    public ABViewHolder setTvOnClick(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public ABViewHolder setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }
}
