/*
 * Connects AboutActivity's layout to its fields and click handler. The constructor finds four
 * clickable views by id; two of them also fill the leftImg and rlServiceContract fields. The
 * imprint and version information views are kept only in this object's fields, to hold their
 * listeners. title and aboutAppVersion are looked up without listeners. Each of the four listeners
 * forwards the clicked view to the target's onViewClicked, which switches on its id. unbind clears
 * the four target fields, detaches all four listeners and nulls target, so a second call throws
 * IllegalStateException.
 */
package com.garvaro.mc.ui.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvaro.mc.R;

public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {
  protected T target;

  private View view2131230929;

  private View view2131231045;

  private View view2131230758;

  private View view2131230759;

  public AboutActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.left_back, "field 'leftImg' and method 'onViewClicked'");
    target.leftImg = Utils.castView(view, R.id.left_back, "field 'leftImg'", ImageView.class);
    view2131230929 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.aboutAppVersion = Utils.findRequiredViewAsType(source, R.id.about_app_version, "field 'aboutAppVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_service_contract, "field 'rlServiceContract' and method 'onViewClicked'");
    target.rlServiceContract = Utils.castView(view, R.id.rl_service_contract, "field 'rlServiceContract'", RelativeLayout.class);
    view2131231045 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // No target field receives this view, so the description used in the lookup's error message
    // names only the method. The view is still stored so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.about_imprint, "method 'onViewClicked'");
    view2131230758 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_version_information, "method 'onViewClicked'");
    view2131230759 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Copying target into a local first lets this check reject a binding that has already been
    // unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.leftImg = null;
    target.title = null;
    target.aboutAppVersion = null;
    target.rlServiceContract = null;

    view2131230929.setOnClickListener(null);
    view2131230929 = null;
    view2131231045.setOnClickListener(null);
    view2131231045 = null;
    view2131230758.setOnClickListener(null);
    view2131230758 = null;
    view2131230759.setOnClickListener(null);
    view2131230759 = null;

    this.target = null;
  }
}
