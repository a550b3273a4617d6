/*
 * The RecyclerView form of the brand list. Each brand binds to a CategoryViewHolder, and the grid
 * inside that row gets a click listener that opens FilterSearch. The tapped BrandItem is passed
 * under the Brand class name as the key. setData swaps the whole list and redraws every row.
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
import com.selnovia.jiupifapt.bean.Brand;
import com.selnovia.jiupifapt.ui.holder.CategoryViewHolder;
import com.selnovia.jiupifapt.ui.home.FilterSearch;

import java.util.List;

/**
 * 品牌列表(RecyclerView): 每个品牌一个CategoryViewHolder, 点品类进入按品牌的搜索
 */
public class BrandRecyclerAdapter extends RecyclerView.Adapter<CategoryViewHolder> {

    /**
     * Must be non-null, because getItemCount reads its size.
     */
    private List<Brand> brands;
    private Activity activity;
    private LayoutInflater inflater;

    public BrandRecyclerAdapter(List<Brand> brands, Activity activity) {
        this.brands = brands;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    public void setData(List<Brand> brands) {
        // The given list is kept as it is, and every row is redrawn because no finer change is
        // reported.
        this.brands = brands;
        notifyDataSetChanged();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false applies the row's layout params without attaching the view
        // twice.
        return new CategoryViewHolder(inflater.inflate(R.layout.item_section_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        final Brand brand = brands.get(position);
        holder.bind(brand);
        ((AdapterView<?>) holder.itemView.findViewById(R.id.gridView1)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the index of the tapped grid cell, which indexes the brand's item
                // list.
                activity.startActivity(new Intent(activity, FilterSearch.class).putExtra(Brand.class.getName(), brand.getItems().get(position)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return brands.size();
    }
}
