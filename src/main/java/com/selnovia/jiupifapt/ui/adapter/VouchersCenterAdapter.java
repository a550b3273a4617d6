/*
 * Lists vouchers that can be claimed, each with its value, name, condition and a claim button. The
 * button's label and enabled state come from the user's claim count, the per-user limit and the
 * remaining stock.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Voucher;

import java.util.List;

/**
 * 领券中心. 领取按钮发消息111, obj为该行的优惠券.
 */
public class VouchersCenterAdapter extends ItemAdapter {

    public VouchersCenterAdapter(Context context, List<? extends Object> items, Handler handler) {
        super(context, items, handler);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final Voucher voucher = (Voucher) getItem(position);
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_voucher_center, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Uses the same value text as the other voucher lists: type 2 with "85" shows 8.5折, and
        // any other type shows ￥ plus the value.
        holder.getFirstText().setText(voucher.getType() == 2 ? Float.parseFloat(voucher.getValue()) / 10 + "折" : "￥" + voucher.getValue());
        holder.getSecondText().setText(voucher.getName());
        holder.getThirdText().setText(voucher.getCondition());
        Button button = holder.getFirstButton();
        // 领满个人限额显示已领取, 没有余量显示已抢光
        if (Integer.parseInt(voucher.getUserGetSum()) >= Integer.parseInt(voucher.getUserLimitSum())) {
            button.setText("已领取");
            button.setEnabled(false);
        } else if (voucher.getRemainCount() <= 0) {
            button.setText("已抢光");
            button.setEnabled(false);
        } else {
            button.setText("立即领取");
            button.setEnabled(true);
        }
        // The listener is attached on every row, but taps on a disabled button do not reach it. A
        // tap from a row showing 立即领取 sends message 111 with this row's Voucher.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.obtainMessage(111, voucher).sendToTarget();
            }
        });
        return view;
    }
}
