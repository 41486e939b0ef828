// Stand-in for the gesture lock library's com.wangnan.library.painter.JDFinancePainter: grey rings; a touched point
// is a blue ring with a filled centre, joined by a blue line; in the error state both turn red.
package com.wangnan.library.painter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public class JDFinancePainter extends Painter {

    private static final int NORMAL_COLOR = Color.parseColor("#CCCCCC");
    private static final int PRESS_COLOR = Color.parseColor("#3A8CF0");
    private static final int ERROR_COLOR = Color.parseColor("#F25A5A");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private void drawRing(Canvas canvas, float x, float y, float radius, int color, boolean centre) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 15f + 1);
        canvas.drawCircle(x, y, radius, paint);
        if (centre) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, y, radius / 3f, paint);
        }
    }

    @Override
    public void drawNormalPoint(Canvas canvas, float x, float y, float radius) {
        drawRing(canvas, x, y, radius, NORMAL_COLOR, false);
    }

    @Override
    public void drawPressPoint(Canvas canvas, float x, float y, float radius) {
        drawRing(canvas, x, y, radius, PRESS_COLOR, true);
    }

    @Override
    public void drawErrorPoint(Canvas canvas, float x, float y, float radius) {
        drawRing(canvas, x, y, radius, ERROR_COLOR, true);
    }

    @Override
    public void drawLine(Canvas canvas, Path path, boolean error) {
        paint.setColor(error ? ERROR_COLOR : PRESS_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        canvas.drawPath(path, paint);
    }
}
