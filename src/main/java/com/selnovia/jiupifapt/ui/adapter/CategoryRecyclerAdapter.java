/*
 * The RecyclerView form of the category list. Each category binds to a SectionGridViewHolder, and
 * the grid of its subcategories gets a click listener. Tapping a cell opens FilterSearch with the
 * tapped SubCategory, passed under the SubCategory class name as the key. setData replaces the
 * whole list and redraws every row.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Category;
import com.selnovia.jiupifapt.ui.holder.SectionGridViewHolder;
import com.selnovia.jiupifapt.ui.home.FilterSearch;

import java.util.List;

/**
 * 分类列表(RecyclerView): 每个分类一个SectionGridViewHolder, 点子分类进入搜索
 */
public class CategoryRecyclerAdapter extends RecyclerView.Adapter<SectionGridViewHolder> {

    /**
     * Must be non-null, because getItemCount reads its size.
     */
    private List<Category> categories;
    private Activity activity;
    private LayoutInflater inflater;

    public CategoryRecyclerAdapter(List<Category> categories, Activity activity) {
        this.categories = categories;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    public void setData(List<Category> categories) {
        // The caller's list is kept as it is, and every row is redrawn because no finer change is
        // reported.
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public SectionGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false applies the row's layout params without attaching the view
        // twice.
        return new SectionGridViewHolder(inflater.inflate(R.layout.item_section_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(SectionGridViewHolder holder, int position) {
        final Category category = categories.get(position);
        holder.bind(category);
        ((AdapterView<?>) holder.itemView.findViewById(R.id.gridView1)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the index of the tapped grid cell, which indexes this category's
                // subcategory list.
                activity.startActivity(new Intent(activity, FilterSearch.class).putExtra(Category.SubCategory.class.getName(), category.getSubCategories().get(position)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
