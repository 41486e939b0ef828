// Stand-in for the gesture lock library's com.wangnan.library.GestureLockView: a 3x3 grid of points (numbered 0-8,
// row by row). A finger drawn across them makes a path; the listener hears onStarted, onProgress and, when the
// finger lifts, onComplete with the digits of the touched points in order. The path stays shown until the next
// touch, clearView() or the end of showErrorStatus(ms).
package com.wangnan.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.wangnan.library.listener.OnGestureLockListener;
import com.wangnan.library.painter.JDFinancePainter;
import com.wangnan.library.painter.Painter;

import java.util.ArrayList;
import java.util.List;

public class GestureLockView extends View {

    private final float[] centerX = new float[9];
    private final float[] centerY = new float[9];
    private float radius;

    private final List<Integer> touched = new ArrayList<>();
    private float fingerX;
    private float fingerY;
    private boolean drawing;
    private boolean error;

    private Painter painter = new JDFinancePainter();
    private OnGestureLockListener listener;

    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clearView();
        }
    };

    public GestureLockView(Context context) {
        super(context);
    }

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPainter(Painter painter) {
        this.painter = painter;
        invalidate();
    }

    public void setGestureLockListener(OnGestureLockListener listener) {
        this.listener = listener;
    }

    public void clearView() {
        removeCallbacks(clearRunnable);
        touched.clear();
        drawing = false;
        error = false;
        invalidate();
    }

    /** Shows the current path in the error colour, then clears it after the given milliseconds. */
    public void showErrorStatus(long millis) {
        removeCallbacks(clearRunnable);
        error = true;
        drawing = false;
        invalidate();
        postDelayed(clearRunnable, millis);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float side = Math.min(w, h);
        float cell = side / 3f;
        float left = (w - side) / 2f;
        float top = (h - side) / 2f;
        radius = cell / 4f;
        for (int i = 0; i < 9; i++) {
            centerX[i] = left + cell * (i % 3) + cell / 2f;
            centerY[i] = top + cell * (i / 3) + cell / 2f;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearView();
                drawing = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                touchPoint();
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    touchPoint();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (drawing) {
                    touchPoint();
                    drawing = false;
                    if (!touched.isEmpty() && listener != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        listener.onComplete(password());
                    }
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /** Adds the point under the finger to the path, unless it is already on it. */
    private void touchPoint() {
        for (int i = 0; i < 9; i++) {
            float dx = fingerX - centerX[i];
            float dy = fingerY - centerY[i];
            if (dx * dx + dy * dy <= radius * radius && !touched.contains(i)) {
                touched.add(i);
                if (listener != null) {
                    if (touched.size() == 1) {
                        listener.onStarted();
                    }
                    listener.onProgress(password());
                }
                return;
            }
        }
    }

    private String password() {
        StringBuilder builder = new StringBuilder();
        for (int i : touched) {
            builder.append(i);
        }
        return builder.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!touched.isEmpty()) {
            Path path = new Path();
            path.moveTo(centerX[touched.get(0)], centerY[touched.get(0)]);
            for (int i = 1; i < touched.size(); i++) {
                path.lineTo(centerX[touched.get(i)], centerY[touched.get(i)]);
            }
            if (drawing) {
                path.lineTo(fingerX, fingerY);
            }
            painter.drawLine(canvas, path, error);
        }
        for (int i = 0; i < 9; i++) {
            if (!touched.contains(i)) {
                painter.drawNormalPoint(canvas, centerX[i], centerY[i], radius);
            } else if (error) {
                painter.drawErrorPoint(canvas, centerX[i], centerY[i], radius);
            } else {
                painter.drawPressPoint(canvas, centerX[i], centerY[i], radius);
            }
        }
    }
}
