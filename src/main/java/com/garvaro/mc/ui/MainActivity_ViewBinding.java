/*
 * Binds MainActivity's views from source into its fields and wires three click targets to
 * onViewClicked; unbind nulls the fields, detaches those listeners and marks the binder cleared.
 * Each view that has a listener is also kept in a field of this binder, so its listener can still
 * be reached after the target's field is gone.
 */
package com.garvaro.mc.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvaro.mc.R;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

/**
 * Binds MainActivity's eight fields. Taps on the search icon, the menu button and the new-folder
 * row all go to onViewClicked.
 */
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings are already cleared.
   */
  protected T target;

  private View leftBackView;

  private View rightBtnView;

  private View llNewFileView;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when left_back is absent, and its message uses this description of
    // the expected field and method.
    view = Utils.findRequiredView(source, R.id.left_back, "field 'leftBack' and method 'onViewClicked'");
    // castView checks the type and throws if left_back is not an ImageView.
    target.leftBack = Utils.castView(view, R.id.left_back, "field 'leftBack'", ImageView.class);
    leftBackView = view;
    // All three listeners call the same onViewClicked, so the target tells the taps apart by the
    // view passed in as p0.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right_btn, "field 'rightBtn' and method 'onViewClicked'");
    target.rightBtn = Utils.castView(view, R.id.right_btn, "field 'rightBtn'", ImageView.class);
    rightBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These ids are camelCase, unlike the snake_case ids DraftsActivity's binder uses for the same
    // kinds of views, so the layout must use exactly these names.
    target.superRecyclerview = Utils.findRequiredViewAsType(source, R.id.superRecyclerview, "field 'superRecyclerview'", SuperRecyclerView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
    target.imgSearchIcon = Utils.findRequiredViewAsType(source, R.id.img_search_icon, "field 'imgSearchIcon'", ImageView.class);
    target.edtSearchText = Utils.findRequiredViewAsType(source, R.id.edt_search_text, "field 'edtSearchText'", EditText.class);
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    // The new-folder row has no field on the target; it is held here only so unbind can clear it.
    view = Utils.findRequiredView(source, R.id.ll_new_file, "method 'onViewClicked'");
    llNewFileView = view;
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
    // A second unbind throws IllegalStateException instead of clearing fields that are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.leftBack = null;
    target.title = null;
    target.rightBtn = null;
    target.superRecyclerview = null;
    target.rootView = null;
    target.imgSearchIcon = null;
    target.edtSearchText = null;
    target.llSearch = null;

    // The kept view references are needed here because target.leftBack and target.rightBtn were
    // nulled above.
    leftBackView.setOnClickListener(null);
    leftBackView = null;
    rightBtnView.setOnClickListener(null);
    rightBtnView = null;
    llNewFileView.setOnClickListener(null);
    llNewFileView = null;

    // Cleared last, so the guard above rejects any later unbind.
    this.target = null;
  }
}
