/*
 * Holds a menu row's text view, looked up once when the row is created so that later binds reuse
 * it.
 */
package com.garvaro.mc.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvaro.mc.R;

public class MenuListViewHolder extends RecyclerView.ViewHolder {

    public TextView tv;

    public MenuListViewHolder(View view){
        super(view);
        tv = view.findViewById(R.id.tv_menu);
    }
}
