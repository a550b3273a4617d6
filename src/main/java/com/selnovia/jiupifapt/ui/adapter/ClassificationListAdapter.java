/*
 * Shows one row per category, with its name above a grid of its subcategories. Tapping a cell
 * opens FilterSearch and passes that SubCategory under the SubCategory class name as the key.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Category;
import com.selnovia.jiupifapt.ui.home.FilterSearch;

import java.util.List;

/**
 * 分类列表: 每行一个分类名和它的子分类宫格, 点子分类进入搜索
 */
public class ClassificationListAdapter extends ItemAdapter {

    public ClassificationListAdapter(Context context, List<? extends Object> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Declared final so the click listener below can use the category of this bind.
        final Category category = (Category) getItem(position);
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_section_grid, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.getFirstText().setText(category.getName());
        // A new grid adapter is made on every bind, so a reused row shows the current category's
        // subcategories.
        holder.getGridView().setAdapter(new SectionGridAdapter(context, category.getSubCategories()));
        // The listener is replaced on every bind so that it captures the category now shown.
        holder.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Here position is the tapped grid cell, which indexes the subcategory list.
                context.startActivity(new Intent(context, FilterSearch.class).putExtra(Category.SubCategory.class.getName(), category.getSubCategories().get(position)));
            }
        });
        return view;
    }
}
