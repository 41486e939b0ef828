/*
 * Looks up each required view of SettingActivity in source, stores it in the matching field, and
 * gives the clickable ones a debouncing listener that forwards to onViewClicked. Each clickable
 * view is also kept in a private field here, so unbind can detach its listener after the target's
 * field has been nulled. unbind then clears this.target, and the binder cannot be used again.
 * Views bound without a click action, such as the disk-space, free-space and label rows, are only
 * filled in for display.
 */
package com.garvaro.mc.ui.setting;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvaro.mc.R;

/**
 * Binds SettingActivity's fields. The back button, the six setting rows and the logout button send
 * taps to onViewClicked.
 */
public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  /**
   * Holds the activity until unbind and is null afterwards.
   */
  protected T target;

  /**
   * One holder per clickable view, eight in all, each matched by a setOnClickListener(null) in
   * unbind.
   */
  private View leftBackView;

  private View llFriendManagerView;

  private View llListContactView;

  private View llGesturePasswordView;

  private View llNumberPasswordView;

  private View llAboutView;

  private View llClearCacheView;

  private View exitCountView;

  @UiThread
  public SettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so a missing left_back view fails with
    // an error saying what was expected.
    view = Utils.findRequiredView(source, R.id.left_back, "field 'leftBack' and method 'onViewClicked'");
    target.leftBack = Utils.castView(view, R.id.left_back, "field 'leftBack'", ImageView.class);
    leftBackView = view;
    // Debouncing keeps a quick double tap from reaching onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // Display-only, so no listener and no holder field.
    target.tv_user_phone = Utils.findRequiredViewAsType(source, R.id.tv_user_phone, "field 'tv_user_phone'", TextView.class);
    // The rows are bound as LinearLayout; castView throws if the layout uses another view type for
    // this id.
    view = Utils.findRequiredView(source, R.id.ll_friend_manager, "field 'llFriendManager' and method 'onViewClicked'");
    target.llFriendManager = Utils.castView(view, R.id.ll_friend_manager, "field 'llFriendManager'", LinearLayout.class);
    llFriendManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_list_contact, "field 'llListContact' and method 'onViewClicked'");
    target.llListContact = Utils.castView(view, R.id.ll_list_contact, "field 'llListContact'", LinearLayout.class);
    llListContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Every row forwards to the same onViewClicked, so the target has to pick its action from the
    // tapped view's id.
    view = Utils.findRequiredView(source, R.id.ll_gesture_password, "field 'llGesturePassword' and method 'onViewClicked'");
    target.llGesturePassword = Utils.castView(view, R.id.ll_gesture_password, "field 'llGesturePassword'", LinearLayout.class);
    llGesturePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_number_password, "field 'llNumberPassword' and method 'onViewClicked'");
    target.llNumberPassword = Utils.castView(view, R.id.ll_number_password, "field 'llNumberPassword'", LinearLayout.class);
    llNumberPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_about, "field 'llAbout' and method 'onViewClicked'");
    target.llAbout = Utils.castView(view, R.id.ll_about, "field 'llAbout'", LinearLayout.class);
    llAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // ll_disk_space, ll_free_space and ll_recommon_remind are bound like the clickable rows but
    // get no listener, so this binder gives them no tap handling.
    target.tvDiskSpace = Utils.findRequiredViewAsType(source, R.id.tv_disk_space, "field 'tvDiskSpace'", TextView.class);
    target.llDiskSpace = Utils.findRequiredViewAsType(source, R.id.ll_disk_space, "field 'llDiskSpace'", LinearLayout.class);
    target.tvFreeSpace = Utils.findRequiredViewAsType(source, R.id.tv_free_space, "field 'tvFreeSpace'", TextView.class);
    target.llFreeSpace = Utils.findRequiredViewAsType(source, R.id.ll_free_space, "field 'llFreeSpace'", LinearLayout.class);
    target.tvRecommonRemind = Utils.findRequiredViewAsType(source, R.id.tv_recommon_remind, "field 'tvRecommonRemind'", TextView.class);
    target.llRecommonRemind = Utils.findRequiredViewAsType(source, R.id.ll_recommon_remind, "field 'llRecommonRemind'", LinearLayout.class);
    target.tvAbout = Utils.findRequiredViewAsType(source, R.id.tv_about, "field 'tvAbout'", TextView.class);
    target.tvFriendManager = Utils.findRequiredViewAsType(source, R.id.tv_friend_manager, "field 'tvFriendManager'", TextView.class);
    target.tvListContact = Utils.findRequiredViewAsType(source, R.id.tv_list_contact, "field 'tvListContact'", TextView.class);
    target.tvGesturePassword = Utils.findRequiredViewAsType(source, R.id.tv_gesture_password, "field 'tvGesturePassword'", TextView.class);
    target.tvNumberPassword = Utils.findRequiredViewAsType(source, R.id.tv_number_password, "field 'tvNumberPassword'", TextView.class);
    target.tvClearCache = Utils.findRequiredViewAsType(source, R.id.tv_clear_cache, "field 'tvClearCache'", TextView.class);
    // The only clickable view in this block; it is stored both in target.llClearCache and in
    // llClearCacheView.
    view = Utils.findRequiredView(source, R.id.ll_clear_cache, "field 'llClearCache' and method 'onViewClicked'");
    target.llClearCache = Utils.castView(view, R.id.ll_clear_cache, "field 'llClearCache'", LinearLayout.class);
    llClearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCacheNumber = Utils.findRequiredViewAsType(source, R.id.tv_cache_number, "field 'tvCacheNumber'", TextView.class);
    // exit_count has no field on the target; it is held here only so unbind can clear it.
    view = Utils.findRequiredView(source, R.id.exit_count, "method 'onViewClicked'");
    exitCountView = view;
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
    // Guards against a second unbind, which would otherwise reach the null holder fields below and
    // fail with a less clear NullPointerException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls every bound field, 22 in all, so the activity keeps no views through these fields
    // after unbinding.
    target.leftBack = null;
    target.title = null;
    target.tv_user_phone = null;
    target.llFriendManager = null;
    target.llListContact = null;
    target.llGesturePassword = null;
    target.llNumberPassword = null;
    target.llAbout = null;
    target.tvDiskSpace = null;
    target.llDiskSpace = null;
    target.tvFreeSpace = null;
    target.llFreeSpace = null;
    target.tvRecommonRemind = null;
    target.llRecommonRemind = null;
    target.tvAbout = null;
    target.tvFriendManager = null;
    target.tvListContact = null;
    target.tvGesturePassword = null;
    target.tvNumberPassword = null;
    target.tvClearCache = null;
    target.llClearCache = null;
    target.tvCacheNumber = null;

    // Listeners are detached through the holders because the target's fields are already null at
    // this point.
    leftBackView.setOnClickListener(null);
    leftBackView = null;
    llFriendManagerView.setOnClickListener(null);
    llFriendManagerView = null;
    llListContactView.setOnClickListener(null);
    llListContactView = null;
    llGesturePasswordView.setOnClickListener(null);
    llGesturePasswordView = null;
    llNumberPasswordView.setOnClickListener(null);
    llNumberPasswordView = null;
    llAboutView.setOnClickListener(null);
    llAboutView = null;
    llClearCacheView.setOnClickListener(null);
    llClearCacheView = null;
    // exit_count has no target field, so this holder is the only way to reach its listener.
    exitCountView.setOnClickListener(null);
    exitCountView = null;

    // Cleared last; from here on any further unbind call throws.
    this.target = null;
  }
}
