/*
 * Looks up each required view of DraftsActivity in source, writes it into the matching field, and
 * wires the back button to onViewClicked through a debouncing listener; unbind reverses all of
 * this.
 */
package com.garvaro.mc.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvaro.mc.R;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

/**
 * Binds DraftsActivity's five fields. Only the back button sends taps to onViewClicked.
 */
public class DraftsActivity_ViewBinding<T extends DraftsActivity> implements Unbinder {
  /**
   * Null after unbind; that is how a second unbind is detected.
   */
  protected T target;

  /**
   * Kept so that unbind can detach the click listener after target.leftBack has been cleared.
   */
  private View leftBackView;

  @UiThread
  public DraftsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // change fails here at bind time.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.left_back, "field 'leftBack' and method 'onViewClicked'");
    target.leftBack = Utils.castView(view, R.id.left_back, "field 'leftBack'", ImageView.class);
    leftBackView = view;
    // DebouncingOnClickListener drops taps that arrive before the previous one has been handled,
    // so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.rightBtn = Utils.findRequiredViewAsType(source, R.id.right_btn, "field 'rightBtn'", ImageView.class);
    target.superRecyclerview = Utils.findRequiredViewAsType(source, R.id.super_recyclerview, "field 'superRecyclerview'", SuperRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rootView = null;
    target.leftBack = null;
    target.title = null;
    target.rightBtn = null;
    target.superRecyclerview = null;

    leftBackView.setOnClickListener(null);
    leftBackView = null;

    this.target = null;
  }
}
