/*
 * Binds each Goods of a points-exchange list into a row with its image, name, the points it costs
 * and its date.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Goods;

import java.util.List;

/**
 * 积分兑换
 */

public class IntegralExchangeAdapter extends ItemAdapter {
    public IntegralExchangeAdapter(Context context, List<? extends Object> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Goods info = (Goods) getItem(position);
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_integral_exchange, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Glide.with(context).load(info.getImageUrl()).placeholder(R.mipmap.network).into(holder.getFirstImage());
        holder.getFirstText().setText(info.getName());
        // The integral price fills the tx_need_integral format string, and Html.fromHtml turns any
        // markup in that resource into styled text.
        holder.getSecondText().setText(Html.fromHtml(context.getString(R.string.tx_need_integral, info.getIntegralPrice())));//需要积分
        holder.getThirdText().setText(info.getDate());
        return view;
    }
}
