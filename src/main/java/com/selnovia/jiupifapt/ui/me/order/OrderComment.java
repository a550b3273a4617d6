/*
 * Lists the goods of one order so each can be rated, reading the Order from the intent under its
 * simple class name. The goods are re-fetched in onResume, so the list reloads after every return
 * from OrderEvaluate. It reports result code 5 to its caller as soon as it is created.
 */
package com.selnovia.jiupifapt.ui.me.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.order.OrderGoodsRequest;
import com.selnovia.jiupifapt.order.PurchasedGoodsParser;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.bean.Order;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.adapter.GoodsCommentAdapter;
import com.selnovia.jiupifapt.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.cj.net.request.ApiRequest;

public class OrderComment extends Base {

	MyListView goodsList;
	GoodsCommentAdapter commentAdapter;

	List<Goods> goodsItems = new ArrayList<Goods>();

	Order order = new Order();

	@SuppressLint("ResourceAsColor")
	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		initNavigation();
		setTitle(R.string.order_evalute);
		goodsList = (MyListView) findViewById(R.id.listView1);
		commentAdapter = new GoodsCommentAdapter(this, goodsItems, handler);
		goodsList.setAdapter(commentAdapter);
		// Requires the intent to carry extras with the Order; without them this line throws.
		order = (Order) getIntent().getExtras().get(Order.class.getSimpleName());
		// Set before any user action, so the caller always sees result code 5 when this screen
		// closes.
		setResult(5);
		((TextView) findViewById(R.id.textView1)).setText(order.getTitle());
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_order_comment;
	}

	@Override
	public void onRequestSuccess(ApiRequest request, String result) throws Exception {
		super.onRequestSuccess(request, result);
		if (request instanceof OrderGoodsRequest) {
			PurchasedGoodsParser parser = new PurchasedGoodsParser();
			parser.parse(result);
			// Clears the old list and then swaps in the parsed one; the adapter receives the new
			// list through setData.
			goodsItems.clear();
			goodsItems = parser.getGoods();
			commentAdapter.setData(goodsItems);
			((TextView) findViewById(R.id.textView2)).setText(getString(R.string.tx_goodnum, goodsItems.size()));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first display and again after each return, so ratings just submitted in
		// OrderEvaluate show up.
		sendRequest(new OrderGoodsRequest(order.getId()));
	}

	public Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Goods goods = (Goods) msg.obj;
			switch (msg.what) {
			case 13:
				// The goods item from the adapter gets this order's id before it is passed on,
				// since OrderEvaluate receives only the Goods.
				goods.setOrderId(order.getId());
				startActivityForResult(new Intent(OrderComment.this, OrderEvaluate.class).putExtra(Goods.class.getSimpleName(), goods),5);
				break;
			default:
				break;
			}
			return true;
		}
	});

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards result code 5 from the rating screen; setResult(5) in initView already reports
		// the same code.
		if (resultCode == 5)
			setResult(5);
	}

}
