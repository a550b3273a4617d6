/*
 * Binds each Goods row of a flash-sale list into a row layout: a sale-time header shown once per
 * run of equal start times, name, description, current and struck-through original price, a
 * circle-cropped image, and one button whose text, style and click action depend on the sale
 * status. Row views are recycled through a ViewHolder kept as the view's tag, so every branch sets
 * each property that another branch may have changed. Button taps go to the ActionListener given
 * to setListener, which has to be set before a button is tapped.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.utils.CircleCropTransform;

import java.util.List;

/**
 * 限时特价
 */
public class FlashSaleAdapter extends ItemAdapter {

  /**
   * 用于获取点击事件的动作
   */
  ActionListener listener;

  /**
   * context and items go to ItemAdapter, whose inherited context, inflater and getItem are used in
   * getView.
   */
  public FlashSaleAdapter(Context context, List<? extends Object> items) {
    super(context, items);
  }

  @Override
  public View getView(final int position, View view, ViewGroup parent) {
    // goods and position are final so the click listeners created below can capture them; each
    // bind installs a new listener, replacing the one left on a recycled view.
    final Goods goods = (Goods) getItem(position);
    ViewHolder holder;
    if (view == null) {
      view = inflater.inflate(R.layout.alert_item_layout, null);
      holder = new ViewHolder(view);
      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }
    // The time header shows on the first row and wherever startTime differs from the previous row.
    // Items grouped by sale time therefore get one header per group: times A, A, B put headers on
    // rows 0 and 2.
    if (position == 0) {
      holder.getLayout1().setVisibility(View.VISIBLE);
    } else {
      // startTime must not be null, since equals is called on it.
      if (!goods.getStartTime().equals(((Goods) getItem(position - 1)).getStartTime())) {
        holder.getLayout1().setVisibility(View.VISIBLE);
      } else {
        holder.getLayout1().setVisibility(View.GONE);
      }
    }
    holder.getSecondText().setText(goods.getName());
    holder.getFifthText().setText(goods.getDescription());
    // Prices are shown as the raw getter value after the yuan sign, with no formatting here.
    holder.getThirdText().setText("￥" + goods.getPrice());
    holder.getFourthText().setText("￥" + goods.getOriginalPrice());
    // setFlags replaces the whole flag set of this TextView's Paint, so any other paint flags it
    // had are cleared.
    holder.getFourthText().getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置中划线

    // Glide loads asynchronously into the recycled ImageView and shows the network placeholder
    // until the image arrives.
    Glide.with(context).load(goods.getImageUrl()).bitmapTransform(new CircleCropTransform(context)).placeholder(R.mipmap.network).into(holder.getFirstImage());
    /**
     * 提醒状态1：立即抢购
     * 其他：取消提醒
     */
    if (goods.getStatus() == 1) {
      // Status 1 is the running sale, labelled with its start time.
      holder.getFirstText().setText(goods.getStartTime() + " 正在进行");
      // Sold-out needs exact equality: 10 sold of 10 disables the button and shows the overlay
      // image, while 9 of 10 keeps it enabled with the red style.
      if (goods.getSoldNum() == goods.getTotalNum()) {
        holder.getFirstButton().setEnabled(false);
        holder.getFirstButton().setText("已抢光");
        holder.getSecondImage().setVisibility(View.VISIBLE);
        holder.getFirstButton().setTextColor(context.getResources().getColor(R.color.white));
        holder.getFirstButton().setBackground(context.getResources().getDrawable(R.drawable.gray_back_bt, null));
      } else {
        holder.getFirstButton().setEnabled(true);
        holder.getFirstButton().setText("立即抢购");
        holder.getSecondImage().setVisibility(View.GONE);
        holder.getFirstButton().setTextColor(context.getResources().getColor(R.color.white));
        holder.getFirstButton().setBackground(context.getResources().getDrawable(R.drawable.red_back_bt, null));
      }
      // Taps on the running-sale button report action 2 with this row's position and Goods.
      holder.getFirstButton().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onAction(2, position, goods);
        }
      });
    } else {
      // Any status other than 1 is treated as upcoming: overlay hidden, button always enabled with
      // the blue style, and taps report action 1.
      holder.getSecondImage().setVisibility(View.GONE);
      holder.getFirstText().setText(goods.getStartTime() + " 即将开抢");
      holder.getFirstButton().setEnabled(true);
      holder.getFirstButton().setText("取消提醒");
      holder.getFirstButton().setTextColor(context.getResources().getColor(R.color.blue_color));
      holder.getFirstButton().setBackground(context.getResources().getDrawable(R.drawable.rect_blue_conner_bg, null));
      holder.getFirstButton().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onAction(1, position, goods);
        }
      });
    }
    return view;
  }


  /**
   * Holds the single receiver for both button actions.
   */
  public void setListener(ActionListener listener) {
    this.listener = listener;
  }

  /**
   * 用于抢购页面提醒的点击事件回调
   */
  public interface ActionListener {
    /**
     * action is 1 from an upcoming row's button and 2 from a running row's button; indexPosition
     * is the adapter position of that row.
     */
    void onAction(int action, int indexPosition, Goods goods);
  }

}
