/*
 * Lays its children in one row, content first and menu views past its right edge, and reveals the
 * menu by scrolling horizontally between 0 and the total menu width. onInterceptTouchEvent takes
 * over a gesture once it turns horizontal. After that, onTouchEvent moves the scroll with the
 * finger, and on release a 200 ms animator snaps it open or shut. Both touch handlers share the
 * start and last positions, the swiping flag and the running animator.
 */
package com.garvaro.mc.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 可左滑的列表项：第一个子View是内容，其余子View（删除按钮）排在内容右边，
 * 向左滑超过菜单宽度的三成就展开菜单，否则收回。
 */
public class SwipeMenuLayout extends ViewGroup {
    /**
     * Distance in pixels a finger must travel before the move counts as a swipe rather than a tap.
     */
    private int mTouchSlop;
    /**
     * Sum of the visible menu children's measured widths, recomputed on every measure; it is also
     * the largest allowed scrollX.
     */
    private int mRightMenuWidths;
    private boolean isSwipeEnable = true;
    private boolean isSwiping;
    /**
     * Raw screen coordinates. The first pair marks where the gesture began, and mLastX is the
     * position at the previous move.
     */
    private float mFirstX, mFirstY, mLastX;
    /**
     * Animator currently snapping the scroll, or null before the first snap.
     */
    private ValueAnimator mAnimator;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = 0;
        int contentHeight = 0;
        // Reset so that a menu child that has become GONE no longer counts.
        mRightMenuWidths = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Child 0 is the content. If it is GONE, contentHeight stays 0 and the menus are
            // measured 0 high.
            if (i == 0) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                contentWidth = child.getMeasuredWidth();
                contentHeight = child.getMeasuredHeight();
            } else {
                // 菜单和内容一样高
                measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
                // Menus are measured with the parent's width spec, so each one takes its own
                // wanted width.
                mRightMenuWidths += child.getMeasuredWidth();
            }
        }
        // Only the content width counts toward this view's width, so the menus fall outside its
        // bounds. The height is not resolved against the spec.
        setMeasuredDimension(resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                contentHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child starts where the previous one ended, so the first menu begins at the
            // content's right edge and shows only once the view is scrolled.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isSwipeEnable) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are used so the scroll of this view does not shift the measured
                // distances.
                mFirstX = mLastX = ev.getRawX();
                mFirstY = ev.getRawY();
                isSwiping = false;
                // Stops a running snap, so a finger that lands mid-animation takes over from the
                // current position.
                cancelAnimator();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getRawX() - mFirstX);
                // The move must pass the slop and be more horizontal than vertical. With a slop of
                // 24, dx 30 and dy 10 intercepts, while dx 30 and dy 40 leaves the touch to the
                // children and the list.
                if (dx > mTouchSlop && dx > Math.abs(ev.getRawY() - mFirstY)) {
                    // 横向滑动由自己处理，列表不再拦截
                    isSwiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // From here the following events of the gesture go to onTouchEvent, and the
                    // child that had the touch gets a cancel.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // 菜单展开时点内容区域只收回菜单
                if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
                    // With width 1000 and scrollX 200, the visible content spans x 0 to 800, so a
                    // release at x 500 closes the menu. A release at 850 lands on the menu and
                    // passes through to it.
                    smoothClose();
                    // Intercepting the release cancels the content child, so its click does not
                    // fire along with the close.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isSwipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mFirstX = mLastX = ev.getRawX();
                mFirstY = ev.getRawY();
                // Claiming the down lets this view receive the rest of the gesture when no child
                // took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises scrollX, e.g. scrollX 50, last x 300 and current x
                // 280 gives 70.
                int scrollX = getScrollX() + (int) (mLastX - ev.getRawX());
                // Clamped so the content never moves right of its place and the scroll never goes
                // past the last menu.
                scrollTo(Math.max(0, Math.min(scrollX, mRightMenuWidths)), 0);
                mLastX = ev.getRawX();
                if (Math.abs(ev.getRawX() - mFirstX) > mTouchSlop) {
                    isSwiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A plain tap on a closed row skips the snap, since it neither swiped nor left the
                // row open.
                if (isSwiping || getScrollX() > 0) {
                    // With a 200 px menu, scrollX 61 expands and scrollX 60 closes.
                    if (getScrollX() > mRightMenuWidths * 0.3f) {
                        smoothExpand();
                    } else {
                        smoothClose();
                    }
                }
                // A cancel goes through the same snap as a release, so the row never stays half
                // open.
                isSwiping = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void smoothExpand() {
        animateTo(mRightMenuWidths);
    }

    private void smoothClose() {
        animateTo(0);
    }

    private void animateTo(int scrollX) {
        // Only one animator drives the scroll at a time, so a new snap replaces an earlier one.
        cancelAnimator();
        // Starts from the current scroll, so the duration stays 200 ms whatever distance is left.
        mAnimator = ValueAnimator.ofInt(getScrollX(), scrollX);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        mAnimator.setDuration(200);
        mAnimator.start();
    }

    private void cancelAnimator() {
        // An animator that has already finished needs no cancel.
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
    }

    /**
     * 不带动画，立即收回菜单
     */
    public void quickClose() {
        // Cancelling first keeps a running snap from scrolling the row open again after the jump
        // to 0.
        cancelAnimator();
        scrollTo(0, 0);
    }

    public void setSwipeEnable(boolean swipeEnable) {
        // Turning swipes off does not close a menu that is already open; onTouchEvent and
        // onInterceptTouchEvent then fall back to the default handling.
        isSwipeEnable = swipeEnable;
    }
}
