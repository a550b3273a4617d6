/*
 * Lists vouchers the user can apply, each with its face value, name and condition. If a voucher is
 * not selectable, its checkbox is disabled and its whole row is drawn at half opacity.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Voucher;

import java.util.List;

/**
 * 选择使用的优惠券. 不可选的券置灰, 选中与否由列表点击切换.
 */
public class UseVouchersAdapter extends ItemAdapter {

    public UseVouchersAdapter(Context context, List<? extends Object> items, Handler handler) {
        super(context, items, handler);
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
        // Type 2 shows the value divided by 10 followed by 折; for example, "85" becomes 8.5折. Any
        // other type shows ￥ before the raw value. A value that is not a number makes parseFloat
        // throw.
        holder.getFirstText().setText(voucher.getType() == 2 ? Float.parseFloat(voucher.getValue()) / 10 + "折" : "￥" + voucher.getValue());
        holder.getSecondText().setText(voucher.getName());
        holder.getThirdText().setText(voucher.getCondition());
        holder.getCheckBox().setChecked(voucher.isSelected());
        holder.getCheckBox().setEnabled(voucher.isSelectable());
        view.setAlpha(voucher.isSelectable() ? 1f : 0.5f);
        return view;
    }
}
