/*
 * Shows a popup list of menu strings at a given point by adding a dim full-screen overlay and a
 * RecyclerView directly to the window's decor view, and removes both on dismiss. Both views are
 * created once and reused across shows. isShow guards against adding them twice or removing them
 * when they are not shown.
 */
package com.garvaro.mc.util;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garvaro.mc.ui.BaseActivity;
import com.garvaro.mc.ui.adapter.MenuListAdapter;

import java.util.List;

public class MenuHelp {
    BaseActivity activity;
    RecyclerView menuList;
    ImageView overlay;
    boolean isShow;
    long showTime;

    public MenuHelp(Activity activity) {
        // The activity must be a BaseActivity, whose dip2px sizes the menu; any other Activity
        // throws ClassCastException here.
        this.activity = (BaseActivity) activity;
    }

    public void showMenu(List<String> menu, int x, int y, MentClickListener listener) {
        // A menu already shown is removed first, so the same views are never added to the decor
        // view twice.
        if (isShow) {
            dismissMenu();
        }
        if (menuList == null) {
            menuList = new RecyclerView(activity);
            menuList.setLayoutManager(new LinearLayoutManager(activity));
        }
        if (overlay == null) {
            overlay = new ImageView(activity);
        }
        menuList.setVisibility(View.VISIBLE);
        MenuListAdapter adapter = new MenuListAdapter(activity, menu, listener, this);
        menuList.setAdapter(adapter);
        FrameLayout viewGroup = (FrameLayout) activity.getWindow().getDecorView();
        FrameLayout.LayoutParams overParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The overlay goes in before the list, so the list draws above it and taps outside the
        // list reach the overlay and dismiss the menu.
        viewGroup.addView(overlay, overParam);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissMenu();
            }
        });
        overlay.setBackgroundColor(Color.parseColor("#33333333"));
        viewGroup.addView(menuList, param);
        isShow = true;

        // Keeps the menu on screen, taking each row as 50dp tall and the menu as 120dp wide; e.g.
        // with a 1080px-wide view and a 360px menu, x=900 moves left to 720.
        int wScreen = viewGroup.getWidth();
        int hScreen = viewGroup.getHeight();
        int hMenu = activity.dip2px(50);
        int wMenu = activity.dip2px(120);
        int leftI = x + wMenu > wScreen ? wScreen - wMenu : x;
        int topI = y + hMenu * menu.size() > hScreen ? hScreen - hMenu * menu.size() : y;
        menuList.setX(leftI);
        menuList.setY(topI);

        showTime = System.currentTimeMillis();
    }

    public void dismissMenu() {
        if (!isShow) {
            return;
        }
        FrameLayout viewGroup = (FrameLayout) activity.getWindow().getDecorView();
        viewGroup.removeView(menuList);
        viewGroup.removeView(overlay);
        // Detaching the adapter releases the listener and helper it was given.
        menuList.setAdapter(null);
        menuList.setVisibility(View.GONE);
        isShow = false;
    }

    public boolean getIsShow() {
        return isShow;
    }

    public interface MentClickListener {
        void menuClick(int position, String name);
    }
}
