/*
 * Fills one goods row and wires its taps. bind writes the name and subtitle, chooses between a
 * plain-price layout and a discounted layout, loads the thumbnail through Glide, and sets
 * listeners on the badge and on the whole row. The badge posts to the Handler passed into that
 * bind, so the screen owning that handler reacts. A row tap opens GoodsDetail with the goods
 * carried in the intent.
 */
package com.selnovia.jiupifapt.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.ui.home.GoodsDetail.GoodsDetail;
import com.selnovia.jiupifapt.utils.CircleCropTransform;
import com.selnovia.jiupifapt.utils.PriceFormatter;

/**
 * Row holder for one Goods. The price layout depends on discount price and tag type. A badge tap is
 * forwarded to the handler as message 21 carrying the goods.
 */
public class GoodsViewHolder extends RecyclerView.ViewHolder
{
	Context context;

	Handler handler;

	ImageView thumbnailView;

	TextView titleView;

	TextView subtitleView;

	TextView priceView;

	TextView originalPriceView;

	ImageView badgeView;

	ImageView secondBadgeView;

	ImageView stockView;

	LinearLayout itemLayout;

	public GoodsViewHolder(View itemView)
	{
		super(itemView);

		context = itemView.getContext();

		thumbnailView = (ImageView) itemView.findViewById(R.id.imageView1);
		titleView = (TextView) itemView.findViewById(R.id.textView2);
        subtitleView = (TextView) itemView.findViewById(R.id.textView3);
		priceView = (TextView) itemView.findViewById(R.id.textView4);
		originalPriceView = (TextView) itemView.findViewById(R.id.textView5);
		badgeView = (ImageView) itemView.findViewById(R.id.imageView2);
		secondBadgeView = (ImageView) itemView.findViewById(R.id.imageView3);
		stockView = (ImageView) itemView.findViewById(R.id.imageView4);
		itemLayout = (LinearLayout) itemView.findViewById(R.id.layout);
	}

	/**
	 * Discount price, unit and tag type are compared with equals on the getter result, so any of them
	 * being null throws NullPointerException.
	 */
	public void bind(final Goods goods, final Handler handler)
	{
		titleView.setText(goods.getName());
		subtitleView.setText(goods.getSubtitle());
		// Discount price "-1" takes the plain-price path: the price comes from getPrice, and the
		// original price is struck through only when set.
		if (goods.getDiscountPrice().equals("-1"))
		{
			// The badge stays visible on this path, so tapping it still posts the goods to the
			// handler.
			badgeView.setVisibility(View.VISIBLE);
			// The && stops null or empty text before parseFloat; a non-numeric value still throws,
			// and "0" counts as unset.
			if (!TextUtils.isEmpty(goods.getOriginalPrice()) && Float.parseFloat(goods.getOriginalPrice()) != 0)
			{
				originalPriceView.setText("￥" + goods.getOriginalPrice());
				originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			} else
			{
				// Clearing the text keeps a recycled row from showing an older goods' original
				// price.
				originalPriceView.setText("");
			}
			// Unit "1" and unit "0" append different suffixes to the formatted price; any other
			// value shows the bare price.
			if (goods.getUnit().equals("1"))
			{
				priceView.setText(PriceFormatter.formatPrice(context, goods.getPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big) + " 件", TextView.BufferType.SPANNABLE);
			} else if (goods.getUnit().equals("0"))
			{
				priceView.setText(PriceFormatter.formatPrice(context, goods.getPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big) + " 瓶", TextView.BufferType.SPANNABLE);
			} else
			{
				priceView.setText(PriceFormatter.formatPrice(context, goods.getPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big), TextView.BufferType.SPANNABLE);
			}
			// The title's right margin is changed in place on its existing layout params: 25dp
			// here, against 10dp on the discounted path.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleView.getLayoutParams();
			params.setMargins(0, 0, PriceFormatter.dp2px(context, 25), 0);
			// Hidden here; the discounted path below always shows it.
			secondBadgeView.setVisibility(View.GONE);
		} else
		{
			// Tag type "1" strikes through getPrice, sells at getDiscountPrice and hides the badge.
			if (goods.getTagType().equals("1"))//秒杀
			{
				originalPriceView.setText("￥" + goods.getPrice());
				originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				badgeView.setVisibility(View.GONE);
				if (goods.getUnit().equals("1"))
				{
					priceView.setText(PriceFormatter.formatPrice(context, goods.getDiscountPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big) + " 件", TextView.BufferType.SPANNABLE);
				} else if (goods.getUnit().equals("0"))
				{
					priceView.setText(PriceFormatter.formatPrice(context, goods.getDiscountPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big) + " 瓶", TextView.BufferType.SPANNABLE);
				} else
				{
					priceView.setText(PriceFormatter.formatPrice(context, goods.getDiscountPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big), TextView.BufferType.SPANNABLE);
				}
			} else
			{
				// When price is empty or zero, this branch sets none of the price, badge or
				// original price views.
				if (!(TextUtils.isEmpty(goods.getPrice())) && Float.parseFloat(goods.getPrice()) != 0)//原价
				{
					originalPriceView.setText("￥" + goods.getPrice());
					originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					originalPriceView.setText("");
					badgeView.setVisibility(View.VISIBLE);
					if (goods.getUnit().equals("1"))
					{
						priceView.setText(PriceFormatter.formatPrice(context, goods.getPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big) + " 件", TextView.BufferType.SPANNABLE);
					} else if (goods.getUnit().equals("0"))
					{
						priceView.setText(PriceFormatter.formatPrice(context, goods.getPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big) + " 瓶", TextView.BufferType.SPANNABLE);
					} else
					{
						priceView.setText(PriceFormatter.formatPrice(context, goods.getPrice(), R.style.tv_money_list_small, R.style.tv_money_list_big), TextView.BufferType.SPANNABLE);
					}
				}
			}
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleView.getLayoutParams();
			params.setMargins(0, 0, PriceFormatter.dp2px(context, 10), 0);
			// An empty tag type skips the icon choice; tag "1" uses the secondkill image and any
			// other non-empty tag uses the cheap image.
			if (!TextUtils.isEmpty(goods.getTagType()))
			{
				if (goods.getTagType().equals("1"))
				{
					secondBadgeView.setVisibility(View.VISIBLE);
					secondBadgeView.setImageResource(R.mipmap.secondkill);
				} else
				{
					secondBadgeView.setVisibility(View.VISIBLE);//特
					secondBadgeView.setImageResource(R.mipmap.cheap);
				}

			}
			// Visibility is set again here, so the second badge is visible on this path even when
			// the tag type is empty and no image was chosen.
			secondBadgeView.setVisibility(View.VISIBLE);
		}

		// The image loads with CircleCropTransform, and the network placeholder shows until it
		// arrives.
		com.bumptech.glide.Glide.with(context).load(goods.getImageUrl()).transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransform(context)}).placeholder(R.mipmap.network).into(thumbnailView);

		// Listeners are replaced on every bind so they capture the current goods and handler, not
		// those of the row's earlier contents.
		badgeView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				handler.obtainMessage(21, goods).sendToTarget();
			}
		});
		itemLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The goods travels as an extra keyed by its class name; this putExtra call
				// compiles only because Goods is Parcelable or Serializable.
				context.startActivity(new Intent(context, GoodsDetail.class).putExtra(Goods.class.getName(), goods));
			}
		});
		// Stock of exactly 0 shows the out-of-stock image; any other value, negatives included,
		// hides it.
		stockView.setVisibility(goods.getStock() == 0 ? View.VISIBLE : View.GONE);
	}
}
