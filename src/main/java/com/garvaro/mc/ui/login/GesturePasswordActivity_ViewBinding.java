/*
 * Connects a GesturePasswordActivity to its layout. The constructor looks up each required view by
 * id, stores it in the matching field, and attaches a debouncing click listener on right_btn that
 * forwards to onClick. unbind reverses this by nulling the fields and removing the listener, and
 * it may run only once.
 */
package com.garvaro.mc.ui.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvaro.mc.R;
import com.wangnan.library.GestureLockView;

public class GesturePasswordActivity_ViewBinding<T extends GesturePasswordActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can still detach the listener after target.rightBtn has been nulled.
   */
  private View rightBtnView;

  public GesturePasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.leftBack = Utils.findRequiredViewAsType(source, R.id.left_back, "field 'leftBack'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // right_btn is both a bound field and a click source, so it is found once and then cast,
    // rather than looked up twice.
    view = Utils.findRequiredView(source, R.id.right_btn, "field 'rightBtn' and method 'onClick'");
    target.rightBtn = Utils.castView(view, R.id.right_btn, "field 'rightBtn'", ImageView.class);
    rightBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.mGestureLockView = Utils.findRequiredViewAsType(source, R.id.glv, "field 'mGestureLockView'", GestureLockView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a second call always throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.leftBack = null;
    target.title = null;
    target.rightBtn = null;
    target.text = null;
    target.mGestureLockView = null;

    rightBtnView.setOnClickListener(null);
    rightBtnView = null;

    this.target = null;
  }
}
