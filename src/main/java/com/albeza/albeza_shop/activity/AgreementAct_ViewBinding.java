/*
 * Binds AgreementAct by finding its title bar and four HorizontalItemView rows in a source view
 * and storing them in the target's fields. A click on any of the rows goes to target.onViewClicked
 * through a debouncing listener. unbind reverses all of this exactly once.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.view.TitleBar;
import com.albeza.shop_library.view.HorizontalItemView;

public class AgreementAct_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second unbind is detected and rejected.
   */
  private AgreementAct target;

  /**
   * Kept so that unbind can remove the click listener from the same view object.
   */
  private View view_hv_peopleagreement;

  private View view_hv_privacypolicy;

  private View view_hv_pay_agreement;

  private View view_hv_zhijin_xieyi;

  /**
   * The decor view is used as the search root, so the activity's layout must already be set or the
   * required lookups throw.
   */
  public AgreementAct_ViewBinding(AgreementAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public AgreementAct_ViewBinding(final AgreementAct target, View source) {
    this.target = target;

    View view;
    // Each findRequired lookup throws when the id is absent or the view has the wrong type, and
    // the quoted field text is used in its message.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    view = Utils.findRequiredView(source, R.id.hv_peopleagreement, "field 'hvPeopleagreement' and method 'onViewClicked'");
    target.hvPeopleagreement = Utils.castView(view, R.id.hv_peopleagreement, "field 'hvPeopleagreement'", HorizontalItemView.class);
    view_hv_peopleagreement = view;
    // DebouncingOnClickListener ignores repeat clicks in quick succession, so a fast double tap
    // triggers onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hv_privacypolicy, "field 'hvPrivacypolicy' and method 'onViewClicked'");
    target.hvPrivacypolicy = Utils.castView(view, R.id.hv_privacypolicy, "field 'hvPrivacypolicy'", HorizontalItemView.class);
    view_hv_privacypolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hv_pay_agreement, "field 'hvPayAgreement' and method 'onViewClicked'");
    target.hvPayAgreement = Utils.castView(view, R.id.hv_pay_agreement, "field 'hvPayAgreement'", HorizontalItemView.class);
    view_hv_pay_agreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hv_zhijin_xieyi, "field 'hv_zhijin_xieyi' and method 'onViewClicked'");
    target.hv_zhijin_xieyi = Utils.castView(view, R.id.hv_zhijin_xieyi, "field 'hv_zhijin_xieyi'", HorizontalItemView.class);
    view_hv_zhijin_xieyi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AgreementAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so any later call fails the check above.
    this.target = null;

    target.titleBar = null;
    target.hvPeopleagreement = null;
    target.hvPrivacypolicy = null;
    target.hvPayAgreement = null;
    target.hv_zhijin_xieyi = null;

    // The listeners capture target, so they are removed here to stop the views from keeping the
    // activity reachable after unbind.
    view_hv_peopleagreement.setOnClickListener(null);
    view_hv_peopleagreement = null;
    view_hv_privacypolicy.setOnClickListener(null);
    view_hv_privacypolicy = null;
    view_hv_pay_agreement.setOnClickListener(null);
    view_hv_pay_agreement = null;
    view_hv_zhijin_xieyi.setOnClickListener(null);
    view_hv_zhijin_xieyi = null;
  }
}
