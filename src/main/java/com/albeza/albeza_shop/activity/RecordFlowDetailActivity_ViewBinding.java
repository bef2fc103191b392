/*
 * Connects the view fields of RecordFlowDetailActivity to the views in its layout, and later
 * releases them. The one-argument constructor searches from the activity window's decor view. The
 * two-argument one finds each id under the given root, checks its type and assigns the field
 * directly, which is why those fields cannot be private. unbind can succeed only once.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.albeza.albeza_shop_asbplus.R;
import com.albeza.shop_library.view.TitleBar;

public class RecordFlowDetailActivity_ViewBinding implements Unbinder {
  private RecordFlowDetailActivity target;

  public RecordFlowDetailActivity_ViewBinding(RecordFlowDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecordFlowDetailActivity_ViewBinding(RecordFlowDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException, naming the field, when an id is absent,
    // so every bound view must exist in the layout.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.tvFlowMoney = Utils.findRequiredViewAsType(source, com.albeza.albeza_shop.R.id.tv_flow_money, "field 'tvFlowMoney'", TextView.class);
    target.tvChargingCycle = Utils.findRequiredViewAsType(source, com.albeza.albeza_shop.R.id.tv_charging_cycle, "field 'tvChargingCycle'", TextView.class);
    target.tvChargeTime = Utils.findRequiredViewAsType(source, com.albeza.albeza_shop.R.id.tv_charge_time, "field 'tvChargeTime'", TextView.class);
    target.tvTermOfValidityBegin = Utils.findRequiredViewAsType(source, com.albeza.albeza_shop.R.id.tv_term_of_validity_begin, "field 'tvTermOfValidityBegin'", TextView.class);
    target.tvTermOfValidityEnd = Utils.findRequiredViewAsType(source, com.albeza.albeza_shop.R.id.tv_term_of_validity_end, "field 'tvTermOfValidityEnd'", TextView.class);
  }

  @Override
  public void unbind() {
    RecordFlowDetailActivity target = this.target;
    // Clearing target before nulling the fields makes a second unbind call throw rather than
    // repeat. Nulling the fields stops the activity holding on to its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.tvFlowMoney = null;
    target.tvChargingCycle = null;
    target.tvChargeTime = null;
    target.tvTermOfValidityBegin = null;
    target.tvTermOfValidityEnd = null;
  }
}
