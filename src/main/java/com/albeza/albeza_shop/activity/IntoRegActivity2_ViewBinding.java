/*
 * Attaches three views from IntoRegActivity2's layout (the agreement check box, the agreement text
 * and the agreement row) to the activity's fields, and clears them again in unbind. The
 * one-argument constructor searches the activity window's decor view, so the whole window is
 * searched. Each lookup fails at once if its id is missing or its view has the wrong type.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;

public class IntoRegActivity2_ViewBinding implements Unbinder {
  private IntoRegActivity2 target;

  public IntoRegActivity2_ViewBinding(IntoRegActivity2 target) {
    this(target, target.getWindow().getDecorView());
  }

  public IntoRegActivity2_ViewBinding(IntoRegActivity2 target, View source) {
    this.target = target;

    target.cbXy = Utils.findRequiredViewAsType(source, R.id.cb_xy, "field 'cbXy'", CheckedTextView.class);
    target.tvXieyiUser = Utils.findRequiredViewAsType(source, R.id.tv_xieyi_user, "field 'tvXieyiUser'", TextView.class);
    target.llUserAggrement = Utils.findRequiredViewAsType(source, R.id.ll_user_aggrement, "field 'llUserAggrement'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    IntoRegActivity2 target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbXy = null;
    target.tvXieyiUser = null;
    target.llUserAggrement = null;
  }
}
