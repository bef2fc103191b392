/*
 * Binds ContentBean rows to list items in one of three modes set by the come constant passed to
 * the constructor, which picks the row layout, the name colour and which buttons show and where
 * they lead. In COLLECTION_SERVE mode convert parses the item status, offers an update button for
 * status 4, and then sets a status icon and, for status 3, an edit link. In REQUEST_SERVE and
 * UPDATE_SERVE modes the detail button opens the item link in WebViewActivity and the binding
 * button opens ServeDetailActivity with tag apply or update. Every click builds a new Bundle in
 * the shared bundle field and passes it to ScreenSwitch.switchActivity.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.BindingMachineActivity;
import com.albeza.albeza_shop.activity.ServeDetailActivity;
import com.albeza.albeza_shop.activity.UpdateServeActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.model.ContentBean;
import com.albeza.albeza_shop.utils.Constans;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;

public class CollectServeAdapter extends ABBaseAdapter<ContentBean> implements View.OnClickListener {
    /**
     * Mode constant fixed at construction; it selects the layout, the name colour and the branch
     * of convert, and only COLLECTION_SERVE reaches the status section.
     */
    private int come;
    /**
     * Shared by every click listener of every row; each click replaces it with a fresh Bundle
     * before launching, so no extras carry over between clicks.
     */
    Bundle bundle;

    public CollectServeAdapter(Context context, int come) {
        super(context);
        this.come = come;
    }

    /**
     * REQUEST_SERVE rows use collection_serve_item; every other mode, including COLLECTION_SERVE
     * and UPDATE_SERVE, uses collection_serve_item2.
     */
    @Override
    public int getLayoutId() {
        if (come == Constans.REQUEST_SERVE) {
            return R.layout.collection_serve_item;
        } else {
            return R.layout.collection_serve_item2;
        }
    }

    @Override
    public void convert(ABViewHolder holder, final ContentBean model) {
        //根据状态不同进行UI的改变
        holder.setTvOnClick(R.id.collect_serve_item_binding, this);
        // tvDetail starts as null because the status section after the switch reads it and needs
        // it definitely assigned; that section only runs after the COLLECTION_SERVE branch has set
        // it.
        TextView tvTime, tvDetail = null, tvBinding, tvUpdate;
        holder.getPosition();
        ImageView imgChoose;

        if (come == Constans.REQUEST_SERVE) {
            holder.setTextAndColor(R.id.collect_serve_item_name, model.getBp_name(), R.color.red_2);
        } else {
            holder.setTextAndColor(R.id.collect_serve_item_name, model.getBp_name(), R.color.gray_text_color);
        }
        // Stays -1 unless the COLLECTION_SERVE branch parses the real status, so -1 marks the
        // other modes and makes convert return before the status icons.
        int status = -1;//服务的状态（审核状态）
        switch (come) {
            case Constans.COLLECTION_SERVE:
                // Integer.parseInt throws NumberFormatException for a null or non-numeric status
                // string.
                status = Integer.parseInt(model.getStatus());
                tvTime = (TextView) holder.getView(R.id.collect_serve_item_time);
                tvDetail = (TextView) holder.getView(R.id.collect_serve_item_detail);
                // The detail link is reset to hidden with no listener because a reused row may
                // still carry the status 3 edit link; status 3 below turns it back on.
                tvDetail.setVisibility(View.GONE);
                tvDetail.setOnClickListener(null);
                tvBinding = (TextView) holder.getView(R.id.collect_serve_item_binding);
                tvUpdate = (TextView) holder.getView(R.id.collect_serve_item_update);
                tvTime.setVisibility(View.GONE);
                // The update button shows only for status 4 with a non-empty up_flag; for example
                // status "4" with up_flag "1" shows it, while status "3" or an empty up_flag hides
                // it.
                if (status == 4) {
                    if (!TextUtils.isEmpty(model.getUp_flag())){  //升级相关
                        tvUpdate.setVisibility(View.VISIBLE);
                    }else {
                        tvUpdate.setVisibility(View.GONE);
                    }
                } else {    //隐藏升级相关控件
                    tvTime.setVisibility(View.GONE);
                    tvUpdate.setVisibility(View.GONE);
                }
                // Opens BindingMachineActivity with bpid and rely_hardware as strings; the + ""
                // turns a non-string value, or null, into text.
                tvBinding.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle = new Bundle();
                        bundle.putString("bpid", model.getBp_id() + "");
                        bundle.putString("rely_hardware", model.getRely_hardware() + "");
                        ScreenSwitch.switchActivity(mContext, BindingMachineActivity.class, bundle, -1);
                    }
                });
                tvUpdate.setOnClickListener(new View.OnClickListener() {    //升级
                    @Override
                    public void onClick(View v) {
                        // up_flag is checked again at click time; with a jh_code the update screen
                        // gets tag scanCode and that code as text, without one it gets tag device,
                        // and an empty up_flag only logs a debug line.
                        if (!TextUtils.isEmpty(model.getUp_flag())){
                            if (!TextUtils.isEmpty(model.getJh_code())){
                                bundle = new Bundle();
                                bundle.putString("tag", "scanCode");
                                bundle.putString("text", model.getJh_code());
                                ScreenSwitch.switchActivity(mContext, UpdateServeActivity.class, bundle, -1);
                            }else {
                                bundle = new Bundle();
                                bundle.putString("tag", "device");
                                ScreenSwitch.switchActivity(mContext, UpdateServeActivity.class, bundle, -1);
                            }
                        }else {
                            LogUtils.d("后台下发数据不合逻辑");
                        }
                    }
                });
                break;
            // Status stays -1 here, so after the remark is set convert returns without touching
            // status icons.
            case Constans.REQUEST_SERVE:
                tvTime = null;
                holder.setText(R.id.collect_serve_item_detail, "查看详情");
                holder.setText(R.id.collect_serve_item_binding, "申请");
                tvDetail = (TextView) holder.getView(R.id.collect_serve_item_detail);
                tvBinding = (TextView) holder.getView(R.id.collect_serve_item_binding);
                tvUpdate = (TextView) holder.getView(R.id.collect_serve_item_update);
                tvUpdate.setVisibility(View.GONE);
                tvDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle = new Bundle();
                        bundle.putString("url", model.getLink());
                        bundle.putString("title", model.getBp_name());
                        ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, -1);
                    }
                });
                // Apply flow: passes the locally stored ksn and scan code with the bpid, plus tag2
                // naming the calling screen, to ServeDetailActivity.
                tvBinding.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle = new Bundle();
                        bundle.putString("tag", "apply");
                        bundle.putString("ksn", model.getLocalKsn());
                        bundle.putString("scancode", model.getLocalScanCode());
                        bundle.putString("bpid", model.getBp_id() + "");
                        bundle.putString("tag2", "CollectionServeActivity");
                        ScreenSwitch.switchActivity(mContext, ServeDetailActivity.class, bundle, -1);
                    }
                });
                break;
            // Same wiring as REQUEST_SERVE except the binding label comes from R.string.change and
            // the ServeDetailActivity tag is update.
            case Constans.UPDATE_SERVE:
                tvTime = null;
                holder.setText(R.id.collect_serve_item_detail, "查看详情");
                holder.setText(R.id.collect_serve_item_binding, mContext.getString(R.string.change));
                tvDetail = (TextView) holder.getView(R.id.collect_serve_item_detail);
                tvBinding = (TextView) holder.getView(R.id.collect_serve_item_binding);
                tvUpdate = (TextView) holder.getView(R.id.collect_serve_item_update);
                tvUpdate.setVisibility(View.GONE);
                tvDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle = new Bundle();
                        bundle.putString("url", model.getLink());
                        bundle.putString("title", model.getBp_name());
                        ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, -1);
                    }
                });
                tvBinding.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle = new Bundle();
                        bundle.putString("tag", "update");
                        bundle.putString("ksn", model.getLocalKsn());
                        bundle.putString("scancode", model.getLocalScanCode());
                        bundle.putString("bpid", model.getBp_id() + "");
                        bundle.putString("tag2", "CollectionServeActivity");
                        ScreenSwitch.switchActivity(mContext, ServeDetailActivity.class, bundle, -1);
                    }
                });
                break;
        }
        // The remark is filled for every mode before the early return below.
        holder.setText(R.id.collect_serve_item_scribe, model.getRemark());
        if (status == -1) {
            return;
        }

        // Status 1 and 2 both show audit_img; values other than 1 to 4 leave the icon view as it
        // is.
        switch (Integer.parseInt(model.getStatus())) {
            case 1:
            case 2:
                imgChoose = (ImageView) holder.getView(R.id.collect_serve_item_status);
                imgChoose.setVisibility(View.VISIBLE);
                holder.setImageResource(R.id.collect_serve_item_status, R.drawable.audit_img);
                break;
            case 3:
                // A status 3 item greys out its name, shows fail_img and turns the detail view
                // into a red 修改资料 link that opens ServeDetailActivity with tag fail and the bpid.
                holder.setTextAndColor(R.id.collect_serve_item_name, model.getBp_name(), R.color.gray_text_color_3);
                imgChoose = (ImageView) holder.getView(R.id.collect_serve_item_status);
                imgChoose.setVisibility(View.VISIBLE);
                holder.setImageResource(R.id.collect_serve_item_status, R.drawable.fail_img);
                holder.setTextAndColor(R.id.collect_serve_item_detail, "修改资料", R.color.red);
                tvDetail.setVisibility(View.VISIBLE);
                tvDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle = new Bundle();
                        bundle.putString("tag", "fail");
                        bundle.putString("bpid", model.getBp_id() + "");
                        bundle.putString("tag2", "CollectionServeActivity");
                        ScreenSwitch.switchActivity(mContext, ServeDetailActivity.class, bundle, -1);
                    }
                });
                break;
            case 4:
                imgChoose = (ImageView) holder.getView(R.id.collect_serve_item_status);
                imgChoose.setVisibility(View.VISIBLE);
                holder.setImageResource(R.id.collect_serve_item_status, R.drawable.workable_img);
                break;
            default:
                break;
        }
    }

    /**
     * Handles only clicks on the binding view, opening BindingMachineActivity through goActivity
     * with no bpid; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collect_serve_item_binding:   //绑定机具
                goActivity(BindingMachineActivity.class);
                break;
            default:
                break;
        }
    }
}
