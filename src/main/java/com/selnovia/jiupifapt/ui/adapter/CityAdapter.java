package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.City;

import java.util.List;

/**
 * 城市列表, 选中项标红
 */
public class CityAdapter extends ItemAdapter {

    /**
     * -1 表示没有选中项
     */
    int selectedPosition = -1;

    public CityAdapter(Context context, List<? extends Object> items) {
        super(context, items);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        City city = (City) getItem(position);
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_text_choice, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.getFirstText().setText(city.getName());
        holder.getFirstText().setSelected(position == selectedPosition);
        holder.getFirstText().setTextColor(context.getResources().getColor(position == selectedPosition ? R.color.red_bar : R.color.black_lght));
        return view;
    }
}
