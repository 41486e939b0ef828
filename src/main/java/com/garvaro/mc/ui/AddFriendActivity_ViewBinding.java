/*
 * Binds AddFriendActivity's view fields and click handlers using ButterKnife. The constructor
 * finds each required view under source, casts it to the field's type and assigns it to the
 * target. It routes clicks on left_text and tv_delect to onViewClicked. Those two views are also
 * kept here so unbind can detach their listeners. unbind nulls every bound field and listener and
 * may run only once.
 */
package com.garvaro.mc.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvaro.mc.R;

public class AddFriendActivity_ViewBinding<T extends AddFriendActivity> implements Unbinder {
  protected T target;

  private View leftTextView;

  private View tvDelectView;

  @UiThread
  public AddFriendActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing from the layout. The description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.left_text, "field 'leftText' and method 'onViewClicked'");
    target.leftText = Utils.castView(view, R.id.left_text, "field 'leftText'", TextView.class);
    leftTextView = view;
    // The debouncing listener drops a click that arrives before the previous click's debounce
    // resets, so a quick double tap does not run addFriend twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views only get field assignment; they have no click handler.
    target.leftBack = Utils.findRequiredViewAsType(source, R.id.left_back, "field 'leftBack'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.rightBtn = Utils.findRequiredViewAsType(source, R.id.right_btn, "field 'rightBtn'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_delect, "field 'tvDelect' and method 'onViewClicked'");
    target.tvDelect = Utils.castView(view, R.id.tv_delect, "field 'tvDelect'", TextView.class);
    tvDelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvAdd = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'tvAdd'", TextView.class);
    target.edtUsername = Utils.findRequiredViewAsType(source, R.id.edt_username, "field 'edtUsername'", EditText.class);
    target.edtCompany = Utils.findRequiredViewAsType(source, R.id.edt_company, "field 'edtCompany'", EditText.class);
    target.edtUserphone = Utils.findRequiredViewAsType(source, R.id.edt_userphone, "field 'edtUserphone'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws instead of failing silently on the nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.leftText = null;
    target.leftBack = null;
    target.title = null;
    target.rightBtn = null;
    target.tvDelect = null;
    target.tvAdd = null;
    target.edtUsername = null;
    target.edtCompany = null;
    target.edtUserphone = null;

    // Listeners are removed so the views no longer reference the activity through the anonymous
    // classes.
    leftTextView.setOnClickListener(null);
    leftTextView = null;
    tvDelectView.setOnClickListener(null);
    tvDelectView = null;

    // Clearing target marks the binding as used, which the check above relies on.
    this.target = null;
  }
}
