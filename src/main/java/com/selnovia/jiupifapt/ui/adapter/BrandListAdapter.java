/*
 * Shows one row per brand, with the brand's name above a grid of its items. Tapping a cell in the
 * grid opens FilterSearch and passes that item under the Brand class name as the key.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Brand;
import com.selnovia.jiupifapt.ui.home.FilterSearch;

import java.util.List;

/**
 * 品牌列表: 每行一个品牌名和它的品类宫格, 点品类进入按品牌的搜索
 */
public class BrandListAdapter extends ItemAdapter {

    public BrandListAdapter(Context context, List<? extends Object> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final Brand brand = (Brand) getItem(position);
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_section_grid, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.getFirstText().setText(brand.getName());
        // A new grid adapter is made on every bind, so a reused row always shows the current
        // brand's items.
        holder.getGridView().setAdapter(new CategoryAdapter(context, brand.getItems()));
        // The listener is replaced on every bind so that it captures the brand now shown, not the
        // one this row showed before.
        holder.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Here position is the tapped cell's index in the grid, not the row's index in the
                // list.
                context.startActivity(new Intent(context, FilterSearch.class).putExtra(Brand.class.getName(), brand.getItems().get(position)));
            }
        });
        return view;
    }
}
