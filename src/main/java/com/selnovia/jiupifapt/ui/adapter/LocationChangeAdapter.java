/*
 * Lists addresses to pick one: city, district and address joined, name, phone, a label shown only
 * on the first row, and a checkbox checked only on selectedPosition. setSelectedPosition stores
 * the choice and redraws, so the previously checked row is cleared.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.LocationInfo;

import java.util.List;

public class LocationChangeAdapter extends ItemAdapter {

    /**
     * Starts at 0, so the first row is checked until setSelectedPosition is called; a value
     * outside the list checks no row.
     */
    int selectedPosition;

    public LocationChangeAdapter(Context context, List<? extends Object> items) {
        super(context, items);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LocationInfo info = (LocationInfo) getItem(position);
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_loc_change, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Visibility is set on both branches because recycled views keep their last state.
        if (position == 0)
            holder.getSecondText().setVisibility(View.VISIBLE);
        else
            holder.getSecondText().setVisibility(View.GONE);
        if (position == selectedPosition)
            holder.getCheckBox().setChecked(true);
        else
            holder.getCheckBox().setChecked(false);

        holder.getFirstText().setText(info.getCity() + info.getDistrict() + info.getAddress());
        holder.getThirdText().setText(info.getName());
        holder.getFourthText().setText(info.getPhone());
        return view;
    }
}
