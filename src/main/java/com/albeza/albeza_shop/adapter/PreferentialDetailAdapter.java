/*
 * Shows acquiring-merchant entries as swipeable rows in which the user picks one as the active
 * preferential option or releases it. convert marks the row whose position equals getSelectItem()
 * as chosen. Tapping another row's check button opens a confirm dialog that flags that item, moves
 * the selection and calls the listener. The delete button on the chosen row opens a cancel dialog
 * that sends the clear request and resets the selection to -1 on success. Both confirm paths
 * return early without a listener, so setClickListener must be called first.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.api.ClearChooseAcqApiBuilder;
import com.albeza.albeza_shop.model.AcqMerTypeInfo2;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

public class PreferentialDetailAdapter extends ABBaseAdapter<AcqMerTypeInfo2.BodyBean.DataBean> {

    /**
     * Both confirm handlers do nothing while this is null, so a choice can't be saved or cancelled
     * until it is set.
     */
    private OnPreferentialClickListener clickListener;
    /**
     * Static, so one value is shared by every instance: true after a choice is confirmed, false
     * after a cancel is confirmed.
     */
    public static boolean isSelectType = false;

    /**
     * Each dialog field is replaced with a new dialog on every tap, so it only holds the last one
     * shown.
     */
    private CommomDialog savePreferential;
    private CommomDialog cancelDialog;

    /**
     * onClick comes after a selection is saved and the list rebound; onCancelClick comes right
     * after the clear request starts, before its result, with the row's position.
     */
    public interface OnPreferentialClickListener {
        void onClick(View v);

        void onCancelClick(View v, final int position);
    }

    public void setClickListener(OnPreferentialClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public PreferentialDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(final ABViewHolder holder, AcqMerTypeInfo2.BodyBean.DataBean model) {
        TextView tv_check = (TextView) holder.getView(R.id.tv_check);
        TextView txtv_delete = (TextView) holder.getView(R.id.txtv_delete);
        // The selected index lives in the base adapter, so each bind compares it with this
        // holder's position rather than the model's is_choose_acq flag.
        if (holder.getPosition() == getSelectItem()) {
            tv_check.setText("已选择");
            tv_check.setTextColor(mContext.getResources().getColor(R.color.text_color_check));
            setRawableLeft(tv_check, true);
            // Resource 0 removes the background; both branches reset text, color, icon and
            // background because row views are reused.
            tv_check.setBackgroundResource(0);
        } else {
            tv_check.setText("选择");
            tv_check.setTextColor(mContext.getResources().getColor(R.color.white));
            setRawableLeft(tv_check, false);
            tv_check.setBackgroundResource(R.drawable.selecttypetext_bg);
        }
        tv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already chosen opens no dialog.
                if (getSelectItem() == holder.getPosition()) {
                    return;
                }
                savePreferentialDialog(holder);
            }
        });
        txtv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除后判断之前是否选择的当前项，如果是则调用解绑接口，解绑当前优享
                if(getSelectItem() == holder.getPosition()){
                    cancelPreferentialDialog(holder);
                }else{
                    Toast.makeText(mContext,"您还未选择优享",Toast.LENGTH_SHORT).show();
                    ((SwipeMenuLayout) (holder.getConvertView())).quickClose();
                    notifyDataSetChanged();
                }
            }
        });

        holder.setText(R.id.tv_amount, "优享");
        String acqMerchantName = model.getAcqMerchantName();
        TextView tv_preferential_name = (TextView) holder.getView(R.id.tv_preferential_name);
        tv_preferential_name.setText(acqMerchantName);
        // Names longer than 10 characters scroll. For example, a 12-character name gets a marquee,
        // while an 8-character name or an empty or null one keeps end ellipsizing.
        if (!TextUtils.isEmpty(acqMerchantName) && acqMerchantName.length() > 10) {
            setHolderTextMarqueeRepeat(tv_preferential_name, true);
        } else {
            setHolderTextMarqueeRepeat(tv_preferential_name, false);
        }
    }

    /**
     * A marquee only runs while the TextView is selected, so the true branch sets selection and
     * focus. The false branch clears them so a reused row that used to scroll stops. A limit of -1
     * repeats without end.
     */
    private void setHolderTextMarqueeRepeat(TextView textView, boolean flag) {
        if (flag) {
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);// 走马灯效果
            textView.setMarqueeRepeatLimit(-1);// 无线循环
            textView.setFocusable(true);// 设置可获取焦点
            textView.setSelected(true);// 设置获取焦点
            textView.setFocusableInTouchMode(true);//设置触摸聚焦
        } else {
            textView.setEllipsize(TextUtils.TruncateAt.END);// 设置完毕后...
            textView.setMarqueeRepeatLimit(3);
            textView.setFocusable(false);// 设置不可获取焦点
            textView.setSelected(false);// 设置不获取焦点
            textView.setFocusableInTouchMode(false);//设置触摸不聚焦
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_choose_preferential2;
    }

    /**
     * 解除绑定优享
     * @param holder
     */
    private void clearChooseAcq(final ABViewHolder holder) {
        // The index is read before the async request, so the success callback clears the item the
        // user confirmed even if this holder is later rebound to another row.
        final int position = holder.getPosition();
        ClearChooseAcqApiBuilder.with()
                .setTag("ClearChooseAcqApiBuilder")
                .setResultCallBack(new ClearChooseAcqApiBuilder.ResultCallBack() {
                    @Override
                    public void onSucceed(Object tag, String result) {
                        // 修改当前优享是否选择标识，恢复选项按钮样式
                        getDatas().get(position).setIs_choose_acq(false);
                        // With -1, no position matches on rebind, so every row shows the
                        // unselected "选择" state.
                        setSelectItem(-1);
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                        ((SwipeMenuLayout) (holder.getConvertView())).quickClose();
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Object tag, String errMsg) {
                        // On failure the selection and the item flag stay as they were; only the
                        // menu closes and the rows redraw.
                        Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                        ((SwipeMenuLayout) (holder.getConvertView())).quickClose();
                        notifyDataSetChanged();
                    }
                })
                .build().start();

    }

    private void savePreferentialDialog(final ABViewHolder holder){
        savePreferential = CommomDialog.with(mContext);
        savePreferential.setTitle("温馨提示");
        savePreferential.setMessage("请确定是否选择该优享？");
        // The dialog can't be dismissed with back or an outside tap, so one of the two handlers
        // always runs.
        savePreferential.setCancelable(false);
        savePreferential.setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
            @Override
            public void onPositiveClick(View v) {
                if (clickListener == null) {
                    return;
                }
                isSelectType = true;
                // 保存选择后，修改当前优享是否选择标识
                getDatas().get(holder.getPosition()).setIs_choose_acq(true);
                // The selection moves to this row before the rebind, so the previous chosen row
                // redraws as unselected.
                setSelectItem(holder.getPosition());
                notifyDataSetChanged();
                // The listener runs after the rows are redrawn.
                clickListener.onClick(v);
            }

            @Override
            public void onNegativeClick(View v) {
                ((SwipeMenuLayout) (holder.getConvertView())).quickClose();
                notifyDataSetChanged();
            }
        });
        savePreferential.show();
    }
    private void cancelPreferentialDialog(final ABViewHolder holder){
        cancelDialog =CommomDialog.with(this.mContext);
        cancelDialog.setTitle("温馨提示");
        cancelDialog.setMessage("请确定是否取消选择该优享？");
        cancelDialog.setCancelable(false);
        cancelDialog.setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
            public void onPositiveClick(View v)
            {
                if (clickListener == null) {
                    return;
                }
                // The flag is cleared as soon as the user confirms, before the clear request
                // answers.
                isSelectType = false;
                // 删除当前选项
                clearChooseAcq(holder);

                // Passes holder.getPosition() at confirm time; the request result has not arrived
                // yet.
                clickListener.onCancelClick(v, holder.getPosition());
            }

            public void onNegativeClick(View v)
            {
                ((SwipeMenuLayout) (holder.getConvertView())).quickClose();
                notifyDataSetChanged();
            }
        });
        cancelDialog.show();
    }

    /**
     * With intrinsic bounds the check icon keeps its own size. It is placed left of the text with
     * a 2-pixel gap.
     */
    private void setRawableLeft(TextView textView, boolean flag) {
        if (flag) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.check);
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null); // 设置左边图标
            textView.setCompoundDrawablePadding(2); // 设置图标与文字的间距
        } else {
            // Nulls remove an icon left behind from a previous bind of a reused view.
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }
}
