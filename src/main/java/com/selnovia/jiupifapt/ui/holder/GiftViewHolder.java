/*
 * Renders one Goods as a grid cell: a square thumbnail, the name, a price with a unit suffix, a
 * struck-through original price, a saving badge, a tag icon and an out-of-stock marker. bind picks
 * one of three layouts from tag type and discount price. It then applies the strike-through, loads
 * the image through Glide and toggles the stock marker. Each branch sets the visibility of the tag
 * icon, the original price and the saving, so a recycled cell keeps none of these from the
 * previous goods.
 */
package com.selnovia.jiupifapt.ui.holder;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.config.Urls;
import com.selnovia.jiupifapt.utils.CircleCropTransform;
import com.selnovia.jiupifapt.utils.PriceFormatter;

public class GiftViewHolder extends RecyclerView.ViewHolder
{
	Context context;
	
	ImageView thumbnailView;
	
	ImageView secondImageView;

	ImageView thirdImageView;

	ImageView tagImageView;

	TextView reduceView;

	TextView titleView;
	
	TextView priceView;
	
	TextView originalPriceView;

	public GiftViewHolder(View itemView)
	{
		super(itemView);
		
		context = itemView.getContext();
		
		thumbnailView = (ImageView) itemView.findViewById(R.id.imageView1);
        secondImageView = (ImageView) itemView.findViewById(R.id.imageView2);
		thirdImageView = (ImageView) itemView.findViewById(R.id.imageView3);
		tagImageView = (ImageView) itemView.findViewById(R.id.imageView4);
		reduceView = (TextView) itemView.findViewById(R.id.textView4);
		titleView = (TextView) itemView.findViewById(R.id.textView1);
		priceView = (TextView) itemView.findViewById(R.id.textView2);
		originalPriceView = (TextView) itemView.findViewById(R.id.textView3);
		
		// The cell width is half of the screen width less 20dp. If dp2px turns 20dp into 60px, a
		// 1080px screen gives (1080 - 60) / 2 = 510px, and the thumbnail gets that size on both
		// sides so it stays square.
		int w = (AppConfig.getInstance().getScreenWidth()-PriceFormatter.dp2px(context, 20))/2;
		thumbnailView.getLayoutParams().width = w;
		thumbnailView.getLayoutParams().height = w;
	}

	public void bind(Goods goods)
	{
		titleView.setText(goods.getName());
		// Tag type "1" prices by discount price, shows getPrice as the original and shows the saving.
		// A null tag type, unit or discount price throws NullPointerException.
		if (goods.getTagType().equals("1"))
		{
			tagImageView.setVisibility(View.VISIBLE);
			// Unit "1" and unit "0" append different suffixes after the formatted price; any other
			// unit shows the price alone.
			if (goods.getUnit().equals("1"))
			{
				priceView.setText(PriceFormatter.formatPrice(context, goods.getDiscountPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big)+" 件", TextView.BufferType.SPANNABLE);
			} else if (goods.getUnit().equals("0"))
			{
				priceView.setText(PriceFormatter.formatPrice(context, goods.getDiscountPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big)+" 瓶", TextView.BufferType.SPANNABLE);
			} else
			{
				priceView.setText(PriceFormatter.formatPrice(context, goods.getDiscountPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big), TextView.BufferType.SPANNABLE);
			}
			originalPriceView.setVisibility(View.VISIBLE);
			originalPriceView.setText("￥"+goods.getPrice());
			// Saving is price minus discount price, e.g. "12.5" and "10" give 2.5. Both must parse as
			// numbers or parseFloat throws. A discount price above the price gives a negative saving.
			Float save = Float.parseFloat(goods.getPrice()) - Float.parseFloat(goods.getDiscountPrice());
			reduceView.setVisibility(View.VISIBLE);
			// The saving is formatted by Urls.PRICE_FORMAT_2 and split over three lines between
			// the label and currency text.
			reduceView.setText("立减\n"+ Urls.PRICE_FORMAT_2.format(save)+"\n元");
		} else
		{
			tagImageView.setVisibility(View.GONE);
			// Discount price "-1" hides the saving. The original price shows only when it is
			// non-empty and nonzero.
			if (goods.getDiscountPrice().equals("-1"))
			{
				originalPriceView.setVisibility(View.VISIBLE);
				// The && stops at TextUtils.isEmpty, so a null or empty value never reaches
				// parseFloat; a non-numeric value still throws.
				if (!TextUtils.isEmpty(goods.getOriginalPrice()) && Float.parseFloat(goods.getOriginalPrice()) != 0) {
					originalPriceView.setText("￥" + goods.getOriginalPrice());
				} else {
					// Cleared explicitly so a recycled cell does not show the previous goods'
					// original price.
					originalPriceView.setText("");
				}
				reduceView.setVisibility(View.GONE);
				if (goods.getUnit().equals("1"))
				{
					priceView.setText(PriceFormatter.formatPrice(context, goods.getPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big)+" 件", TextView.BufferType.SPANNABLE);
				} else if (goods.getUnit().equals("0"))
				{
					priceView.setText(PriceFormatter.formatPrice(context, goods.getPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big)+" 瓶", TextView.BufferType.SPANNABLE);
				} else
				{
					priceView.setText(PriceFormatter.formatPrice(context, goods.getPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big), TextView.BufferType.SPANNABLE);
				}
			} else
			{
				// A real discount price on untagged goods hides the original price and shows only
				// the saving, while the price line still uses getPrice.
				originalPriceView.setVisibility(View.GONE);
				// Same subtraction as the tagged branch, e.g. price "8" and discount "6.5" give
				// 1.5.
				Float save = Float.parseFloat(goods.getPrice()) - Float.parseFloat(goods.getDiscountPrice());
				reduceView.setVisibility(View.VISIBLE);
				reduceView.setText("立减\n"+Urls.PRICE_FORMAT_2.format(save)+"\n元");
				if (goods.getUnit().equals("1"))
				{
					priceView.setText(PriceFormatter.formatPrice(context, goods.getPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big)+" 件", TextView.BufferType.SPANNABLE);
				} else if (goods.getUnit().equals("0"))
				{
					priceView.setText(PriceFormatter.formatPrice(context, goods.getPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big)+" 瓶", TextView.BufferType.SPANNABLE);
				} else
				{
					priceView.setText(PriceFormatter.formatPrice(context, goods.getPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big), TextView.BufferType.SPANNABLE);
				}
			}
		}
		// The strike-through is applied after the branches for every goods, even when the original
		// price view is hidden or empty. setFlags replaces all paint flags, so anti-aliasing is
		// switched back on right after.
		originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		originalPriceView.getPaint().setAntiAlias(true);
		// The image loads with CircleCropTransform, and the network placeholder shows until it
		// arrives.
		com.bumptech.glide.Glide.with(context).load(goods.getImageUrl()).transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransform(context)}).placeholder(R.mipmap.network).into(thumbnailView);

		// The out-of-stock marker appears only when stock is exactly 0.
		thirdImageView.setVisibility(goods.getStock()==0 ? View.VISIBLE : View.GONE);
	}
}
