/*
 * Fills a goods detail screen from one Goods object: an image pager with a position indicator,
 * price and discount text, stock, purchase limits, a countdown, tags, the selected spec and a
 * voucher strip. Data arrives through showGoods, which may be called before the views exist; in
 * that case the arguments are parked in the pending fields and replayed at the end of
 * onViewCreated. Pull-to-refresh asks the host GoodsDetail activity to request the goods again,
 * and pulling past the bottom switches the host to its other tab. Several methods cast the
 * activity to GoodsDetail, so the fragment only works inside that activity.
 */
package com.selnovia.jiupifapt.ui.home.GoodsDetail;

import static com.selnovia.jiupifapt.config.Urls.PRICE_FORMAT_2;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.ui.adapter.StringListAdapter;
import com.selnovia.jiupifapt.ui.me.Vouchers.VouchersCentrer;
import com.selnovia.jiupifapt.utils.EasyCountDownTextureView;
import com.selnovia.jiupifapt.utils.PriceFormatter;
import com.selnovia.jiupifapt.widget.BGARefresh.BGARefreshLayout;
import com.selnovia.jiupifapt.widget.BGARefresh.RefreshViewHolder;
import com.selnovia.jiupifapt.widget.TagCloudView;
import com.selnovia.jiupifapt.widget.photoview.HackyViewPager;
import com.selnovia.jiupifapt.widget.photoview.ImageDetailFragment;

import java.util.ArrayList;
import java.util.List;

import org.cj.util.DateFormatUtils;

/**
 *
 * des 商品详情fragment
 * <p>
 *
 */

public class GoodsInfoFragment extends Fragment implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

	/**
	 * Replaced with a fresh adapter on every showGoods.
	 */
	ImagePagerAdapter pagerAdapter;

	BGARefreshLayout refreshLayout;
	//图片
	LinearLayout secondKillLayout;//秒杀标
	HackyViewPager imagePager;
	TextView indicator, indicatorSum;
	TagCloudView tagCloudView;
	LinearLayout indicatorLayout;
	ImageView imageView;
	FrameLayout imageLayout;
	int currentPosition;
	TextView reduceText;
	TextView perUnitReduceText;
	LinearLayout reduceLayout;
	TextView nameText, priceText, originalPriceText, selectedText, stockText, retailNumText, originText, specText, infoText, selectedSpecText, quantityText, deliveryTimeText, limitSumText, limitTimeText;
	private RecyclerView voucherList;
	private StringListAdapter voucherAdapter;
	private FrameLayout timeContainer;
	LinearLayout limitLayout;
	RelativeLayout deliverTimeLayout;
	RelativeLayout specLayout;
	RelativeLayout discountLayout;
	private TextView retailPriceText;
	private TextView unitText;


	List<String> tags;

	/**
	 * Starts empty, so a voucher click before any data arrives sends this blank object's id.
	 */
	Goods goods = new Goods();
	/**
	 * The same list instance is held by the pager adapter and handed to every ImageDetailFragment;
	 * showGoods clears and refills it in place instead of replacing it.
	 */
	ArrayList<String> imageUrls = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_goodsdetail_good, container, false);
	}

	private View dividerView;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		refreshLayout = (BGARefreshLayout)view.findViewById(R.id.bgaRefreshLayout);

		secondKillLayout=(LinearLayout)view.findViewById(R.id.secondkill_layout);
		timeContainer = (FrameLayout)view.findViewById(R.id.time_container);

		imagePager = (HackyViewPager)view.findViewById(R.id.pager);
		indicator = (TextView)view.findViewById(R.id.indicator);
		indicatorSum = (TextView)view.findViewById(R.id.indicator_sum);
		tagCloudView = (TagCloudView)view.findViewById(R.id.tag_cloud_view_6);
		pagerAdapter = new ImagePagerAdapter(getChildFragmentManager(), imageUrls);
		imagePager.setAdapter(pagerAdapter);
		indicatorLayout = (LinearLayout)view.findViewById(R.id.indicator_layout);
		imageView = (ImageView)view.findViewById(R.id.imageView1);
		imageLayout = (FrameLayout)view.findViewById(R.id.img_layout);
		retailPriceText = (TextView) view.findViewById(R.id.sales_price);
		unitText = (TextView) view.findViewById(R.id.unit_tv);

		nameText = (TextView)view.findViewById(R.id.textView1);
		priceText = (TextView)view.findViewById(R.id.textView2);
		originalPriceText = (TextView)view.findViewById(R.id.textView3);
		selectedText = (TextView)view.findViewById(R.id.textView4);
		stockText = (TextView)view.findViewById(R.id.textView5);
		retailNumText = (TextView)view.findViewById(R.id.textView15);
		originText = (TextView)view.findViewById(R.id.textView6);
		infoText = (TextView)view.findViewById(R.id.textView18);
		specText = (TextView)view.findViewById(R.id.textView7);
		selectedSpecText = (TextView)view.findViewById(R.id.textView8);
		quantityText = (TextView)view.findViewById(R.id.textView9);
		deliveryTimeText = (TextView)view.findViewById(R.id.textView10);
		limitSumText = (TextView)view.findViewById(R.id.textView11);
		limitTimeText = (TextView)view.findViewById(R.id.textView12);
		limitLayout = (LinearLayout)view.findViewById(R.id.limit_layout);
		deliverTimeLayout = (RelativeLayout)view.findViewById(R.id.deliver_time_layout);
		specLayout = (RelativeLayout)view.findViewById(R.id.layout_2);
		discountLayout = (RelativeLayout)view.findViewById(R.id.layout_discount);
		dividerView = view.findViewById(R.id.view_divider);
		discountLayout.setOnClickListener(this);
		voucherList = (RecyclerView) view.findViewById(R.id.recycleId);
		voucherList.setHasFixedSize(true);
		voucherList.setOnClickListener(this);
		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		voucherList.setLayoutManager(manager);
		voucherAdapter = new StringListAdapter(new ArrayList<String>(), getActivity());
		voucherAdapter.setOnItemClickListener(new StringListAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position, View view) {
				startActivity(new Intent(getActivity(), VouchersCentrer.class).putExtra("good_id", goods.getId()));
			}
		});
		voucherList.setAdapter(voucherAdapter);

		reduceText = (TextView) view.findViewById(R.id.textView16);
		perUnitReduceText = (TextView) view.findViewById(R.id.textView17);
		reduceLayout = (LinearLayout) view.findViewById(R.id.layout_3);

		// Makes the image area a square whose side is the screen width.
		ViewGroup.LayoutParams layoutParams = imageLayout.getLayoutParams();
		layoutParams.width = AppConfig.getInstance().getScreenWidth();
		layoutParams.height = AppConfig.getInstance().getScreenWidth();
		imageLayout.setLayoutParams(layoutParams);

		refreshLayout.setRefreshViewHolder(new RefreshViewHolder(getActivity(), true));
		refreshLayout.setDelegate(this);
		// Enables the load-more pull, which onBGARefreshLayoutBeginLoadingMore turns into a tab
		// switch.
		refreshLayout.setIsShowLoadingMoreView(true);

		tagCloudView.setTags(tags);
		goods.setTags(tags);
		pagerAdapter.setImages(imageUrls);
		indicator.setText("1");
		indicatorSum.setText("/" + imageUrls.size());
		imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				getString(R.string.viewpager_indicator_sum, position + 1, imagePager.getAdapter().getCount());
				// The indicator is 1-based: page index 0 shows "1".
				indicator.setText(String.valueOf(position + 1));
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		view.findViewById(R.id.layout_2).setOnClickListener(this);
		view.findViewById(R.id.comment_layout).setOnClickListener(this);
		// Replays goods that arrived before the views were built.
		if (pendingGoods != null)
			showGoods(pendingGoods, pendingVouchers, pendingSecondkillId);
	}


	/**
	 * quantityText is only assigned in onViewCreated, so this must not be called before the view
	 * exists.
	 */
	public void setQuantity(int quantity) {
		quantityText.setText(quantity + "件");
	}

	ArrayList<String> vouchers = new ArrayList<>();
	/**
	 * Held from an early showGoods call until onViewCreated; they are not cleared after the
	 * replay.
	 */
	Goods pendingGoods;
	ArrayList<String> pendingVouchers;
	String pendingSecondkillId;

	/**
	 * Before onViewCreated it keeps the goods for it. getUnit, getSecKillFlag, getDiscountPrice and getRetailNumber
	 * must be non-null, and the prices must parse as floats where used, or this throws.
	 */
	public void showGoods(Goods goods, ArrayList<String> vouchers, String secondkillId) {
		// voucherAdapter is assigned only in onViewCreated, so a null value means the views are
		// not built yet.
		if (voucherAdapter == null) { // 页面还没建好（回复比翻页控件先到）：建好后再显示
			pendingGoods = goods;
			pendingVouchers = vouchers;
			pendingSecondkillId = secondkillId;
			return;
		}
		this.goods = goods;
		this.vouchers = vouchers;
		voucherAdapter.setData(this.vouchers);
		// Stops any refresh in progress, so a pull-to-refresh spinner ends once goods are shown.
		refreshLayout.endRefreshing();

		imageUrls.clear();
		imageUrls.addAll(goods.getImgList());
		// A new adapter is built over the same imageUrls list, so the pager drops pages created
		// for the previous goods.
		pagerAdapter = new ImagePagerAdapter(getChildFragmentManager(), imageUrls);
		imagePager.setAdapter(pagerAdapter);
		// The seckill badge is visible exactly when secondkillId is non-empty.
		if(TextUtils.isEmpty(secondkillId)){
			secondKillLayout.setVisibility(View.GONE);
		} else {
			if(!TextUtils.isEmpty(secondkillId)){
				secondKillLayout.setVisibility(View.VISIBLE);
			}
		}
		pagerAdapter.setImages(imageUrls);
		// With no images, the pager and indicator are hidden and the single imageView shows
		// getImageUrl with a placeholder.
		imagePager.setVisibility(imageUrls.size() == 0 ? View.GONE : View.VISIBLE);
		indicatorSum.setText("/" + imageUrls.size());
		indicatorLayout.setVisibility(imageUrls.size() == 0 ? View.GONE : View.VISIBLE);
		imageView.setVisibility(imageUrls.size() == 0 ? View.VISIBLE : View.GONE);
		Glide.with(getActivity()).load(goods.getImageUrl()).placeholder(R.mipmap.network).into(imageView);

		nameText.setText(goods.getName());
		// Unit "0" shows the bottle text and "1" the piece text; any other value leaves the
		// previous text.
		if (goods.getUnit().equals("0")) {
			unitText.setText("瓶");
		} else if(goods.getUnit().equals("1")) {
			unitText.setText("件");
		}

		// There are three price modes: seckill, no discount (discount price "-1" or empty), and an
		// ordinary discount.
		if (goods.getIsSecondKill().equals("1")) {
			priceText.setText(PriceFormatter.formatPrice(getActivity(), goods.getDiscountPrice(), R.style.tv_money_detail_small, R.style.tv_money_detail_big));
			reduceText.setVisibility(View.VISIBLE);
			reduceLayout.setVisibility(View.VISIBLE);
			// Example: price "59.00" and discount "49.50" give f = 9.5, which PRICE_FORMAT_2
			// formats into the reduction texts; a non-numeric price throws NumberFormatException.
			Float f = Float.parseFloat(goods.getPrice()) - Float.parseFloat(goods.getDiscountPrice());
			reduceText.setText("立减" + PRICE_FORMAT_2.format(f)+"元");
			if (goods.getUnit().equals("0")) { //0:瓶
				perUnitReduceText.setText("每瓶立减" + PRICE_FORMAT_2.format(f)+"元");
			} else if(goods.getUnit().equals("1")) { //1:件
				perUnitReduceText.setText("每件立减" + PRICE_FORMAT_2.format(f)+"元");
			}
			// In seckill mode the discount price is the main price and the regular price is the
			// struck-through one.
			originalPriceText.setText("￥"+goods.getPrice());
			///添加原价，，，中划线
			originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			//防止产生锯齿
			originalPriceText.getPaint().setAntiAlias(true);
		} else {
			if (goods.getDiscountPrice().equals("-1") || goods.getDiscountPrice().equals("")) {
				priceText.setText(PriceFormatter.formatPrice(getActivity(), goods.getPrice(), R.style.tv_money_detail_small, R.style.tv_money_detail_big));
				// With no discount, an empty or "0.00" original price leaves whatever text the
				// view already had.
				if(TextUtils.isEmpty(goods.getOriginalPrice()) || goods.getOriginalPrice().equals("0.00")) {

				} else {
					originalPriceText.setText("￥"+goods.getOriginalPrice());
				}
				reduceText.setVisibility(View.GONE);
				reduceLayout.setVisibility(View.GONE);
			} else {
				reduceText.setVisibility(View.VISIBLE);
				reduceLayout.setVisibility(View.VISIBLE);
				// For an ordinary discount the main price stays getPrice, only the reduction texts
				// show the difference, and the struck-through price is cleared.
				Float f = Float.parseFloat(goods.getPrice()) - Float.parseFloat(goods.getDiscountPrice());
				reduceText.setText("立减" + PRICE_FORMAT_2.format(f)+"元");
				if (goods.getUnit().equals("0")) { //0:瓶
					perUnitReduceText.setText("每瓶立减" + PRICE_FORMAT_2.format(f)+"元");
				} else if(goods.getUnit().equals("1")) { //1:件
					perUnitReduceText.setText("每件立减" + PRICE_FORMAT_2.format(f)+"元");
				}

				priceText.setText(PriceFormatter.formatPrice(getActivity(), goods.getPrice(), R.style.tv_money_detail_small, R.style.tv_money_detail_big));

				originalPriceText.setText("");
			}
			///添加原价，，，中划线
			originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			//防止产生锯齿
			originalPriceText.getPaint().setAntiAlias(true);
		}

		// A non-empty retail price must parse as a float or this throws.
		if (!TextUtils.isEmpty(goods.getRetailPrice())) {
			retailPriceText.setText("零售价："+"￥"+PRICE_FORMAT_2.format(Float.parseFloat(goods.getRetailPrice())));
		}

		if(goods.getIsSecondKill().equals("1")){
			selectedText.setText(getString(R.string.tx_seckill_sel, String.valueOf(goods.getSoldNum())));
			// Zero stock shows the out-of-stock text in red; otherwise the count fills the seckill
			// or normal stock string.
			if (goods.getStock() == 0) {
				stockText.setText("库存缺货");
				stockText.setTextColor(getResources().getColor(R.color.red_color));
			}else{
				stockText.setText(getString(R.string.tx_seckill_sum, String.valueOf(goods.getStock())));
			}
		}else {
			selectedText.setText(getString(R.string.tx_also_sel, String.valueOf(goods.getSoldNum())));
			if (goods.getStock() == 0) {
				stockText.setText("库存缺货");
				stockText.setTextColor(getResources().getColor(R.color.red_color));
			}else{
				stockText.setText(getString(R.string.tx_hav_num, String.valueOf(goods.getStock())));
			}
		}
		// An empty minimum purchase number is shown as "0".
		retailNumText.setText(getString(R.string.tx_qd_num, goods.getMinBuyNum().equals("") ? "0" : goods.getMinBuyNum()));

		originText.setText("进口地：" + goods.getOrigin());
		infoText.setText(goods.getInfo());
		specText.setText("规格：" + goods.getSpec());
		deliveryTimeText.setText("预计送达时间:" + goods.getDeliveryTime());

		// A limit count other than 0 or -1 always shows the limit row. Otherwise the row shows
		// only when the discount price is neither "-1" nor "0" and both limit dates are non-empty.
		// Dates are reformatted from yyyyMMdd to yyyy-MM-dd.
		if (goods.getLimitBuyNum() != 0 && goods.getLimitBuyNum() != -1) {
			limitLayout.setVisibility(View.VISIBLE);
			limitSumText.setText(Html.fromHtml(getString(R.string.limit_sum, goods.getLimitBuyNum())));
			if (!TextUtils.isEmpty(goods.getLimitStartTime()) && !TextUtils.isEmpty(goods.getLimitEndTime())) {
				limitTimeText.setText(getString(R.string.limit_tm, DateFormatUtils.formatDate(goods.getLimitStartTime(), "yyyyMMdd", "yyyy-MM-dd"), DateFormatUtils.formatDate(goods.getLimitEndTime(), "yyyyMMdd", "yyyy-MM-dd")));
			} else {
				limitTimeText.setText("");
			}
		} else {
			if (!goods.getDiscountPrice().equals("-1")) {
				if (!goods.getDiscountPrice().equals("0")) {
					limitLayout.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(goods.getLimitStartTime()) && !TextUtils.isEmpty(goods.getLimitEndTime())) {
						limitTimeText.setText(getString(R.string.limit_tm, DateFormatUtils.formatDate(goods.getLimitStartTime(), "yyyyMMdd", "yyyy-MM-dd"), DateFormatUtils.formatDate(goods.getLimitEndTime(), "yyyyMMdd", "yyyy-MM-dd")));
					} else {
						limitTimeText.setText("");
						limitLayout.setVisibility(View.GONE);
					}
				} else {
					limitLayout.setVisibility(View.GONE);
				}
			} else {
				limitLayout.setVisibility(View.GONE);
			}
		}
		// The countdown string is in seconds and becomes milliseconds, e.g. "90" gives 90000. The
		// int product overflows above 2147483 seconds, and non-numeric text throws. Old timers are
		// removed first, so repeated calls never stack countdown views.
		if(!TextUtils.isEmpty(goods.getCountdown())){

			Log.e("剩余时间",Integer.parseInt(goods.getCountdown())*1000+"");
			timeContainer.removeAllViews();
			EasyCountDownTextureView countDown = new EasyCountDownTextureView(getActivity());
			countDown.startCountDown(getActivity(),Integer.parseInt(goods.getCountdown())*1000);
			timeContainer.addView(countDown);
		}
		deliverTimeLayout.setVisibility(TextUtils.isEmpty(goods.getDeliveryTime())?View.GONE:View.VISIBLE);
		tagCloudView.setTags(goods.getTags());
		tagCloudView.setVisibility(goods.getTags().size() == 0 ?View.GONE:View.VISIBLE);
		String text="";
		// Group item names are joined with two spaces, e.g. A, B, C gives "A  B  C".
		for(int index=0;index<goods.getGroupItems().size();index++){
			if(index==0){
				text+=goods.getGroupItems().get(index).getName();
			}else {
				text+= "  " +goods.getGroupItems().get(index).getName();
			}

		}
		selectedSpecText.setText(text);

		// The spec row is hidden when there are no group items; the voucher row and its divider
		// are hidden when the voucher list is empty.
		specLayout.setVisibility(goods.getGroupItems().size() ==0?View.GONE:View.VISIBLE);
		discountLayout.setVisibility(vouchers.size() ==0?View.GONE:View.VISIBLE);
		dividerView.setVisibility(vouchers.size() ==0?View.GONE:View.VISIBLE);



	}

	/**
	 * Builds the same two-space join as showGoods, adds a prefix, and also refreshes the quantity
	 * from goods.getCount.
	 */
	public void showSelectedSpec(Goods goods) {
		String text="";
		for(int index=0;index<goods.getGroupItems().size();index++){
			if(index==0){
				text+=goods.getGroupItems().get(index).getName();
			}else {
				text+=  "  "+goods.getGroupItems().get(index).getName();
			}

		}
		selectedSpecText.setText("已选  " + text);
		quantityText.setText(goods.getCount() + "件");
	}

	/**
	 * Pulling down asks the host GoodsDetail activity to request the goods again.
	 */
	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		((GoodsDetail)getActivity()).requestGoodsInfo();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// The handler is created on the calling thread's looper and switches the host activity to
		// its first tab when the message is handled.
		Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				((GoodsDetail)getActivity()).selectTab1();
				return false;
			}
		});
		handler.sendEmptyMessageAtTime(0, 500);
		return false;
	}

	/**
	 * Each page is an ImageDetailFragment given its own URL, the shared imageUrls list and its
	 * position.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		public ArrayList<String> images;
		public ImagePagerAdapter(FragmentManager fm, ArrayList<String> images) {
			super(fm);
			this.images = images;
		}

		public void setImages(ArrayList<String> images) {
			this.images = images;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			// A null list counts as zero pages.
			return images == null ?0: images.size();
		}

		@Override
		public Fragment getItem(int position) {
			return ImageDetailFragment.newInstance(images.get(position), imageUrls, position);
		}
	}

	@Override
	public void onClick(View v) {
		// Both the discount row and the voucher list open VouchersCentrer with the goods id under
		// "good_id"; the comment row switches the host to its second tab.
		switch (v.getId()) {
			case R.id.layout_discount:
			case R.id.recycleId:
				startActivity(new Intent(getActivity(), VouchersCentrer.class).putExtra("good_id", goods.getId()));
				break;
			case R.id.comment_layout:
				((GoodsDetail) getActivity()).selectTab2();
				break;
		}
	}
}
