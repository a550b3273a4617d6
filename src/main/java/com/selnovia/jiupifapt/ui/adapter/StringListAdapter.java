/*
 * Binds a list of strings to a RecyclerView, one tag view per string. Taps are reported to the
 * listener as the adapter position plus the tapped view; if no listener is set, taps are ignored.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向的一排文字标签(如商品详情的优惠券), 点击转给OnItemClickListener
 */
public class StringListAdapter extends RecyclerView.Adapter<StringListAdapter.StringViewHolder> {

    /**
     * The constructor and setData replace this list by reference; they do not copy it.
     */
    private List<String> items = new ArrayList<>();
    private LayoutInflater inflater;
    private OnItemClickListener clickListener;

    public StringListAdapter(ArrayList<String> items, Activity activity) {
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Replaces the whole list and redraws every item, so callers never need to work out which
     * positions changed.
     */
    public void setData(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public StringViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent with attachToRoot false, so the tag gets the parent's layout
        // params while RecyclerView attaches the view itself.
        return new StringViewHolder(inflater.inflate(R.layout.item_string_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(StringViewHolder holder, int position) {
        holder.textView.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class StringViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView textView;

        public StringViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textView1);
            itemView.setOnClickListener(this);
        }

        /**
         * getAdapterPosition gives the item's current position. It can be RecyclerView.NO_POSITION
         * while a data change has not yet been laid out.
         */
        @Override
        public void onClick(View v) {
            if (clickListener != null)
                clickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
}
