/*
 * Binds the views of an ImageViewActivity layout to the activity's fields with ButterKnife. Ten of
 * them, including the list, are routed to the activity's single onViewClicked handler. The
 * constructor finds each view under the given root, assigns it to the target, and keeps a private
 * reference to every clickable view. unbind then clears the target's fields, detaches each
 * listener and drops the target. Calling unbind twice throws.
 */
package com.garvaro.mc.ui.image;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvaro.mc.R;

public class ImageViewActivity_ViewBinding<T extends ImageViewActivity> implements Unbinder {
  /**
   * Non-null from construction until the end of unbind. Its null state is what marks the binding
   * as already cleared.
   */
  protected T target;

  /**
   * This field and the nine below each keep one view that received a listener. unbind can then
   * detach it even after the matching target field is nulled.
   */
  private View view2131230929;

  private View view2131231035;

  private View view2131231144;

  private View view2131231135;

  private View view2131230893;

  private View view2131231156;

  private View view2131231154;

  private View view2131231152;

  private View view2131231157;

  private View view2131231153;

  /**
   * Each lookup throws from ButterKnife's Utils if its id is not under source or the view is not
   * of the requested class. The fourteen fields are therefore all non-null once this returns.
   */
  public ImageViewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.leftText = Utils.findRequiredViewAsType(source, R.id.left_text, "field 'leftText'", TextView.class);
    // Clickable views are fetched once as View and reused for the typed field, the private
    // reference and setOnClickListener.
    view = Utils.findRequiredView(source, R.id.left_back, "field 'leftBack' and method 'onViewClicked'");
    target.leftBack = Utils.castView(view, R.id.left_back, "field 'leftBack'", ImageView.class);
    view2131230929 = view;
    // All ten listeners call the same onViewClicked, so the activity has to branch on the View
    // argument. The debouncing base class from ButterKnife drops a repeat tap that comes before it
    // resets.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right_btn, "field 'rightBtn' and method 'onViewClicked'");
    target.rightBtn = Utils.castView(view, R.id.right_btn, "field 'rightBtn'", ImageView.class);
    view2131231035 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Unlike ImageViewActivity2_ViewBinding, tvDelect and tvAdd get listeners here, so taps on
    // them also reach onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_delect, "field 'tvDelect' and method 'onViewClicked'");
    target.tvDelect = Utils.castView(view, R.id.tv_delect, "field 'tvDelect'", TextView.class);
    view2131231144 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'tvAdd' and method 'onViewClicked'");
    target.tvAdd = Utils.castView(view, R.id.tv_add, "field 'tvAdd'", TextView.class);
    view2131231135 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The RecyclerView gets the same whole-view listener as the buttons, so onViewClicked can
    // receive the list itself as clickedView.
    view = Utils.findRequiredView(source, R.id.image_list, "field 'superRecyclerView' and method 'onViewClicked'");
    target.superRecyclerView = Utils.castView(view, R.id.image_list, "field 'superRecyclerView'", RecyclerView.class);
    view2131230893 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_file_select, "field 'tvFileSelect' and method 'onViewClicked'");
    target.tvFileSelect = Utils.castView(view, R.id.tv_file_select, "field 'tvFileSelect'", TextView.class);
    view2131231156 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_file_ecode, "field 'tvFileEcode' and method 'onViewClicked'");
    target.tvFileEcode = Utils.castView(view, R.id.tv_file_ecode, "field 'tvFileEcode'", TextView.class);
    view2131231154 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_file_decode, "field 'tvFileDecode' and method 'onViewClicked'");
    target.tvFileDecode = Utils.castView(view, R.id.tv_file_decode, "field 'tvFileDecode'", TextView.class);
    view2131231152 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_file_send, "field 'tvFileSend' and method 'onViewClicked'");
    target.tvFileSend = Utils.castView(view, R.id.tv_file_send, "field 'tvFileSend'", TextView.class);
    view2131231157 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_file_delete, "field 'tvFileDelete' and method 'onViewClicked'");
    target.tvFileDelete = Utils.castView(view, R.id.tv_file_delete, "field 'tvFileDelete'", TextView.class);
    view2131231153 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // footerBar and rootView are only looked up, with no listener and no private reference, so
    // unbind just nulls their fields.
    target.footerBar = Utils.findRequiredViewAsType(source, R.id.footer_bar, "field 'footerBar'", RelativeLayout.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second call, which would otherwise hit the already-nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears each of the fourteen fields set in the constructor, so the activity no longer refers
    // to the bound views.
    target.leftText = null;
    target.leftBack = null;
    target.title = null;
    target.rightBtn = null;
    target.tvDelect = null;
    target.tvAdd = null;
    target.superRecyclerView = null;
    target.tvFileSelect = null;
    target.tvFileEcode = null;
    target.tvFileDecode = null;
    target.tvFileSend = null;
    target.tvFileDelete = null;
    target.footerBar = null;
    target.rootView = null;

    // Each listener captured the activity through the constructor parameter. Removing it stops the
    // view from calling onViewClicked after unbind, and the field is nulled right after.
    view2131230929.setOnClickListener(null);
    view2131230929 = null;
    view2131231035.setOnClickListener(null);
    view2131231035 = null;
    view2131231144.setOnClickListener(null);
    view2131231144 = null;
    view2131231135.setOnClickListener(null);
    view2131231135 = null;
    view2131230893.setOnClickListener(null);
    view2131230893 = null;
    view2131231156.setOnClickListener(null);
    view2131231156 = null;
    view2131231154.setOnClickListener(null);
    view2131231154 = null;
    view2131231152.setOnClickListener(null);
    view2131231152 = null;
    view2131231157.setOnClickListener(null);
    view2131231157 = null;
    view2131231153.setOnClickListener(null);
    view2131231153 = null;

    // Cleared last, so the check at the top marks the binding as spent only after every field and
    // listener has been handled.
    this.target = null;
  }
}
