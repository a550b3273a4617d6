/*
 * Lists goods that can be bought with points, in a paged list that supports pull-to-refresh and
 * load-more. onRefresh and onLoad both send a PointsGoodsListRequest and set isRefresh, which
 * onRequestSuccess then reads to decide whether to clear goods first and which completion callback
 * to fire. The goods list is the same instance handed to the adapter, so the response is appended
 * to it in place. The loading, list and empty layouts are switched after each response or failure.
 * Tapping a row opens IntegralExplain with that Goods as an extra.
 */
package com.selnovia.jiupifapt.ui.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.points.PointGoodsParser;
import com.selnovia.jiupifapt.api.points.PointsGoodsListRequest;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.adapter.IntegralExchangeAdapter;
import com.selnovia.jiupifapt.ui.web.IntegralExplain;
import com.selnovia.jiupifapt.widget.AutoListView.AutoListView;

import java.util.ArrayList;
import java.util.List;

import org.cj.net.request.ApiRequest;

/**
 * 
 * @ClassName: IntegralExchange
 * @Description:积分兑换
 */
public class IntegralExchange extends Base implements AdapterView.OnItemClickListener, AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener {

	AutoListView listView;
	IntegralExchangeAdapter adapter;
	List<Goods> goods = new ArrayList<Goods>();
	/**
	 * pageNo starts at 1 and onLoad adds pageSize to it, so successive loads send 1, 11, 21 and so
	 * on until a refresh resets it to 1.
	 */
	int pageNo = 1, pageSize = 10;
	/**
	 * Set just before each request is sent; if a refresh and a load overlap, the flag reflects
	 * whichever was sent last.
	 */
	boolean isRefresh = true;

	@SuppressLint("ResourceAsColor")
	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		initNavigation();
		setTitle(R.string.integral_exchange);
		listView = (AutoListView) findViewById(R.id.listView1);
		adapter = new IntegralExchangeAdapter(this, goods);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);

		((ImageView) findViewById(R.id.empty_img)).setBackgroundResource(R.mipmap.y_07);
		((TextView) findViewById(R.id.empty_textView1)).setText(getString(R.string.HINT_NO_ACTV));
		((TextView) findViewById(R.id.empty_textView2)).setText(getString(R.string.HINT_WAIT_ACTV));
		// The first load goes through onRefresh, so the first response clears goods and ends with
		// onRefreshComplete.
		this.onRefresh();
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_me_integral_exchange_list;
	}

	@Override
	public void onRequestSuccess(ApiRequest request, String result) throws Exception {
		super.onRequestSuccess(request, result);
		if (request instanceof PointsGoodsListRequest) {
			PointGoodsParser parser = new PointGoodsParser();
			parser.parse(result);
			if (isRefresh) {
				goods.clear();
				listView.onRefreshComplete();
			} else {
				listView.onLoadComplete();
			}
			goods.addAll(parser.getGoods());
			// The list gets only this page's item count, not the running total in goods.
			listView.setResultSize(parser.getGoods().size());
			this.findViewById(R.id.loading_layout).setVisibility(View.GONE);
			// Decided on the accumulated total, so an empty later page still leaves earlier items
			// visible.
			this.findViewById(R.id.listView1).setVisibility(goods.size() == 0 ? View.GONE : View.VISIBLE);
			this.findViewById(R.id.empty_layout).setVisibility(goods.size() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onRequestFailed(ApiRequest request, Throwable error) {
		super.onRequestFailed(request, error);
		this.findViewById(R.id.loading_layout).setVisibility(View.GONE);
		// On failure the list is hidden even if earlier pages have already loaded into goods.
		this.findViewById(R.id.listView1).setVisibility(View.GONE);
		this.findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoad() {
		this.isRefresh = false;
		pageNo += pageSize;
		sendRequest(new PointsGoodsListRequest(getUserInfo(), "", pageNo), -1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are offset by one from goods: the row at position 1 opens goods.get(0).
		this.startActivity(new Intent(this, IntegralExplain.class).putExtra(Goods.class.getSimpleName(), goods.get(position - 1)));
	}

	@Override
	public void onRefresh() {
		this.isRefresh = true;
		pageNo = 1;
		sendRequest(new PointsGoodsListRequest(getUserInfo(), "", pageNo), -1);
	}
}
