/*
 * Renders the voucher list on the order confirmation page. The checkbox only mirrors the Voucher's
 * selected flag and has no listener here, so the flag is changed outside this adapter.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Voucher;

import java.util.List;

/**
 * 确认订单页可用的优惠券, 勾选表示使用. 类型1为满减券(面值为元), 类型2为折扣券(面值为百分比)
 */
public class VoucherAdapter extends ItemAdapter {

    public VoucherAdapter(Context context, List<? extends Object> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Voucher voucher = (Voucher) getItem(position);
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_voucher, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Float division keeps one decimal: type 2 with value "90" shows 9.0折, while type 1 with
        // value "20" shows ￥20.
        holder.getFirstText().setText(voucher.getType() == 2 ? Float.parseFloat(voucher.getValue()) / 10 + "折" : "￥" + voucher.getValue());
        holder.getSecondText().setText(voucher.getName());
        holder.getThirdText().setText(voucher.getCondition());
        holder.getCheckBox().setChecked(voucher.isSelected());
        return view;
    }
}
