/*
 * Binds the views of a SetPasswordActivity layout to the activity's fields and routes taps on the
 * cancel and continue views to its onViewClicked method. The constructor looks up each view under
 * the source view by id and casts it to the field's type. It keeps the two clickable views in its
 * own fields so that unbind can later detach their listeners. unbind may run once after
 * construction: it nulls the target's fields, removes both listeners and clears target, so a
 * second call throws IllegalStateException.
 */
package com.garvaro.mc.ui.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvaro.mc.R;

public class SetPasswordActivity_ViewBinding<T extends SetPasswordActivity> implements Unbinder {
  protected T target;

  private View view2131231138;

  private View view2131231143;

  public SetPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.leftBack = Utils.findRequiredViewAsType(source, R.id.left_back, "field 'leftBack'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.rightBtn = Utils.findRequiredViewAsType(source, R.id.right_btn, "field 'rightBtn'", ImageView.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edtPassword'", EditText.class);
    // The untyped view is fetched first because it is needed twice: once for the cast into
    // tvCancel and once for attaching the click listener.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    view2131231138 = view;
    // The listener passes the clicked view into doClick, which forwards it so onViewClicked can
    // tell cancel from continue by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_continue, "field 'tvContinue' and method 'onViewClicked'");
    target.tvContinue = Utils.castView(view, R.id.tv_continue, "field 'tvContinue'", TextView.class);
    view2131231143 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvPasswordHint = Utils.findRequiredViewAsType(source, R.id.tv_password_hint, "field 'tvPasswordHint'", TextView.class);
    target.hintText = Utils.findRequiredViewAsType(source, R.id.hint_text, "field 'hintText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.leftBack = null;
    target.title = null;
    target.rightBtn = null;
    target.edtPassword = null;
    target.tvCancel = null;
    target.tvContinue = null;
    target.tvPasswordHint = null;
    target.hintText = null;

    view2131231138.setOnClickListener(null);
    view2131231138 = null;
    view2131231143.setOnClickListener(null);
    view2131231143 = null;

    this.target = null;
  }
}
