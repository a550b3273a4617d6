/*
 * Base ListAdapter that drives rows through holders: getView inflates or reuses a row view,
 * attaches a holder as its tag and hands the holder to the subclass to bind. Subclasses supply
 * inflateItemView, createHolder and bindHolder. Multi-type subclasses also override
 * getViewTypeCount, getItemViewType, createViewForType and bindHolderWithType. The adapter keeps
 * its own DataSetObservable, so setItems and the notify methods make any attached AdapterView
 * redraw.
 */
package com.selnovia.jiupifapt.ui.adapter2;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class HolderListAdapter<E, T, VH extends BaseViewHolder> implements ItemViewProvider<VH> {

    protected Context context;
    protected List<E> items = new ArrayList<>();
    protected LayoutInflater inflater;
    /**
     * Optional per-adapter value whose type each subclass picks, such as the host grid or a
     * display flag; the two-argument constructor leaves it null.
     */
    public T extra;
    /**
     * Used only when isRecyclable returns false: maps a position to the row view built for it, so
     * each position is inflated and bound once.
     */
    private ArrayMap<Integer, View> viewCache = new ArrayMap<>();

    public HolderListAdapter(Context context, List<E> items) {
        this(context, items, null);
    }

    public HolderListAdapter(Context context, List<E> items, T extra) {
        this.context = context;
        this.items = items;
        this.extra = extra;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View createViewForType(int position, int viewType) {
        // Returns null by default, so a subclass that reports more than one view type must
        // override this, or setTag on the null view throws.
        return null;
    }

    @Override
    public void bindHolderWithType(VH holder, int position, int viewType) {

    }

    /**
     * These helpers fall back to an empty string, null or white when no context is held.
     */
    String getString(int res) {
        return context == null ? "" : context.getString(res);
    }


    String getFormattedString(int res, Object... args) {
        return context == null ? "" : context.getString(res, args);
    }

    String[] getStringArray2(int res) {
        return context == null ? null : context.getResources().getStringArray(res);
    }

    int getColor2(int res) {
        return context == null ? Color.WHITE : context.getResources().getColor(res);
    }


    @Override
    public E getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    // 是否复用convertView
    public boolean isRecyclable() {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        if (isRecyclable()) {
            BaseViewHolder holder = null;
            // With the default type count of 1, rows are always built by inflateItemView and bound
            // by bindHolder.
            int type = getItemViewType(position);
            int typeCount = getViewTypeCount();
            if (convertView == null) {
                if (typeCount == 1) {
                    view = inflateItemView(position);
                } else {
                    view = createViewForType(position, type);
                }
                holder = createHolder(view);
                // 将holder绑定到view
                view.setTag(holder);
            } else {
                // A reused view was built by this adapter earlier and still carries its holder as
                // the tag; it is rebound below for the new position.
                view = convertView;
                // 取出holder
                holder = (BaseViewHolder) view.getTag();
            }
            if (typeCount == 1) {
                bindHolder((VH) holder, position);
            } else {
                bindHolderWithType((VH) holder, position, type);
            }
        } else {
            // 不复用时按位置缓存视图
            VH holder = null;
            // convertView is ignored on this path. Cached views are returned without rebinding, so
            // they keep the item shown at first display until setItems clears the cache.
            if (viewCache.get(position) == null) {
                view = inflateItemView(position);
                holder = createHolder(view);
                view.setTag(holder);
                viewCache.put(position, view);
                bindHolder(holder, position);
            } else {
                view = viewCache.get(position);
                holder = (VH) view.getTag();
            }
        }
        return view;

    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    public void setItems(List<E> items) {
        // The position cache is cleared before notifying; otherwise a non-recycling adapter would
        // return views bound to the old items.
        this.items = items;
        viewCache.clear();
        notifyDataChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int i) {
        return true;
    }

    public View getViewFor(int position, View convert, ViewGroup parent) {
        return getView(position, convert, parent);
    }

    public int getItemViewType(int position) {
        return 0;
    }

    private final DataSetObservable observable = new DataSetObservable();

    @Override
    public void registerDataSetObserver(DataSetObserver ob) {
        observable.registerObserver(ob);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver ob) {
        observable.unregisterObserver(ob);
    }

    public void notifyDataChanged() {
        observable.notifyChanged();
    }

    public void notifyDataInvalidated() {
        observable.notifyInvalidated();
    }
}
