/*
 * ButterKnife binding for QrCodeLoginActivity. The constructor finds the cancel, close and login
 * text views in the source view and stores them on the activity's fields. It gives each one a
 * debounced click listener that forwards to the activity's onClick. It keeps its own references to
 * the three views so that unbind() can detach the listeners and null every field, and a second
 * unbind() then throws.
 */
package com.garvaro.mc.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvaro.mc.R;

public class QrCodeLoginActivity_ViewBinding<T extends QrCodeLoginActivity> implements Unbinder {
    protected T target;

    /**
     * Kept apart from the target's fields because unbind() still needs the views after it has
     * nulled those fields.
     */
    private View loginView;
    private View cancelLoginView;
    private View closeView;

    @UiThread
    public QrCodeLoginActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredView throws if the id is not in the layout, so a layout missing any of the
        // three views fails at bind time rather than on a later click.
        View view;
        view = Utils.findRequiredView(source, R.id.tv_cancel_login, "field 'tv_cancel_login' and method 'onClick'");
        target.tv_cancel_login = Utils.castView(view, R.id.tv_cancel_login, "field 'tv_cancel_login'", TextView.class);
        cancelLoginView = view;
        // DebouncingOnClickListener ignores further clicks until the next frame after one is
        // handled, so rapid taps do not call onClick twice at the same moment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_close, "field 'tv_close' and method 'onClick'");
        target.tv_close = Utils.castView(view, R.id.tv_close, "field 'tv_close'", TextView.class);
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login, "field 'tv_login' and method 'onClick'");
        target.tv_login = Utils.castView(view, R.id.tv_login, "field 'tv_login'", TextView.class);
        loginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target doubles as the bound flag: null means unbind() has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.tv_cancel_login = null;
        target.tv_close = null;
        target.tv_login = null;

        // Removing the listeners drops each anonymous listener's captured reference to the
        // activity.
        cancelLoginView.setOnClickListener(null);
        cancelLoginView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        loginView.setOnClickListener(null);
        loginView = null;

        this.target = null;
    }
}
