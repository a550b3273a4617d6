/*
 * Fills each home coupon grid cell with a Coupon's name and image, reusing inflated cells through
 * the ViewHolder kept in the view's tag.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Coupon;

import java.util.List;

/**
 * 首页优惠券宫格
 */
public class VoucherAdapter2 extends ItemAdapter {

    public VoucherAdapter2(Context context, List<? extends Object> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Every item must be a Coupon; the cast throws on anything else.
        Coupon item = (Coupon) getItem(position);
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_grid_image_text, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.getFirstText().setText(item.getName());
        // Glide is given the adapter's context, and the network placeholder stays in place until
        // the coupon image arrives.
        Glide.with(context).load(item.getImageUrl()).placeholder(R.mipmap.network).into(holder.getFirstImage());
        return view;
    }
}
