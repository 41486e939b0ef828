// Stand-in for the SuperRecyclerView library's com.superrecycleview.superlibrary.adapter.SuperBaseAdapter: a
// RecyclerView adapter over the caller's list; each row is inflated from the layout getItemViewLayoutId gives for it
// and filled by convert.
package com.superrecycleview.superlibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public abstract class SuperBaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private final LayoutInflater inflater;
    private final List<T> data;

    public SuperBaseAdapter(Context context, List<T> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    protected abstract void convert(BaseViewHolder holder, T item, int position);

    protected abstract int getItemViewLayoutId(int position, T item);

    /** The row's layout id serves as its view type. */
    @Override
    public int getItemViewType(int position) {
        return getItemViewLayoutId(position, data.get(position));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(inflater.inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        convert(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
