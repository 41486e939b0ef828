// Stand-in for the gesture lock library's com.wangnan.library.painter.Painter: how GestureLockView draws its points
// (normal, touched, error) and the path between them.
package com.wangnan.library.painter;

import android.graphics.Canvas;
import android.graphics.Path;

public abstract class Painter {

    public abstract void drawNormalPoint(Canvas canvas, float x, float y, float radius);

    public abstract void drawPressPoint(Canvas canvas, float x, float y, float radius);

    public abstract void drawErrorPoint(Canvas canvas, float x, float y, float radius);

    public abstract void drawLine(Canvas canvas, Path path, boolean error);
}
