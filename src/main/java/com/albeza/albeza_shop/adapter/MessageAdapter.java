/*
 * Binds MerMessage.Content items to message_item rows: the title as text, an optional image loaded
 * from its URL, optional HTML content rendered in a CommonWebView, and a time stamp.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.MerMessage;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.albeza_shop.view.CommonWebView;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.utils.ImageLoaderUtils;

public class MessageAdapter extends ABBaseAdapter<MerMessage.Content> {

    public MessageAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, final MerMessage.Content model) {
        holder.setText(R.id.message_key, model.getTitle());
        ImageView iv_img = (ImageView) holder.getView(R.id.iv_img);
        // An empty image URL hides the image view so that no image is left over from a reused row.
        if(TextUtils.isEmpty(model.getMessage_img())){
            iv_img.setVisibility(View.GONE);
        }else{
            iv_img.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadBitmap(model.getMessage_img(),iv_img);
        }
        CommonWebView commonWebView = (CommonWebView) holder.getView(R.id.tv_content);
        if(!TextUtils.isEmpty(model.getContent())){
            commonWebView.setVisibility(View.VISIBLE);
            // The content is rendered as HTML text with a null base URL, so relative links in it
            // have no base to resolve against.
            commonWebView.loadDataWithBaseURL(null, model.getContent(), "text/html", "utf-8", null);
        }else{
            commonWebView.setVisibility(View.GONE);
        }
        // issued_time wins when non-zero; 0 makes the row show create_time instead, both formatted
        // as yyyy-MM-dd HH:mm.
        if(model.getIssued_time()==0) {
            holder.setText(R.id.tv_time,TimeUtil.longToString(model.getCreate_time(), "yyyy-MM-dd HH:mm"));
        }else {
            holder.setText(R.id.tv_time,TimeUtil.longToString(model.getIssued_time(), "yyyy-MM-dd HH:mm"));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_item;
    }
}
