/*
 * Binds Goods into square grid cells, two per row. The constructor computes one cell size from the
 * screen width, and getView sizes each image to it. It then fills the name and price texts, picks
 * an ordinary or a promotion layout by the discount price, and loads a circle-cropped image
 * through Glide. Price strings are parsed as floats, so a non-numeric value throws.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView.BufferType;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.config.Urls;
import com.selnovia.jiupifapt.utils.CircleCropTransform;
import com.selnovia.jiupifapt.utils.PriceFormatter;

import java.util.List;

public class GoodsGridAdapter2 extends ItemAdapter {
	/**
	 * Cell image size in pixels, computed once. Width and height get the same value, so every cell
	 * is square.
	 */
	int itemWidth = 0;
	int itemHeight = 0;

	public GoodsGridAdapter2(Context context, List<?> datas) {
		super(context, datas);
		// Half of the screen width minus 20 dp of spacing. If dp2px gives 60 for 20 dp, a
		// 1080-pixel screen yields (1080 - 60) / 2 = 510.
		itemWidth = (AppConfig.getInstance().getScreenWidth() - PriceFormatter
				.dp2px(context, 20)) / 2;
		itemHeight = (AppConfig.getInstance().getScreenWidth() - PriceFormatter
				.dp2px(context, 20)) / 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Goods item = (Goods) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_goods_grid,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The layout params are rewritten on every bind, so a recycled cell always takes the
		// computed size.
		LayoutParams params = holder.getFirstImage().getLayoutParams();
		params.width = itemWidth;
		params.height = itemHeight;
		holder.getFirstImage().setLayoutParams(params);
		holder.getFirstText().setText(item.getName());

		/***
		 * 判断商品类型，true是 普通商品
		 * **/
        if (item.getDiscountPrice().equals("-1")) {

			// The market price is parsed only when it is non-empty. A zero market price leaves the
			// text blank rather than showing ￥0.
			if (!TextUtils.isEmpty(item.getMarketPrice()) && Float.parseFloat(item.getMarketPrice()) != 0) {
				holder.getThirdText().setText("￥" + item.getMarketPrice());
			} else {
				holder.getThirdText().setText("");
			}
			holder.getFourthText().setVisibility(View.GONE);
			// Unit "1" adds 件 and unit "0" adds 瓶 after the formatted price; any other value shows
			// the bare price. getUnit() must not be null.
			if(item.getUnit().equals("1")) {

				holder.getSecondText().setText(PriceFormatter.formatPrice(context, item.getPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big)
						+ " 件", BufferType.SPANNABLE);

			}else if(item.getUnit().equals("0")) {


				holder.getSecondText().setText(PriceFormatter.formatPrice(context, item.getPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big)
						+ " 瓶", BufferType.SPANNABLE);
			}else {

				holder.getSecondText().setText(PriceFormatter.formatPrice(context, item.getPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big), BufferType.SPANNABLE);
			}



		} else {
				holder.getThirdText().setVisibility(View.GONE);
				// The reduction is price minus discount price, e.g. 12.5 - 10 = 2.5. It appears in
				// the fourth text over three lines, between 立减 and 元.
				Float discount = (Float.parseFloat(item.getPrice())
							- Float.parseFloat(item.getDiscountPrice()));
					holder.getFourthText().setText("立减\n" + Urls.PRICE_FORMAT_2.format(discount) + "\n元");


			if(item.getUnit().equals("1")) {

				holder.getSecondText().setText(PriceFormatter.formatPrice(context, item.getPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big)
						+ " 件", BufferType.SPANNABLE);

			}else if(item.getUnit().equals("0")) {

				holder.getSecondText().setText(PriceFormatter.formatPrice(context, item.getPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big)
						+ " 瓶", BufferType.SPANNABLE);
			}else {
				holder.getSecondText().setText(PriceFormatter.formatPrice(context, item.getPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big), BufferType.SPANNABLE);
			}

        }

		// Strike-through is set on every bind, whichever branch ran, through the field: the getter
		// would show the market price again that the promotional branch hid.
		holder.thirdText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.thirdText.getPaint().setAntiAlias(true);// 抗锯齿
		com.bumptech.glide.Glide.with(context)
				.load(item.getImageUrl())
				.transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransform(
						context)}).placeholder(R.mipmap.network).into(holder.getFirstImage());

		// The iv_yqg image shows only when stock is zero.
		holder.itemView.findViewById(R.id.iv_yqg).setVisibility(item.getStock() == 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
