/*
 * Binds six views of SignAgeementAct and routes clicks on the upload button, the hint image and
 * the clean text to the activity's onViewClicked, each through a DebouncingOnClickListener. The
 * three clickable views are kept in fields of their own so that unbind can detach their listeners
 * after clearing the activity's view fields. unbind may run only once.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.view.TitleBar;

public class SignAgeementAct_ViewBinding implements Unbinder {
  private SignAgeementAct target;

  /**
   * Kept only so that unbind can remove the click listener; view_btn_upload and view_iv_hint serve
   * the same purpose.
   */
  private View view_tv_clean;

  private View view_btn_upload;

  private View view_iv_hint;

  public SignAgeementAct_ViewBinding(SignAgeementAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public SignAgeementAct_ViewBinding(final SignAgeementAct target, View source) {
    this.target = target;

    // Reused for each clickable view: it is found untyped first so the listener can be attached,
    // then cast to the field's type.
    View view;
    target.writeLayout = Utils.findRequiredViewAsType(source, R.id.writeLayout, "field 'writeLayout'", LinearLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    view = Utils.findRequiredView(source, R.id.btn_upload, "field 'btnUpload' and method 'onViewClicked'");
    target.btnUpload = Utils.castView(view, R.id.btn_upload, "field 'btnUpload'", Button.class);
    view_btn_upload = view;
    // The debouncing listener collapses rapid repeated taps into a single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three clickable views share this handler, which tells them apart by the view it is
        // passed.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_hint, "field 'ivHint' and method 'onViewClicked'");
    target.ivHint = Utils.castView(view, R.id.iv_hint, "field 'ivHint'", ImageView.class);
    view_iv_hint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txtHint = Utils.findRequiredViewAsType(source, R.id.txt_hint, "field 'txtHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_clean, "field 'tvClean' and method 'onViewClicked'");
    target.tvClean = Utils.castView(view, R.id.tv_clean, "field 'tvClean'", TextView.class);
    view_tv_clean = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SignAgeementAct target = this.target;
    // A second call throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.writeLayout = null;
    target.titleBar = null;
    target.btnUpload = null;
    target.ivHint = null;
    target.txtHint = null;
    target.tvClean = null;

    // Removing the listeners stops the views from holding the activity through their callbacks.
    view_tv_clean.setOnClickListener(null);
    view_tv_clean = null;
    view_btn_upload.setOnClickListener(null);
    view_btn_upload = null;
    view_iv_hint.setOnClickListener(null);
    view_iv_hint = null;
  }
}
