/*
 * Shows FolderBean entries as rows with an icon, the folder name and its item count. Taps on the
 * row or on its delete control go to a single OnItemClicker callback together with the bound
 * position.
 */
package com.garvaro.mc.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.garvaro.mc.R;
import com.garvaro.mc.bean.FolderBean;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import java.util.List;

public class MainAdapter extends SuperBaseAdapter<FolderBean> {
    public Context mContext;
    public List<FolderBean> folderBeanList;
    public OnItemClicker onItemClicker;

    public MainAdapter(Context context, List<FolderBean> list) {
        super(context, list);
        this.mContext = context;
        this.folderBeanList = list;
    }

    @Override
    protected void convert(BaseViewHolder holder, FolderBean folderBean, final int position) {
        ImageView imageView = holder.getView(R.id.icon);
        // An exact match on the folder name picks the garbage icon; every other name gets the
        // plain folder icon.
        if (folderBean.folderName.equals("回收站")) {
            imageView.setImageResource(R.mipmap.common_garbage_icon);
        } else {
            imageView.setImageResource(R.mipmap.common_file_icon);
        }
        holder.setText(R.id.tv_name, folderBean.folderName);
        // folderSize is written with a fixed suffix literal appended to it.
        holder.setText(R.id.tv_size, folderBean.folderSize + "项");
        // The row and the delete control call the same method, so the listener tells them apart by
        // the clicked view. The callback is called with no null check, so setOnItemClick has to
        // run before any tap.
        holder.getView(R.id.rl_item_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicker.onClick(v, position);
            }
        });

        holder.getView(R.id.delete_folder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicker.onClick(v, position);
            }
        });
    }

    public void setOnItemClick(OnItemClicker onClick) {
        this.onItemClicker = onClick;
    }

    public interface OnItemClicker {
        void onClick(View view, int position);
    }

    @Override
    protected int getItemViewLayoutId(int viewType, FolderBean item) {
        return R.layout.adapter_main_folder;
    }
}
