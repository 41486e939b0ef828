/*
 * Connects LoginActivity fields to the views in its layout by id. Clicks on image_code,
 * tv_get_code, tv_login and tv_server go through debouncing listeners to onViewClicked, where the
 * view id selects the action. Each clickable view is also held in a private field so that unbind
 * can remove its listener. unbind nulls the activity's view fields and may run only once.
 */
package com.garvaro.mc.ui.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvaro.mc.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  /**
   * These four private references exist only so that unbind can detach the click listeners after
   * the activity's fields are nulled.
   */
  private View imageCodeView;

  private View tvGetCodeView;

  private View tvLoginView;

  private View tvServerView;

  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", EditText.class);
    target.llPhone = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'llPhone'", LinearLayout.class);
    target.edtImcode = Utils.findRequiredViewAsType(source, R.id.edt_imcode, "field 'edtImcode'", EditText.class);
    // image_code is both bound as imageCode and used as a click source, so it is found once and
    // then cast; the description string names both uses in any lookup error.
    view = Utils.findRequiredView(source, R.id.image_code, "field 'imageCode' and method 'onViewClicked'");
    target.imageCode = Utils.castView(view, R.id.image_code, "field 'imageCode'", ImageView.class);
    imageCodeView = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, so one quick
    // double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llImageCode = Utils.findRequiredViewAsType(source, R.id.ll_image_code, "field 'llImageCode'", LinearLayout.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'tvGetCode' and method 'onViewClicked'");
    target.tvGetCode = Utils.castView(view, R.id.tv_get_code, "field 'tvGetCode'", TextView.class);
    tvGetCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llPhoneCode = Utils.findRequiredViewAsType(source, R.id.ll_phone_code, "field 'llPhoneCode'", LinearLayout.class);
    target.center = Utils.findRequiredViewAsType(source, R.id.center, "field 'center'", LinearLayout.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.check, "field 'checkBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onViewClicked'");
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    tvLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_server is used only as a click source; the activity has no field for it, so only the
    // private reference keeps it.
    view = Utils.findRequiredView(source, R.id.tv_server, "method 'onViewClicked'");
    tvServerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a second call always throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.username = null;
    target.llPhone = null;
    target.edtImcode = null;
    target.imageCode = null;
    target.llImageCode = null;
    target.password = null;
    target.tvGetCode = null;
    target.llPhoneCode = null;
    target.center = null;
    target.checkBox = null;
    target.tvLogin = null;

    // The listeners are removed through the private references, which still point at the views
    // after the activity's fields were cleared.
    imageCodeView.setOnClickListener(null);
    imageCodeView = null;
    tvGetCodeView.setOnClickListener(null);
    tvGetCodeView = null;
    tvLoginView.setOnClickListener(null);
    tvLoginView = null;
    tvServerView.setOnClickListener(null);
    tvServerView = null;

    this.target = null;
  }
}
