/*
 * Binds four views of ShowQRCodeActivity by id from a root view. The one-argument constructor uses
 * the window's decor view as that root. Each lookup fails with the quoted field name if the view
 * is missing or has the wrong type. unbind clears the fields and may be called only once.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.view.TitleBar;

public class ShowQRCodeActivity_ViewBinding implements Unbinder {
  private ShowQRCodeActivity target;

  public ShowQRCodeActivity_ViewBinding(ShowQRCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShowQRCodeActivity_ViewBinding(final ShowQRCodeActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
    target.wechatIvewQrcode = Utils.findRequiredViewAsType(source, R.id.wechat_ivew_qrcode, "field 'wechatIvewQrcode'", ImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
  }

  @Override
  public void unbind() {
    ShowQRCodeActivity target = this.target;
    // A second call throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.tvAmount = null;
    target.wechatIvewQrcode = null;
    target.tvTime = null;
  }
}
