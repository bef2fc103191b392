/*
 * Fills an upload-photo grid from PhotoInfo.Body items: each cell shows the picked local photo
 * scaled down, or else a placeholder drawable chosen from the item's id.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.utils.Bimp;

public class PhotoAdapter extends ABBaseAdapter<PhotoInfo.Body> {

    public PhotoAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, PhotoInfo.Body item) {
        // The name label is hidden in every cell of this grid.
        holder.getView(R.id.tv_photo_name).setVisibility(View.GONE);
        int tag = 0;
        // Maps item ids 8 to 14, 16, 23, 27, 30 and 31 to their placeholder drawables; any other
        // id leaves tag at 0.
        switch (item.getItem_id()) {
            case 8:
                tag = R.drawable.scsfz;
                break;
            case 9:
                tag = R.drawable.sfzzm;
                break;
            case 10:
                tag = R.drawable.sfzfm;
                break;
            case 11:
                tag = R.drawable.yhkzm;
                break;
            case 12:
                tag = R.drawable.yyzz;
                break;
            case 13:
                tag = R.drawable.mtz;
                break;
            case 14:
                tag = R.drawable.dnz;
                break;
            case 16:
                tag = R.drawable.icon_auth_shoushi0;
                break;
            case 23:
                tag = R.drawable.khxkz;
                break;
            case 27:
                tag = R.drawable.dnsyt;
                break;
            case 30:
                tag = R.drawable.mpz;
                break;
            case 31:
                tag = R.drawable.htz;
                break;
            default:
                break;
        }

        // A local file path wins over the placeholder; the file is decoded through
        // Bimp.compressBitmap with 140 and 140 as its size arguments.
        if(item.getFilaPath()!=null){
            holder.setBitmap(R.id.iv_demand, Bimp.compressBitmap(item.getFilaPath(),140,140));
        }else {
            holder.setImageResource(R.id.iv_demand, tag);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_upload_photos_gv;
    }
}
