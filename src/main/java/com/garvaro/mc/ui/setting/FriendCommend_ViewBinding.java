/*
 * Binds FriendCommend's back arrow, title, right button and copy button to its fields, and sends
 * taps on the back arrow and copy button to its onViewClicked. The two clickable views are also
 * stored here so unbind can detach their listeners after nulling the target's four fields. unbind
 * then clears target, which makes any later call throw IllegalStateException.
 */
package com.garvaro.mc.ui.setting;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvaro.mc.R;

public class FriendCommend_ViewBinding<T extends FriendCommend> implements Unbinder {
  protected T target;

  private View view2131230929;

  private View view2131230800;

  /**
   * Every lookup is a required one, so if any of the four ids is absent under the source view the
   * constructor throws instead of leaving a field null.
   */
  public FriendCommend_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.left_back, "field 'leftBack' and method 'onViewClicked'");
    target.leftBack = Utils.castView(view, R.id.left_back, "field 'leftBack'", ImageView.class);
    view2131230929 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.rightBtn = Utils.findRequiredViewAsType(source, R.id.right_btn, "field 'rightBtn'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_copy, "field 'btnCopy' and method 'onViewClicked'");
    target.btnCopy = Utils.castView(view, R.id.btn_copy, "field 'btnCopy'", Button.class);
    view2131230800 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.leftBack = null;
    target.title = null;
    target.rightBtn = null;
    target.btnCopy = null;

    view2131230929.setOnClickListener(null);
    view2131230929 = null;
    view2131230800.setOnClickListener(null);
    view2131230800 = null;

    this.target = null;
  }
}
