/*
 * Lists menu entry strings in a RecyclerView, one string per row. A tap on a row reports its index
 * and text to MentClickListener and then asks MenuHelp to dismiss the menu.
 */
package com.garvaro.mc.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvaro.mc.R;
import com.garvaro.mc.util.MenuHelp;

import java.util.List;

public class MenuListAdapter extends RecyclerView.Adapter<MenuListViewHolder> {

    Context context;
    MenuHelp.MentClickListener listener;
    List<String> list;
    MenuHelp help;

    /**
     * Keeps the given list object rather than a copy, so the row count and texts follow any
     * changes made to that list.
     */
    public MenuListAdapter(Context context, List<String> list, MenuHelp.MentClickListener clickListener,MenuHelp help) {
        this.context =context;
        this.list = list;
        this.listener = clickListener;
        this.help = help;
    }

    @Override
    public MenuListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated against the parent but not attached, because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_menu,viewGroup,false);
        return new MenuListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuListViewHolder menuListViewHolder, int position) {
        menuListViewHolder.tv.setText(list.get(position));
        // The position is captured at bind time. The choice is reported first, and then the menu is
        // closed through help.
        menuListViewHolder.tv.setOnClickListener( view -> {
            listener.menuClick(position,list.get(position));
            help.dismissMenu();
        });
    }

    @Override
    public int getItemCount() {
        // One row per string in the list.
        return list.size();
    }
}
