/*
 * A base RecyclerView adapter that lays out an optional extra row at the top, the item rows, and
 * an optional footer row at the bottom. getItemViewType decides which kind of row each position
 * is, and onCreateViewHolder and onBindViewHolder send each kind to its own abstract hook. getItem
 * shifts positions past the extra row.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * extra(可选, 顶部), item列表, empty footer(可选, 底部)
 */
public abstract class GenericListAdapter<VH extends RecyclerView.ViewHolder, T, F, E> extends RecyclerView.Adapter<VH> {

    /**
     * The extra and empty types are negative so they never clash with TYPE_ITEM, which is 0.
     */
    protected static final int TYPE_EXTRA = -1;
    protected static final int TYPE_ITEM = 0;
    protected static final int TYPE_EMPTY = -2;

    /**
     * Starts empty, so the adapter shows only the extra and footer rows, if set, until setData is
     * called.
     */
    private List<T> items = new ArrayList<>();
    private F footer;
    private E extra;

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EXTRA)
            return onCreateExtraViewHolder(parent, viewType);
        if (viewType == TYPE_EMPTY)
            return onCreateEmptyViewHolder(parent, viewType);
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_EXTRA)
            onBindExtraViewHolder(holder, position);
        else if (type == TYPE_EMPTY)
            onBindEmptyViewHolder(holder, position);
        else
            onBindItemViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // The extra row is checked first, so when only the extra row and no items or footer exist,
        // position 0 is the extra row.
        if (extra != null && position == 0)
            return TYPE_EXTRA;
        // The footer is always the last position; with 3 items plus extra and footer the count is
        // 5, so position 4 is the footer.
        if (footer != null && position == getItemCount() - 1)
            return TYPE_EMPTY;
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Each optional row adds one, so 3 items with both the extra and the footer give 5.
        return items.size() + (extra == null ? 0 : 1) + (footer == null ? 0 : 1);
    }

    /*获取item, position为adapter中的位置*/
    public T getItem(int position) {
        // With an extra row, adapter position 1 maps to items index 0; callers must not pass the
        // extra or footer position.
        return items.get(extra == null ? position : position - 1);
    }

    public void setData(List<T> items) {
        // The given list is kept as it is and every row is redrawn, so it must be non-null for
        // getItemCount.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * null去掉底部
     */
    public void setFooter(F footer) {
        // Any non-null value adds a last row of TYPE_EMPTY, and the adapter's count grows by one.
        this.footer = footer;
        notifyDataSetChanged();
    }

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);
    protected abstract VH onCreateEmptyViewHolder(ViewGroup parent, int viewType);
    protected abstract VH onCreateExtraViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemViewHolder(VH holder, int position);
    protected abstract void onBindEmptyViewHolder(VH holder, int position);
    protected abstract void onBindExtraViewHolder(VH holder, int position);
}
