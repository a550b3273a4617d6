/*
 * Shows one order per row, with its number, up to three goods pictures, the first item's name and
 * the total. The status text and the row's buttons are chosen by order status. Each button and the
 * row area carry an ActionListener holding an action code and the order. A click posts that code
 * as the message's what and the order as its obj to the handler passed in. The handler alone
 * decides what each code does.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.bean.Order;

import java.util.List;

/**
 * 我的订单列表. 行内按钮按订单状态显示, 点击发给handler: what为动作码, obj为该行订单.
 * 状态: 2待发货, 3待收货, 4待付款, 5已完成, 6已取消
 */
public class OrderAdapter extends ItemAdapter {

    public OrderAdapter(Context context, List<? extends Object> items, Handler handler) {
        super(context, items, handler);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final Order order = (Order) getItem(position);
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_order, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Rows are reused, so every field below is set on every bind.
        holder.getFirstText().setText("订单号：" + order.getOrderNum());
        List<Goods> goodsList = order.getGoods();
        // Only the first three goods get a picture; a slot with no goods behind it is hidden but
        // keeps its space.
        ImageView[] images = {holder.getFirstImage(), holder.getSecondImage(), holder.getThirdImage()};
        for (int i = 0; i < images.length; i++) {
            if (i < goodsList.size()) {
                Glide.with(context).load(goodsList.get(i).getImageUrl()).placeholder(R.mipmap.network).into(images[i]);
            } else {
                images[i].setVisibility(View.INVISIBLE);
            }
        }
        // An order with no goods shows an empty name, and the count reads 0.
        holder.getThirdText().setText(goodsList.size() > 0 ? goodsList.get(0).getName() : "");
        holder.getFourthText().setText("共" + goodsList.size() + "件商品  合计：￥" + order.getTotalPrice());
        // A tap on the row area sends action 115 with this order.
        holder.getLayout1().setOnClickListener(new ActionListener(115, order));

        Button first = holder.getFirstButton();
        Button second = holder.getSecondButton();
        Button third = holder.getThirdButton();
        // A reused row may have hidden these buttons for an earlier order, so second is shown
        // again and third is hidden before the status decides.
        second.setVisibility(View.VISIBLE);
        third.setVisibility(View.GONE);
        switch (order.getStatus()) {
            case 2:
                holder.getSecondText().setText("待发货");
                // setAction changes both the label and the click target, so a reused button never
                // keeps the previous order's action.
                setAction(first, context.getString(R.string.bt_cancle_order), 9, order);
                setAction(second, "联系业务员", 27, order);
                break;
            case 3:
                holder.getSecondText().setText("待收货");
                setAction(first, context.getString(R.string.bt_confirm_rev), 11, order);
                setAction(second, "联系业务员", 27, order);
                break;
            case 4:
                holder.getSecondText().setText("待付款");
                setAction(first, "去付款", 25, order);
                setAction(second, "线下付款", 8, order);
                break;
            case 5:
                holder.getSecondText().setText("已完成");
                setAction(first, context.getString(R.string.bt_evalute_order), 13, order);
                setAction(second, "申请售后", 22, order);
                // Only a finished order shows a third button, and it is made visible here because
                // third starts hidden on every bind.
                third.setVisibility(View.VISIBLE);
                setAction(third, context.getString(R.string.bt_del_order), 10, order);
                break;
            case 6:
                holder.getSecondText().setText("已取消");
                setAction(first, context.getString(R.string.bt_del_order), 10, order);
                // A cancelled order offers just one button.
                second.setVisibility(View.GONE);
                break;
            // An unknown status shows no status text and hides both buttons.
            default:
                holder.getSecondText().setText("");
                first.setVisibility(View.GONE);
                second.setVisibility(View.GONE);
                break;
        }
        return view;
    }

    /**
     * Sets the button's label and attaches a listener for this action and order.
     */
    void setAction(Button button, String text, int action, Order order) {
        button.setText(text);
        button.setOnClickListener(new ActionListener(action, order));
    }

    /**
     * Each instance keeps its own action code and order, so a click reports the order the row
     * showed when it was bound.
     */
    class ActionListener implements View.OnClickListener {
        int action;
        Order order;

        ActionListener(int action, Order order) {
            this.action = action;
            this.order = order;
        }

        @Override
        public void onClick(View v) {
            // The message goes to the handler's own thread, with what set to the action code and
            // obj set to the order.
            handler.obtainMessage(action, order).sendToTarget();
        }
    }
}
