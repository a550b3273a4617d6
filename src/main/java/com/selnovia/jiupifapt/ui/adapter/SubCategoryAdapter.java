/*
 * Shows second-level categories as a single-choice text list. The choice is held both as a row
 * position and as an id. setData turns the id back into a position for each new list, and only
 * setSelectedPosition redraws.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Category;

import java.util.List;

/**
 * 搜索筛选弹窗的二级分类列表. 选中的子分类按id记住, 切换一级分类后只有同一个子分类还标红.
 */
public class SubCategoryAdapter extends ItemAdapter {

    int selectedPosition = -1;
    /**
     * Must be set before setData, because only setData maps it to a position. Setting it alone
     * redraws nothing.
     */
    String selectedId = "";

    public SubCategoryAdapter(Context context, List<? extends Object> items) {
        super(context, items);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public void setData(List<? extends Object> dataList) {
        selectedPosition = -1;
        // Example: with selectedId "7" and ids 3, 7, 9, selectedPosition becomes 1. With no match
        // it stays -1, and if ids repeat the last match wins.
        for (int i = 0; i < dataList.size(); i++) {
            if (((Category.SubCategory) dataList.get(i)).getId().equals(selectedId))
                selectedPosition = i;
        }
        super.setData(dataList);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Category.SubCategory subCategory = (Category.SubCategory) getItem(position);
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_text_choice, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.getFirstText().setText(subCategory.getName());
        holder.getFirstText().setSelected(position == selectedPosition);
        holder.getFirstText().setTextColor(context.getResources().getColor(position == selectedPosition ? R.color.red_bar : R.color.black_lght));
        return view;
    }
}
