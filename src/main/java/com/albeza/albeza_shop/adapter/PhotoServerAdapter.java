/*
 * Fills a photo grid from server photo items, showing a red label for items in status "2" and
 * choosing each cell's image from a local file, a remote URL or an example drawable, in that
 * order.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.utils.Bimp;

public class PhotoServerAdapter extends ABBaseAdapter<ServerPhotoInfo.BodyBean.ItemPhotoBean> {
    private String type;
    public PhotoServerAdapter(Context context, String type) {
        super(context);
        this.type= type;

    }

    @Override
    public void convert(ABViewHolder holder, ServerPhotoInfo.BodyBean.ItemPhotoBean item) {
        TextView tvUpload = (TextView) holder.getView(R.id.tv_upload);
        // Only status "2" shows the upload label, in red_text_color with the item name when it is
        // not null; "0", "1" and any other value hide it.
        if("0".equals(item.getStatus())) {
            tvUpload.setVisibility(View.GONE);
        }else if("1".equals(item.getStatus())){
            tvUpload.setVisibility(View.GONE);
        }else if("2".equals(item.getStatus())){
            tvUpload.setVisibility(View.VISIBLE);
            tvUpload.setTextColor(mContext.getResources().getColor(R.color.red_text_color));
            if (item.getItem_name()!=null) {
                tvUpload.setText(item.getItem_name());
            }
        }else {
            tvUpload.setVisibility(View.GONE);
        }

        // A local file path, decoded via Bimp.compressBitmap with 140 and 140, wins; without one
        // the content URL is loaded with example_photo as the other argument to setImageByUrl;
        // with neither, example_photo is shown directly.
        if(TextUtils.isEmpty(item.getFilaPath())){
            if(TextUtils.isEmpty(item.getContent())){
                holder.setImageResource(R.id.iv_demand, item.getExample_photo());
            }else {
                holder.setImageByUrl(R.id.iv_demand,item.getContent(),item.getExample_photo());
            }
        }else {
            holder.setBitmap(R.id.iv_demand, Bimp.compressBitmap(item.getFilaPath(),140,140));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_upload_photos_gv2;
    }
}
