/*
 * Connects ContactActivity's view fields to the views of its inflated layout and routes clicks on
 * six of them to onViewClicked. The constructor looks up each id in source, lets Utils fail when a
 * view is missing or of the wrong type, assigns the field on the target, and keeps each clickable
 * view so unbind can later remove its listener. unbind clears every field and listener and may run
 * only once.
 */
package com.garvaro.mc.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvaro.mc.R;
import com.garvaro.mc.view.contactview.LetterView;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

public class ContactActivity_ViewBinding<T extends ContactActivity> implements Unbinder {
  protected T target;

  /**
   * These view fields are kept only so unbind can detach the click listeners after the target's
   * fields have been cleared.
   */
  private View viewLeftBack;

  private View viewRightBtn;

  private View viewDelect;

  private View viewAdd;

  private View viewSubmit;

  private View viewAllSelect;

  /**
   * The layout must already be set on the activity, since every lookup goes through source;
   * ContactActivity calls ButterKnife.bind right after setContentView for this reason.
   */
  public ContactActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string is used in the exception message when the id is absent from the
    // layout.
    view = Utils.findRequiredView(source, R.id.left_back, "field 'leftBack' and method 'onViewClicked'");
    target.leftBack = Utils.castView(view, R.id.left_back, "field 'leftBack'", ImageView.class);
    viewLeftBack = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a double tap
    // does not start two screens or two submissions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Views without click handling are found and cast in one step and are not kept.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right_btn, "field 'rightBtn' and method 'onViewClicked'");
    target.rightBtn = Utils.castView(view, R.id.right_btn, "field 'rightBtn'", ImageView.class);
    viewRightBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delect, "field 'tvDelect' and method 'onViewClicked'");
    target.tvDelect = Utils.castView(view, R.id.tv_delect, "field 'tvDelect'", TextView.class);
    viewDelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'tvAdd' and method 'onViewClicked'");
    target.tvAdd = Utils.castView(view, R.id.tv_add, "field 'tvAdd'", TextView.class);
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rlMine = Utils.findRequiredViewAsType(source, R.id.rl_mine, "field 'rlMine'", RelativeLayout.class);
    target.tvUserPhone = Utils.findRequiredViewAsType(source, R.id.tv_user_phone, "field 'tvUserPhone'", TextView.class);
    target.superRecyclerView = Utils.findRequiredViewAsType(source, R.id.contact_list, "field 'superRecyclerView'", SuperRecyclerView.class);
    target.letterView = Utils.findRequiredViewAsType(source, R.id.letter_view, "field 'letterView'", LetterView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", LinearLayout.class);
    // The layout id submit is bound to the field tvSubmit, which onViewClicked matches as
    // R.id.submit.
    view = Utils.findRequiredView(source, R.id.submit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = Utils.castView(view, R.id.submit, "field 'tvSubmit'", TextView.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_all_select, "field 'all_select' and method 'onViewClicked'");
    target.all_select = Utils.castView(view, R.id.tv_all_select, "field 'all_select'", TextView.class);
    viewAllSelect = view;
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
    // A second call throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.leftBack = null;
    target.title = null;
    target.rightBtn = null;
    target.tvDelect = null;
    target.tvAdd = null;
    target.rlMine = null;
    target.tvUserPhone = null;
    target.superRecyclerView = null;
    target.letterView = null;
    target.rootView = null;
    target.tvSubmit = null;
    target.all_select = null;

    // Listeners are removed so the views no longer reach the activity through the anonymous
    // listeners.
    viewLeftBack.setOnClickListener(null);
    viewLeftBack = null;
    viewRightBtn.setOnClickListener(null);
    viewRightBtn = null;
    viewDelect.setOnClickListener(null);
    viewDelect = null;
    viewAdd.setOnClickListener(null);
    viewAdd = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewAllSelect.setOnClickListener(null);
    viewAllSelect = null;

    this.target = null;
  }
}
