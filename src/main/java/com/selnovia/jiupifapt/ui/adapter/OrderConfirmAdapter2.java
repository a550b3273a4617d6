/*
 * Binds each Goods of an order being confirmed into a row with name, unit price, quantity, spec
 * text and image. Goods with a discount price also get a badge and the total saving across the
 * quantity. The shopType field is overwritten with the row's activity type at the start of each
 * bind and read later in the same bind.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.config.Urls;
import com.selnovia.jiupifapt.utils.CircleCropTransform;
import com.selnovia.jiupifapt.utils.PriceFormatter;

import java.util.List;

public class OrderConfirmAdapter2 extends ItemAdapter {
	/**
	 * getView assigns this before reading it, so the empty initial value is not read there. A null
	 * activity type throws at the first equals.
	 */
	String shopType = "";
	public OrderConfirmAdapter2(Context context, List<?> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Goods item = (Goods) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_good_orderconfirm,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageView image = holder.getFirstImage();
		ImageView disImg = holder.getSecondImage();
		TextView nameText = holder.getFirstText();

		TextView priceText = holder.getSecondText();
		TextView des = holder.getThirdText();
		TextView countText = holder.getFourthText();
		TextView spec = holder.getFifthText();
		TextView shopPriceText = holder.getSixthText();
		shopType = item.getActivityType();

		nameText.setText(item.getName());

		// Type "1" and other types set the same price text. Type "1" also fills the hidden shop
		// price text with the price struck through.
		if(shopType.equals("1")) {
			if(item.getUnit().equals("1")) {

				priceText.setText(PriceFormatter.formatPrice(context, item.getPrice(), R.style.tv_money_shop_small, R.style.tv_money_shop_big)
						+ " 件");

			}else if(item.getUnit().equals("0")) {

				priceText.setText(PriceFormatter.formatPrice(context, item.getPrice(), R.style.tv_money_shop_small, R.style.tv_money_shop_big)
						+ " 瓶");

			}else {
				priceText.setText(PriceFormatter.formatPrice(context, item.getPrice(), R.style.tv_money_shop_small, R.style.tv_money_shop_big)
						);
			}


			shopPriceText.setVisibility(View.GONE);
			shopPriceText.setText("￥" + item.getPrice());
            shopPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            shopPriceText.getPaint().setAntiAlias(true);// 抗锯齿


		}else  {

			if(item.getUnit().equals("1")) {

				priceText.setText(PriceFormatter.formatPrice(context, item.getPrice(), R.style.tv_money_shop_small, R.style.tv_money_shop_big)
						+ " 件");

			}else if(item.getUnit().equals("0")) {

				priceText.setText(PriceFormatter.formatPrice(context, item.getPrice(), R.style.tv_money_shop_small, R.style.tv_money_shop_big)
						+ " 瓶");

			}else {
				priceText.setText(PriceFormatter.formatPrice(context, item.getPrice(), R.style.tv_money_shop_small, R.style.tv_money_shop_big)
						);
			}


			shopPriceText.setVisibility(View.GONE);

		}


		/**活动状态 -1 无**/
		if (item.getDiscountPrice().equals("-1") || item.getDiscountPrice().equals("")) {
			des.setVisibility(View.GONE);
			holder.getSecondImage().setVisibility(View.GONE);
		} else {
			des.setVisibility(View.VISIBLE);

			if (shopType.equals("1")) {
				holder.getSecondImage().setImageResource(R.mipmap.miao);

			} else {
				holder.getSecondImage().setImageResource(R.mipmap.te);
			}

			// The saving is the per-unit difference times the quantity: price 12, discount price
			// 10 and count 3 give (12 - 10) * 3 = 6.
			Float discount = (Float.parseFloat(item.getPrice())
					- Float.parseFloat(item.getDiscountPrice()))
					* item.getCount();
			des.setText("立减" + Urls.PRICE_FORMAT_2.format(discount) + "元");
		}

		// Quantity shows as x followed by the count, e.g. x3.
		countText.setText("x" + item.getCount());
		holder.getFifthText().setText("规格：" + item.getSpec());
		com.bumptech.glide.Glide.with(context).load(item.getImageUrl())
				.transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransform(context)}).into(image);

		return convertView;
	}

}
