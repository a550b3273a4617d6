/*
 * Fills an image slider with one slide per Advert in a BannerGroup and sends taps to a detail
 * screen chosen by advert type. The constructor sizes the slider once to the full screen width and
 * half that height, for example 1080 by 540 pixels. bind clears existing slides first, so
 * rebinding a recycled row never stacks old and new adverts.
 */
package com.selnovia.jiupifapt.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Advert;
import com.selnovia.jiupifapt.bean.BannerGroup;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.ui.home.GiftDetailActivity;
import com.selnovia.jiupifapt.ui.home.GoodsDetail.GoodsDetail;
import com.selnovia.jiupifapt.ui.web.AdvDetail;

import java.util.List;

import org.cj.view.slider.library.SliderLayout;

public class BannerViewHolder extends RecyclerView.ViewHolder
{
	Context context;
	
	SliderLayout bannerSlider;

	public BannerViewHolder(View itemView)
	{
		super(itemView);
		
		context = itemView.getContext();
		
		bannerSlider = (SliderLayout) itemView.findViewById(R.id.slider);
		ViewGroup.LayoutParams layoutParams = bannerSlider.getLayoutParams();
		layoutParams.width = AppConfig.getInstance().getScreenWidth();
		layoutParams.height = AppConfig.getInstance().getScreenWidth()/2;
		bannerSlider.setLayoutParams(layoutParams);
	}

	public void bind(final BannerGroup bannerGroup)
	{
		bannerSlider.removeAllSliders();
		final List<Advert> adverts = bannerGroup.getAdverts();
		for(int i=0; i<adverts.size(); i++)
		{
			org.cj.view.slider.library.SliderTypes.TextSliderView textSliderView = new org.cj.view.slider.library.SliderTypes.TextSliderView(context);
			
			// A final copy of the loop index lets each listener remember which advert it belongs
			// to.
			final int index = i;
			
			// Each slide loads the advert's image URL scaled to fit, with banner_network set as
			// its empty image.
			textSliderView.image(adverts.get(i).getImageUrl()).setScaleType(org.cj.view.slider.library.SliderTypes.BaseSliderView.ScaleType.Fit).empty(R.drawable.banner_network);
			textSliderView.setOnSliderClickListener(new org.cj.view.slider.library.SliderTypes.BaseSliderView.OnSliderClickListener()
			{
				@Override
				public void onSliderClick(org.cj.view.slider.library.SliderTypes.BaseSliderView slider)
				{
					// Auto cycling stops on any tap, including taps on adverts whose type matches
					// none of the branches below.
					bannerSlider.stopAutoCycle();
					// Type 1 opens GoodsDetail by goods id, 2 opens AdvDetail by advert id and 3
					// opens GiftDetailActivity by gift id; any other type opens nothing.
					if (adverts.get(index).getType() == 1)
					{
						Intent intent = new Intent(context, GoodsDetail.class);
						intent.putExtra("goods_id", adverts.get(index).getGoodsId());
						context.startActivity(intent);
					} else if (adverts.get(index).getType() == 2)
					{
						Intent intent = new Intent(context, AdvDetail.class);
						intent.putExtra("adv_id", adverts.get(index).getId());
						context.startActivity(intent);
					} else if (adverts.get(index).getType() == 3)
					{
						Intent intent = new Intent(context, GiftDetailActivity.class);
						intent.putExtra("libao_id", adverts.get(index).getGiftId());
						context.startActivity(intent);
					}
				}
			});
			
			bannerSlider.addSlider(textSliderView);
		}
	}
}
