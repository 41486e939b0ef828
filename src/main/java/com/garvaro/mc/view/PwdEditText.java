/*
 * Numeric password field that accepts at most four digits. It draws four outlined boxes with a dot
 * for each digit typed instead of the text itself, and calls the registered listener whenever the
 * text reaches four characters.
 */
package com.garvaro.mc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * 数字密码输入框：画出4个方框，每输入一位在对应方框里画一个圆点，输满4位时回调 onInputFinish。
 */
public class PwdEditText extends AppCompatEditText {
    /**
     * Sets the input length cap, the number of boxes drawn and the length that fires the listener.
     */
    private static final int PWD_LENGTH = 4;

    private Paint mBorderPaint;
    private Paint mDotPaint;
    private RectF mRect = new RectF();
    private OnInputFinishListener mOnInputFinishListener;

    public PwdEditText(Context context) {
        this(context, null);
    }

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Longer input, typed or pasted, is cut to four characters before it reaches the text.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PWD_LENGTH)});
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // No cursor is drawn by onDraw either, so it is also turned off here.
        setCursorVisible(false);
        setBackgroundColor(Color.TRANSPARENT);
        float density = getResources().getDisplayMetrics().density;
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 1 dp wide, e.g. 3 px at density 3.
        mBorderPaint.setStrokeWidth(density);
        mBorderPaint.setColor(Color.parseColor("#cccccc"));
        mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDotPaint.setStyle(Paint.Style.FILL);
        mDotPaint.setColor(Color.parseColor("#333333"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 不画文字本身，只画方框和圆点
        float gap = getResources().getDisplayMetrics().density * 10;
        // Three gaps of 10 dp sit between four boxes, e.g. width 1000 at density 3 gives gap 30
        // and box width (1000 - 90) / 4 = 227.5.
        float boxWidth = (getWidth() - gap * (PWD_LENGTH - 1)) / PWD_LENGTH;
        float boxHeight = getHeight();
        // Insetting each box by half the stroke keeps the whole line inside the box and the view.
        float half = mBorderPaint.getStrokeWidth() / 2;
        int inputLength = getText() == null ? 0 : getText().length();
        for (int i = 0; i < PWD_LENGTH; i++) {
            float left = i * (boxWidth + gap);
            // Box i starts at i times (box width + gap), e.g. 257.5 for the second box in the
            // example above.
            mRect.set(left + half, half, left + boxWidth - half, boxHeight - half);
            canvas.drawRect(mRect, mBorderPaint);
            if (i < inputLength) {
                // Boxes before the current length get a dot whose radius is one eighth of the
                // box's shorter side.
                canvas.drawCircle(mRect.centerX(), mRect.centerY(), Math.min(boxWidth, boxHeight) / 8, mDotPaint);
            }
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The listener fires each time the text becomes four long, including after a digit is
        // deleted and typed again, and on setText with a four-digit string.
        if (text.length() == PWD_LENGTH && mOnInputFinishListener != null) {
            mOnInputFinishListener.onInputFinish(text.toString());
        }
    }

    public void setOnInputFinishListener(OnInputFinishListener listener) {
        mOnInputFinishListener = listener;
    }

    public interface OnInputFinishListener {
        void onInputFinish(String input);
    }
}
