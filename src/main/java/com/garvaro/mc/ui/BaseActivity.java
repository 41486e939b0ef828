/*
 * Base activity that every screen here extends to get shared window setup and unit helpers.
 * onCreate, which subclasses must call through super, tries to make the system's semi-transparent
 * status-bar scrim fully transparent on Android N and later. It then asks LightStatusBarUtils for
 * a light status bar and records itself as the current activity in ActivityManager. dip2px and
 * px2dip convert between dp and pixels using the screen density.
 */
package com.garvaro.mc.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvaro.mc.utils.ActivityManager;
import com.luck.picture.lib.immersive.LightStatusBarUtils;

import java.lang.reflect.Field;

public class BaseActivity extends AppCompatActivity {

    private LinearLayout ll_content;
    private RelativeLayout rl_base;
    protected View contentView;
    protected ImageView ib_left, ib_right;
    protected TextView tv_title, tv_left_drawable, tv_right, tv_left, tv_left_two, tv_right1;

    private final String mPageName = "AnalyticsHome";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // Reads an internal platform class by reflection. If the class or field is absent,
                // any exception is swallowed and the status bar keeps its default scrim.
                Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
            } catch (Exception e) {}
        }
        LightStatusBarUtils.setLightStatusBar(this, true);
        // Registered on creation, not on resume, so returning to an older activity does not update
        // this record.
        ActivityManager.getInstance().setCurrentActivity(this);
    }

    /**
     * dp转换px
     */
    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel for positive input. At density
        // 2.75, 10 dp gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px转换dp
     */
    public int px2dip(float pxValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // At density 2.75, 27 px gives 9.82 + 0.5 = 10.32, which truncates to 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }

}
