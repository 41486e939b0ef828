/*
 * Wraps a PopupWindow configured through the nested PopupWindowBuilder. The builder writes
 * straight into a private CustomPopWindow's fields, and create() turns them into a focusable
 * PopupWindow with the chosen touch handling. showAsDropDown or showAtLocation then dims the host
 * Activity's window when enabled, and the dismiss listener set at build time restores its alpha to
 * 1.0. create() must run before any show call, because mPopupWindow is only built there.
 */
package com.garvaro.mc.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 弹窗：用 PopupWindowBuilder 设置内容和样式，create() 后显示。
 * 打开背景变暗时，显示期间把所在界面窗口的透明度调成 setBgDarkAlpha 的值，关闭后恢复。
 */
public class CustomPopWindow {
    private static final float DEFAULT_ALPHA = 0.7f;

    private Context mContext;
    private View mContentView;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean mIsOutsideTouchable = true;
    private boolean mEnableOutsideTouchDismiss = true;
    private boolean mIsBackgroundDark = false;
    private float mBackgroundDarkValue = DEFAULT_ALPHA;
    /**
     * -1 means unset, so build() applies the input method and soft input modes only when they were
     * given explicitly.
     */
    private int mInputMethodMode = -1;
    private int mSoftInputMode = -1;
    private PopupWindow mPopupWindow;
    /**
     * Set only when dimming is applied, so setWindowAlpha does nothing for popups without dimming
     * or when the context is not an Activity.
     */
    private Window mWindow;

    private CustomPopWindow(Context context) {
        mContext = context;
    }

    private CustomPopWindow build() {
        mPopupWindow = new PopupWindow(mContentView, mWidth, mHeight);
        // Being focusable lets the popup receive key input, so back dismisses it and its views can
        // take text input.
        mPopupWindow.setFocusable(true);
        if (mInputMethodMode != -1) {
            mPopupWindow.setInputMethodMode(mInputMethodMode);
        }
        if (mSoftInputMode != -1) {
            mPopupWindow.setSoftInputMode(mSoftInputMode);
        }
        if (mEnableOutsideTouchDismiss) {
            // 有背景时点外面才会关闭
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // With a background set, outside touches dismiss the popup whenever
            // mIsOutsideTouchable is true, which is the default.
            mPopupWindow.setOutsideTouchable(mIsOutsideTouchable);
        } else {
            // 点外面不关闭，只能由界面里的按钮关闭：弹窗范围外的触摸在这里吃掉
            mPopupWindow.setOutsideTouchable(false);
            mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Event coordinates are relative to the popup. A down event outside the
                    // content bounds, for example x = -5 or y equal to the height, is consumed and
                    // so does not dismiss the popup.
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_DOWN
                            && (x < 0 || x >= mContentView.getWidth() || y < 0 || y >= mContentView.getHeight())) {
                        return true;
                    }
                    // ACTION_OUTSIDE events are consumed too; any other event returns false and is
                    // handled normally.
                    return event.getAction() == MotionEvent.ACTION_OUTSIDE;
                }
            });
        }
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether by outside touch, back or dissmiss(), so a
                // dimmed window returns to full opacity.
                setWindowAlpha(1.0f);
            }
        });
        return this;
    }

    private void darkenBackground() {
        if (mIsBackgroundDark && mContext instanceof Activity) {
            // Dimming needs an Activity context; with any other Context the flag is ignored.
            mWindow = ((Activity) mContext).getWindow();
            setWindowAlpha(mBackgroundDarkValue);
        }
    }

    private void setWindowAlpha(float alpha) {
        if (mWindow != null) {
            WindowManager.LayoutParams params = mWindow.getAttributes();
            // The alpha applies to the whole host window, for example 0.7 by default while the
            // popup is shown.
            params.alpha = alpha;
            mWindow.setAttributes(params);
        }
    }

    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        darkenBackground();
        mPopupWindow.showAsDropDown(anchor, xOff, yOff);
        return this;
    }

    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        darkenBackground();
        mPopupWindow.showAtLocation(parent, gravity, x, y);
        return this;
    }

    /**
     * Does nothing if create() was never called.
     */
    public void dissmiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public static class PopupWindowBuilder {
        private CustomPopWindow mCustomPopWindow;

        public PopupWindowBuilder(Context context) {
            mCustomPopWindow = new CustomPopWindow(context);
        }

        public PopupWindowBuilder setView(View view) {
            mCustomPopWindow.mContentView = view;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            mCustomPopWindow.mWidth = width;
            mCustomPopWindow.mHeight = height;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean touchable) {
            mCustomPopWindow.mIsOutsideTouchable = touchable;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean isDark) {
            mCustomPopWindow.mIsBackgroundDark = isDark;
            return this;
        }

        public PopupWindowBuilder setBgDarkAlpha(float darkValue) {
            mCustomPopWindow.mBackgroundDarkValue = darkValue;
            return this;
        }

        /**
         * Passing false makes build() install the touch interceptor that swallows outside touches,
         * and setOutsideTouchable then has no effect.
         */
        public PopupWindowBuilder enableOutsideTouchableDissmiss(boolean dismiss) {
            mCustomPopWindow.mEnableOutsideTouchDismiss = dismiss;
            return this;
        }

        public PopupWindowBuilder setInputMethodMode(int mode) {
            mCustomPopWindow.mInputMethodMode = mode;
            return this;
        }

        public PopupWindowBuilder setSoftInputMode(int softInputMode) {
            mCustomPopWindow.mSoftInputMode = softInputMode;
            return this;
        }

        public CustomPopWindow create() {
            return mCustomPopWindow.build();
        }
    }
}
