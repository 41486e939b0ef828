/*
 * Binds AllFileActivity's views and click handlers using ButterKnife. The constructor assigns
 * twelve fields on the target. Eight of them also get a debouncing click listener that forwards to
 * one shared onViewClicked: left_back, right_btn, and the select, send, cut, delete, paste and
 * cancel menu items. onViewClicked must tell these views apart by ID. Each clickable view is also
 * kept in a private field here so unbind can remove its listener. unbind nulls all twelve target
 * fields and the eight kept views, and a second call throws.
 */
package com.garvaro.mc.ui;

import android.support.annotation.CallSuper;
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

public class AllFileActivity_ViewBinding<T extends AllFileActivity> implements Unbinder {
  /**
   * Null only after unbind. The check at the top of unbind depends on this.
   */
  protected T target;

  /**
   * These private fields hold only the clickable views, so unbind can detach their listeners
   * without going through the target's fields.
   */
  private View leftBackView;

  private View rightBtnView;

  private View tvFileSelectView;

  private View tvFileSendView;

  private View tvFileCutView;

  private View tvFileDeleteView;

  private View tvFilePasteView;

  private View tvFileCancelView;

  @UiThread
  public AllFileActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // One local is reused for each clickable view, in find, cast, store, set-listener order. The
    // store must happen before the next lookup overwrites it.
    View view;
    // Throws if root_view is missing or not a LinearLayout. The description string names the field
    // in that message.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.left_back, "field 'leftBack' and method 'onViewClicked'");
    target.leftBack = Utils.castView(view, R.id.left_back, "field 'leftBack'", ImageView.class);
    leftBackView = view;
    // Every listener here forwards to the same method with the clicked view, so adding a clickable
    // view means adding its ID case there.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Title has no click handler, so only the field is assigned and nothing is kept for unbind.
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
    // The list view comes from the SuperRecyclerView library; the cast fails if the layout uses a
    // different class.
    target.superRecyclerview = Utils.findRequiredViewAsType(source, R.id.super_recyclerview, "field 'superRecyclerview'", SuperRecyclerView.class);
    // The layout ID is ll_bottom_menu while the field is bottomMenu. The description string
    // reports the field name.
    target.bottomMenu = Utils.findRequiredViewAsType(source, R.id.ll_bottom_menu, "field 'bottomMenu'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_file_select, "field 'tvFileSelect' and method 'onViewClicked'");
    target.tvFileSelect = Utils.castView(view, R.id.tv_file_select, "field 'tvFileSelect'", TextView.class);
    tvFileSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_file_send, "field 'tvFileSend' and method 'onViewClicked'");
    target.tvFileSend = Utils.castView(view, R.id.tv_file_send, "field 'tvFileSend'", TextView.class);
    tvFileSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_file_cut, "field 'tvFileCut' and method 'onViewClicked'");
    target.tvFileCut = Utils.castView(view, R.id.tv_file_cut, "field 'tvFileCut'", TextView.class);
    tvFileCutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_file_delete, "field 'tvFileDelete' and method 'onViewClicked'");
    target.tvFileDelete = Utils.castView(view, R.id.tv_file_delete, "field 'tvFileDelete'", TextView.class);
    tvFileDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_file_paste, "field 'tvFilePaste' and method 'onViewClicked'");
    target.tvFilePaste = Utils.castView(view, R.id.tv_file_paste, "field 'tvFilePaste'", TextView.class);
    tvFilePasteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Cancel is the last bound view. Its listener is removed last in unbind, and the order does
    // not matter.
    view = Utils.findRequiredView(source, R.id.tv_file_cancel, "field 'tvFileCancel' and method 'onViewClicked'");
    target.tvFileCancel = Utils.castView(view, R.id.tv_file_cancel, "field 'tvFileCancel'", TextView.class);
    tvFileCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a double unbind, since the kept views are already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // All twelve target fields are nulled, including the four views without listeners.
    target.rootView = null;
    target.leftBack = null;
    target.title = null;
    target.rightBtn = null;
    target.superRecyclerview = null;
    target.bottomMenu = null;
    target.tvFileSelect = null;
    target.tvFileSend = null;
    target.tvFileCut = null;
    target.tvFileDelete = null;
    target.tvFilePaste = null;
    target.tvFileCancel = null;

    // Removing each listener drops the anonymous class's reference to the activity before the view
    // reference is cleared.
    leftBackView.setOnClickListener(null);
    leftBackView = null;
    rightBtnView.setOnClickListener(null);
    rightBtnView = null;
    tvFileSelectView.setOnClickListener(null);
    tvFileSelectView = null;
    tvFileSendView.setOnClickListener(null);
    tvFileSendView = null;
    tvFileCutView.setOnClickListener(null);
    tvFileCutView = null;
    tvFileDeleteView.setOnClickListener(null);
    tvFileDeleteView = null;
    tvFilePasteView.setOnClickListener(null);
    tvFilePasteView = null;
    tvFileCancelView.setOnClickListener(null);
    tvFileCancelView = null;

    // Set last so that a failure partway through leaves target non-null.
    this.target = null;
  }
}
