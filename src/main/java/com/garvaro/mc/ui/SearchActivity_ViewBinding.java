/*
 * ButterKnife binding for SearchActivity. The constructor finds six views in the source by id,
 * casts each one to its field type and stores it on the activity. The back button and the
 * file-search layout also get debounced listeners that call the activity's onViewClicked. unbind()
 * nulls all six fields, clears the two listeners and drops the target, so it may run only once.
 */
package com.garvaro.mc.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvaro.mc.R;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
    protected T target;

    /**
     * Only the two clickable views are held here; the other four have no listener to remove on
     * unbind.
     */
    private View leftBackView;
    private View fileSearchView;

    @UiThread
    public SearchActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType does the lookup and the cast in one step and throws if the id is
        // missing or the view is not a LinearLayout, naming 'rootView' in the message.
        target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", LinearLayout.class);
        // A view that needs both a field and a listener is first found as a plain View, so the
        // same reference can be cast for the field and kept for unbind.
        View view = Utils.findRequiredView(source, R.id.left_back, "field 'leftBack' and method 'onViewClicked'");
        target.leftBack = Utils.castView(view, R.id.left_back, "field 'leftBack'", ImageView.class);
        leftBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.file_search, "field 'fileSearch' and method 'onViewClicked'");
        target.fileSearch = Utils.castView(view, R.id.file_search, "field 'fileSearch'", RelativeLayout.class);
        fileSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // The search text field and the list are plain field bindings with no click handling
        // attached here.
        target.edtContent = Utils.findRequiredViewAsType(source, R.id.edt_content, "field 'edtContent'", EditText.class);
        target.searchRecyclerview = Utils.findRequiredViewAsType(source, R.id.search_recyclerview, "field 'searchRecyclerview'", SuperRecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.rootView = null;
        target.leftBack = null;
        target.search = null;
        target.fileSearch = null;
        target.edtContent = null;
        target.searchRecyclerview = null;

        // Clearing the listeners drops the captured activity reference that each anonymous
        // listener holds.
        leftBackView.setOnClickListener(null);
        leftBackView = null;
        fileSearchView.setOnClickListener(null);
        fileSearchView = null;

        this.target = null;
    }
}
