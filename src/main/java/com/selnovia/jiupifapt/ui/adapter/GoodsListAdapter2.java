/*
 * Binds Goods into a product-list row: name, description, an out-of-stock mark, a badge, a
 * formatted main price with a unit suffix, an optional struck-through reference price and a
 * circle-cropped image. The price layout has three cases: flash-sale goods (isSecondKill "1") show
 * the discount price as the main price and the regular price struck through; other goods whose
 * discount price is neither "-1" nor empty get the cheap badge, the regular price and no struck
 * line; the rest show the regular price with no badge and keep the market-price line. Unit code
 * "1" appends 件, "0" appends 瓶, and other codes append nothing.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.utils.PriceFormatter;
import com.selnovia.jiupifapt.utils.CircleCropTransform;

import java.util.List;

/**
 * 商品列表
 */

public class GoodsListAdapter2 extends ItemAdapter {
  Handler handler7;

  /**
   * The Handler is kept in handler7.
   */
  public GoodsListAdapter2(Context context, List<? extends Object> items, Handler handler7) {
    super(context, items);
    this.handler7 = handler7;

  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    // getIsSecondKill, getUnit and getDiscountPrice must be non-null, since equals is called on
    // each of them below.
    Goods goods = (Goods) getItem(position);
    ViewHolder holder;
    if (view == null) {
      view = inflater.inflate(R.layout.item_goods_list, null);
      holder = new ViewHolder(view);
      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }
    holder.getSecondText().setText(goods.getName());
    holder.getThirdText().setText(goods.getDescription());
    // The out-of-stock image shows only when stock is exactly zero.
    holder.getFourthImage().setVisibility(goods.getStock() == 0 ? View.VISIBLE : View.GONE);

    // The market-price line is set first, and the branches below may overwrite or hide it. A value
    // parsing to 0, such as "0.00", hides it; a non-numeric value makes Float.parseFloat throw
    // NumberFormatException.
    if (!TextUtils.isEmpty(goods.getMarketPrice())) {
      if (Float.parseFloat(goods.getMarketPrice()) != 0) {
        holder.getFifthText().setVisibility(View.VISIBLE);
        holder.getFifthText().setText("￥" + goods.getMarketPrice());
        holder.getFifthText().getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置中划线并加清晰
        // setFlags above cleared every other paint flag, so anti-aliasing is turned back on here.
        holder.getFifthText().getPaint().setAntiAlias(true);
      } else {
        holder.getFifthText().setVisibility(View.GONE);
      }
    } else {
      holder.getFifthText().setVisibility(View.GONE);
    }
    //是否是限时特价
    if (goods.getIsSecondKill().equals("1")) {
      holder.getThirdImage().setVisibility(View.VISIBLE);
      holder.getThirdImage().setImageResource(R.mipmap.secondkill);
      if (goods.getUnit().equals("1")) {
        holder.getFourthText().setText(PriceFormatter.formatPrice(context, goods.getDiscountPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big) + " 件", TextView.BufferType.SPANNABLE);//限时价格
      } else if (goods.getUnit().equals("0")) {
        holder.getFourthText().setText(PriceFormatter.formatPrice(context, goods.getDiscountPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big) + " 瓶", TextView.BufferType.SPANNABLE);//限时价格
      } else {
        holder.getFourthText().setText(PriceFormatter.formatPrice(context, goods.getDiscountPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big), TextView.BufferType.SPANNABLE);//限时价格
      }

      // For a flash sale the regular price takes the struck slot in place of the market price:
      // discount 8 and price 10 give a main price of 8 and a struck ￥10. An empty or zero price
      // hides the line even if a market price was shown.
      if (!TextUtils.isEmpty(goods.getPrice())) {
        if (Float.parseFloat(goods.getPrice()) != 0) {
          holder.getFifthText().setVisibility(View.VISIBLE);
          holder.getFifthText().setText("￥" + goods.getPrice());
          holder.getFifthText().getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置中划线并加清晰
          holder.getFifthText().getPaint().setAntiAlias(true);
        } else {
          holder.getFifthText().setVisibility(View.GONE);
        }
      } else {
        holder.getFifthText().setVisibility(View.GONE);
      }
    } else {
      // A discount value of "-1" or "" means no discount; any other value selects the cheap badge,
      // while the main price shown is still getPrice().
      if (!goods.getDiscountPrice().equals("-1") && !goods.getDiscountPrice().equals("")) {

        holder.getThirdImage().setVisibility(View.VISIBLE);
        holder.getThirdImage().setImageResource(R.mipmap.cheap);
        holder.getFifthText().setVisibility(View.GONE);
        if (goods.getUnit().equals("1")) {
          holder.getFourthText().setText(PriceFormatter.formatPrice(context, goods.getPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big) + " 件", TextView.BufferType.SPANNABLE);
        } else if (goods.getUnit().equals("0")) {
          holder.getFourthText().setText(PriceFormatter.formatPrice(context, goods.getPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big) + " 瓶", TextView.BufferType.SPANNABLE);
        } else {
          holder.getFourthText().setText(PriceFormatter.formatPrice(context, goods.getPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big), TextView.BufferType.SPANNABLE);
        }
      } else {
        // No badge; the struck line keeps what the market-price check decided.
        holder.getThirdImage().setVisibility(View.GONE);
        if (goods.getUnit().equals("1")) {
          holder.getFourthText().setText(PriceFormatter.formatPrice(context, goods.getPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big) + " 件", TextView.BufferType.SPANNABLE);
        } else if (goods.getUnit().equals("0")) {
          holder.getFourthText().setText(PriceFormatter.formatPrice(context, goods.getPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big) + " 瓶", TextView.BufferType.SPANNABLE);
        } else {
          holder.getFourthText().setText(PriceFormatter.formatPrice(context, goods.getPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big), TextView.BufferType.SPANNABLE);
        }
      }
    }

    Glide.with(context).load(goods.getImageUrl()).bitmapTransform(new CircleCropTransform(context)).placeholder(R.mipmap.network).into(holder.getFirstImage());
    // The second image is hidden on every row of this list.
    holder.getSecondImage().setVisibility(View.GONE);
    return view;
  }
}
