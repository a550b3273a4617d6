package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Category;

import java.util.List;

/**
 * 分类页左侧的一级分类列表
 */
public class CategoryListAdapter extends ItemAdapter {

    /**
     * 默认显示第一个分类的子分类, 所以从0开始
     */
    int selectedPosition = 0;

    public CategoryListAdapter(Context context, List<? extends Object> items) {
        super(context, items);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Category category = (Category) getItem(position);
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_text_choice, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.getFirstText().setText(category.getName());
        holder.getFirstText().setSelected(position == selectedPosition);
        holder.getFirstText().setTextColor(context.getResources().getColor(position == selectedPosition ? R.color.red_bar : R.color.black_lght));
        return view;
    }
}
