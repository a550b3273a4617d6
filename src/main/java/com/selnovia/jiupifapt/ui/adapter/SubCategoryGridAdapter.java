/*
 * Fills each grid cell with a SubCategory's name and image, reusing inflated cells through the
 * ViewHolder kept in the view's tag.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Category;

import java.util.List;

/**
 * 分类页右侧的子分类宫格
 */
public class SubCategoryGridAdapter extends ItemAdapter {

    public SubCategoryGridAdapter(Context context, List<? extends Object> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Category.SubCategory item = (Category.SubCategory) getItem(position);
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_grid_image_text, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.getFirstText().setText(item.getName());
        // Glide shows the network placeholder until the image loads. Each bind starts a fresh load
        // for the current item, so a recycled cell shows the right image.
        Glide.with(context).load(item.getImageUrl()).placeholder(R.mipmap.network).into(holder.getFirstImage());
        return view;
    }
}
