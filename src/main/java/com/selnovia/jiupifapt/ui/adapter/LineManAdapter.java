/*
 * Binds LocationInfo entries to item_line_man rows showing name, phone and a joined address.
 * selectedPosition marks the one row whose check box is ticked.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.LocationInfo;

import java.util.List;

public class LineManAdapter extends ItemAdapter {
    public LineManAdapter(Context context, List<? extends Object> items) {
        super(context, items);
    }

    /**
     * Index of the ticked row. It starts at 0, so the first entry is ticked until a caller picks
     * another.
     */
    int selectedPosition = 0;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full refresh is needed because both the previously ticked row and the newly ticked row
        // must redraw.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocationInfo items = (LocationInfo) getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_line_man, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches are needed because a recycled row still carries the check state of the row
        // it last showed.
        if (selectedPosition == position)
            holder.getCheckBox().setChecked(true);
        else
            holder.getCheckBox().setChecked(false);
        holder.getFirstText().setText(items.getName());
        holder.getFirstText().getPaint().setFakeBoldText(true);
        holder.getSecondText().setText(items.getPhone());
        holder.getSecondText().getPaint().setFakeBoldText(true);
        // Joined in province, city, district, address order, with no separator between the parts.
        holder.getThirdText().setText(items.getProvince() + items.getCity() + items.getDistrict() + items.getAddress());
        if (position == 0){
            holder.getFirstImage();
        } else{
            // Every row except the first hides this image.
            holder.getFirstImage().setVisibility(View.GONE);
        }
        return convertView;
    }


}
