/*
 * Shows cancellation reasons as plain strings, each with a checkbox; only the row whose position
 * equals selectedPosition is checked.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selnovia.jiupifapt.R;

import java.util.List;

/**
 * 取消订单原因单选列表
 */
public class ReasonAdapter extends ItemAdapter {

    /**
     * -1 matches no row, so nothing is checked until setSelectedPosition is called.
     */
    int selectedPosition = -1;

    public ReasonAdapter(Context context, List<? extends Object> items) {
        super(context, items);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Redraws every row, so the old choice unchecks and the new one checks in the same pass.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        String reason = (String) getItem(position);
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_reason, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.getFirstText().setText(reason);
        holder.getCheckBox().setChecked(position == selectedPosition);
        return view;
    }
}
