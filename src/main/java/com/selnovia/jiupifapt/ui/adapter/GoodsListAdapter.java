/*
 * Binds Goods into list rows in three cases, chosen by discount price and activity type. An
 * ordinary good can show a struck-through market price. A promotion of activity type "1" is priced
 * at its discount price, and other promotions at the regular price. Promotions get a badge image,
 * zero stock shows a marker image, and tapping the tag icon posts message 21 with the row's Goods
 * to cartHandler.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.utils.CircleCropTransform;
import com.selnovia.jiupifapt.utils.PriceFormatter;

import java.util.List;

public class GoodsListAdapter extends ItemAdapter {
	Handler cartHandler ;

	public GoodsListAdapter(Context context, List<?> datas, Handler cartHandler) {
		super(context, datas);
		this.cartHandler = cartHandler;
	}

	/**
	 * Scratch references to row views. getView reassigns all of them from the holder at the start
	 * of every call, so they hold the views of the most recently bound row.
	 */
	ImageView picture;
	TextView nameText;
	TextView briefText;
	TextView priceText;
	TextView originalPriceText;
	ImageView tagIcon;
	ImageView badgeIcon; // 促销标志图片
	ImageView flashIcon;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Goods goods = (Goods) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_goods_list, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		picture = holder.getFirstImage();
		nameText = holder.getSecondText();
		briefText = holder.getThirdText();
		priceText = holder.getFourthText();
		originalPriceText = holder.getFifthText();
		tagIcon = holder.getSecondImage();
		badgeIcon = holder.getThirdImage();
		flashIcon = holder.getFourthImage();
		nameText.setText(goods.getName());
		briefText.setText(goods.getSubtitle());

		/***
		 * 判断商品类型，true是 普通商品
		 * **/
		if (goods.getDiscountPrice().equals("-1")) {

			tagIcon.setVisibility(View.VISIBLE);
			// The market price is shown, struck through, only when it parses to a non-zero number.
			// An empty value leaves the text blank.
			if (!TextUtils.isEmpty(goods.getMarketPrice()) && Float.parseFloat(goods.getMarketPrice()) != 0) {
				originalPriceText.setText("￥" + goods.getMarketPrice());
				//删除线
				originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				originalPriceText.setText("");
			}
			// Unit type "1" appends 件, "0" appends 瓶, and any other value shows the price with no
			// unit. getUnit() must not be null.
			if(goods.getUnit().equals("1")) {
				priceText.setText(PriceFormatter.formatPrice(context, goods.getPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big)
						+ " 件", BufferType.SPANNABLE);
			}else if(goods.getUnit().equals("0")) {
				priceText.setText(PriceFormatter.formatPrice(context, goods.getPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big)
						+ " 瓶", BufferType.SPANNABLE);
			}else {
				priceText.setText(PriceFormatter.formatPrice(context, goods.getPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big), BufferType.SPANNABLE);
			}

			// The name's right margin differs by case: 25 dp for ordinary goods here, 10 dp for
			// promotions below.
			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) nameText.getLayoutParams();
			llp.setMargins(0, 0, PriceFormatter.dp2px(context, 25), 0);
			badgeIcon.setVisibility(View.GONE);

		}else {

			// Activity type "1" shows the regular price struck through and prices the row at its
			// discount price. The tag icon is hidden, so its click listener cannot be reached.
			if (goods.getActivityType().equals("1")) {
				//促销商品
				originalPriceText.setText("￥" + goods.getPrice());
				//删除线
				originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				tagIcon.setVisibility(View.GONE);

				if (goods.getUnit().equals("1")) {
					priceText.setText(PriceFormatter.formatPrice(context, goods.getDiscountPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big)
							+ " 件", BufferType.SPANNABLE);
				} else if (goods.getUnit().equals("0")) {
					priceText.setText(PriceFormatter.formatPrice(context, goods.getDiscountPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big)
							+ " 瓶", BufferType.SPANNABLE);
				} else {
					priceText.setText(PriceFormatter.formatPrice(context, goods.getDiscountPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big), BufferType.SPANNABLE);
				}
			} else if (!TextUtils.isEmpty(goods.getPrice()) && Float.parseFloat(goods.getPrice()) != 0) {
				originalPriceText.setText("￥" + goods.getPrice());
				//删除线
				originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				originalPriceText.setText("");
				tagIcon.setVisibility(View.VISIBLE);


				if (goods.getUnit().equals("1")) {
					priceText.setText(PriceFormatter.formatPrice(context, goods.getPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big)
							+ " 件", BufferType.SPANNABLE);
				} else if (goods.getUnit().equals("0")) {
					priceText.setText(PriceFormatter.formatPrice(context, goods.getPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big)
							+ " 瓶", BufferType.SPANNABLE);
				} else {
					priceText.setText(PriceFormatter.formatPrice(context, goods.getPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big), BufferType.SPANNABLE);
				}
			}

			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) nameText.getLayoutParams();
			llp.setMargins(0, 0, PriceFormatter.dp2px(context, 10), 0);

			// Type "1" picks the secondkill badge and any other non-empty type picks the cheap
			// badge. With an empty type no image is chosen here.
			if (!TextUtils.isEmpty(goods.getActivityType())){
			if (goods.getActivityType().equals("1")) {  //1 秒杀，其他为特价
				badgeIcon.setVisibility(View.VISIBLE);
				badgeIcon.setImageResource(R.mipmap.secondkill);
			} else {
				badgeIcon.setVisibility(View.VISIBLE);
				badgeIcon.setImageResource(R.mipmap.cheap);
			}

	}

            badgeIcon.setVisibility(View.VISIBLE);

		}

		com.bumptech.glide.Glide.with(context).load(goods.getImageUrl())
				.transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransform(context)})
				.placeholder(R.mipmap.network).into(picture);
		// The listener is replaced on every bind, so a recycled row posts its current Goods and
		// not the one it showed before.
		tagIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

					cartHandler.obtainMessage(21, goods).sendToTarget();


			}
		});

		// flashIcon is the stock-out marker and is visible only at zero stock.
		if(goods.getStock() == 0) {
			flashIcon.setVisibility(View.VISIBLE);
		}else {
			flashIcon.setVisibility(View.GONE);
		}

		return convertView;
	}

}
