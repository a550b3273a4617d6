/*
 * Draws a single-choice text list. The row at selectedPosition is marked selected and coloured
 * red_bar, and all other rows use black_lght.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.DataBean;

import java.util.List;

/**
 * 省份单选列表, 选中项标红; 城市、分类的单选列表也由它显示
 */
public class SingleChoiceAdapter extends ItemAdapter {

    /**
     * -1 leaves every row unselected.
     */
    int selectedPosition = -1;

    public SingleChoiceAdapter(Context context, List<? extends Object> items) {
        super(context, items);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_text_choice, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.getFirstText().setText(getName(getItem(position)));
        // The selected state and the colour are both set on every bind, so a recycled view never
        // keeps the highlight of the row it showed before.
        holder.getFirstText().setSelected(position == selectedPosition);
        holder.getFirstText().setTextColor(context.getResources().getColor(position == selectedPosition ? R.color.red_bar : R.color.black_lght));
        return view;
    }

    /**
     * Subclasses override this to show other item types. The default expects every item to be a
     * DataBean, and the cast throws ClassCastException otherwise.
     */
    protected String getName(Object item) {
        return ((DataBean) item).getName();
    }
}
