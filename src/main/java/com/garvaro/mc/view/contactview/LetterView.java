/*
 * Vertical index bar that builds its own 28 cells in the constructor: an arrow, the letters A to Z
 * and "#". Each cell's click is passed to the current listener, which may be set or replaced at
 * any time because it is looked up at click time.
 */
package com.garvaro.mc.view.contactview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通讯录右侧的字母索引条：顶部箭头回到列表开头，下面是 A-Z 和 #。
 */
public class LetterView extends LinearLayout {
    /**
     * May stay null; clicks are then ignored.
     */
    private CharacterClickListener mCharacterListener;

    public LetterView(Context context) {
        this(context, null);
    }

    public LetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        TextView arrow = buildTextView("↑");
        arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCharacterListener != null) {
                    mCharacterListener.clickArrow();
                }
            }
        });
        addView(arrow);

        // Cells follow character order, so their position in the bar matches the alphabet.
        for (char c = 'A'; c <= 'Z'; c++) {
            addView(buildCharacter(String.valueOf(c)));
        }
        addView(buildCharacter("#"));
    }

    /**
     * The captured string is passed back unchanged, e.g. "#" for the last cell.
     */
    private TextView buildCharacter(final String character) {
        TextView textView = buildTextView(character);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCharacterListener != null) {
                    mCharacterListener.clickCharacter(character);
                }
            }
        });
        return textView;
    }

    private TextView buildTextView(String text) {
        TextView textView = new TextView(getContext());
        // 28个格子平分整条的高度
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1);
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        // Uses 6 dp of horizontal padding on each side; the text size of 11 is in sp.
        textView.setPadding(dip2px(6), 0, dip2px(6), 0);
        textView.setTextSize(11);
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setText(text);
        return textView;
    }

    /**
     * Rounds the same way as MetricsUtils.dip2px, adding 0.5 before the int cast.
     */
    private int dip2px(float dpValue) {
        return (int) (dpValue * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setCharacterListener(CharacterClickListener listener) {
        mCharacterListener = listener;
    }

    public interface CharacterClickListener {
        void clickCharacter(String character);

        void clickArrow();
    }
}
