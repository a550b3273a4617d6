/*
 * Lists goods that can be returned, each with its image, name, buy price and buy count. For
 * example, price 12.5 and count 3 show ￥12.5 and x3.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Goods;

import java.util.List;

/**
 * 申请退货的商品. 勾选状态存在商品上, 每次勾选发消息5让页面重算退款金额.
 */
public class RefundGoodAdapter extends ItemAdapter {

    public RefundGoodAdapter(Context context, List<? extends Object> items, Handler handler) {
        super(context, items, handler);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final Goods goods = (Goods) getItem(position);
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_refund_good, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Glide.with(context).load(goods.getImageUrl()).placeholder(R.mipmap.network).into(holder.getFirstImage());
        holder.getFirstText().setText(goods.getName());
        holder.getSecondText().setText("￥" + goods.getBuyPrice());
        holder.getThirdText().setText("x" + goods.getBuySum());
        // The checkbox is reset from the Goods on every bind, because a recycled row still shows
        // the previous item's state.
        holder.getCheckBox().setChecked(goods.isSelected());
        // A new listener is attached on each bind so that it closes over this row's Goods, not the
        // one the recycled view showed last.
        holder.getCheckBox().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model flag is flipped rather than read from the box, so the Goods stays the
                // source of the state when the row is redrawn.
                goods.setSelected(!goods.isSelected());
                handler.obtainMessage(5).sendToTarget();
            }
        });
        return view;
    }
}
