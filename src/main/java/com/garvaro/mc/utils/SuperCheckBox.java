/*
 * CheckBox subclass that adds no behaviour; both constructors only pass through, so it inflates
 * from XML like a plain CheckBox.
 */
package com.garvaro.mc.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 图片列表右上角的勾选框，勾选状态由适配器在点击外层 ll_check 时设置。
 */
public class SuperCheckBox extends CheckBox {

    public SuperCheckBox(Context context) {
        super(context);
    }

    public SuperCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
