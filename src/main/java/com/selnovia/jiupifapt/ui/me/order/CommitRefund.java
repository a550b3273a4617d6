/*
 * Lets the user cancel an order, giving a reason and a refund method. It shows the order date, the
 * first goods item's name, prices and image, the goods count and total, and a delivery label when
 * the status is 2. The submit button checks the reason and sends CancelOrderRequest with its own
 * callback, which returns result code 5 and closes the screen. onRequestSuccess separately handles
 * a RefundRequest the same way but shows a different toast.
 */
package com.selnovia.jiupifapt.ui.me.order;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.XmlElementRequest;
import com.selnovia.jiupifapt.api.order.CancelOrderRequest;
import com.selnovia.jiupifapt.api.order.RefundRequest;
import com.selnovia.jiupifapt.bean.Order;
import com.selnovia.jiupifapt.config.Urls;
import com.selnovia.jiupifapt.ui.Base;

import org.cj.net.request.ApiRequest;
import org.cj.util.DateFormatUtils;

public class CommitRefund extends Base implements View.OnClickListener {
	ImageView goodsImage;
	Order order = new Order();
	EditText reasonEdit;
	int PAY_WALLET = 1;
	int refundType = 2;

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		initNavigation();
		setTitle(R.string.bt_cancle_order);
		showRightText(R.string.bt_submit);
		goodsImage = (ImageView) findViewById(R.id.imageView1);
		reasonEdit = (EditText) findViewById(R.id.editText1);
		// The caller must supply the Order under the full class name key.
		order = (Order) getIntent().getExtras().get(Order.class.getName());
		findViewById(R.id.layout_wallet).setOnClickListener(this);
		findViewById(R.id.layout_back).setOnClickListener(this);
		findViewById(R.id.layout_9).setVisibility(View.GONE);
		showOrderInfo();
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_commit_refund;
	}

	@Override
	protected void onRightButtonClick() {
		super.onRightButtonClick();
		if (validateReason()) {
			submitRefund(refundType);
		}
	}

	/**
	 * The creation time arrives as "yyyyMMddHHmmss" and is shown as "yyyy-MM-dd HH:mm". The
	 * original price is drawn struck through. The total price string is parsed as a float before
	 * formatting, so a non-numeric value throws.
	 */
	public void showOrderInfo() {
		((TextView) findViewById(R.id.textView1)).setText(DateFormatUtils.formatDate(order.getCreateTime(), "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"));
		((TextView) findViewById(R.id.textView4)).setText(order.getFirstGoods().getName());
		((TextView) findViewById(R.id.textView5)).setText(getString(R.string.tx_price_, order.getFirstGoods().getPrice()));
		((TextView) findViewById(R.id.textView6)).setText(getString(R.string.tx_price_, order.getFirstGoods().getOriginalPrice()));
		((TextView) findViewById(R.id.textView6)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		if (order.getOrderNum().length() == 12) {
			((TextView) findViewById(R.id.textView7)).setText(Html.fromHtml(getString(R.string.tx_order_ms, order.getGoodsCount(), Urls.PRICE_FORMAT_2.format(Float.parseFloat(order.getTotalPrice())))));
		} else {
			((TextView) findViewById(R.id.textView7)).setText(Html.fromHtml(getString(R.string.tx_order_ms, order.getGoodsCount(), Urls.PRICE_FORMAT_2.format(Float.parseFloat(order.getTotalPrice())))));
		}
		goodsImage.setVisibility(View.VISIBLE);
		Glide.with(this).load(order.getFirstGoods().getImageUrl()).into(goodsImage);
		// Only status 2 sets textView2. Delivery states 1 and 2 give the waiting text and 3 gives
		// the received text; any other state leaves the layout's own text.
		switch (order.getStatus()) {
		case 2:
			if (order.getDeliveryState() == 1) {
				((TextView) findViewById(R.id.textView2)).setText(getString(R.string.tx_wait_rev));
			} else if (order.getDeliveryState() == 2) {
				((TextView) findViewById(R.id.textView2)).setText(getString(R.string.tx_wait_rev));
			} else if (order.getDeliveryState() == 3) {
				((TextView) findViewById(R.id.textView2)).setText(getString(R.string.tx_has_rev));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_wallet:
			// refundType records the chosen refund method: 1 for wallet, 2 for the other option. The
			// two check boxes stay mutually exclusive.
			refundType = 1;
			((CheckBox) findViewById(R.id.checkBoxWallet)).setChecked(true);
			((CheckBox) findViewById(R.id.checkBoxBack)).setChecked(false);
			break;
		case R.id.layout_back:
			refundType = 2;
			((CheckBox) findViewById(R.id.checkBoxWallet)).setChecked(false);
			((CheckBox) findViewById(R.id.checkBoxBack)).setChecked(true);
			break;

		default:
			break;
		}
	}

	/**
	 * refundMode becomes the last argument of CancelOrderRequest, after the order id, a fixed 1
	 * and the reason text.
	 */
	public void submitRefund(int refundMode) {
		// Cancellation goes through this callback, not onRequestSuccess. On success the screen returns
		// result code 5, the same code ApplyRefund returns after a refund.
		sendRequest(new CancelOrderRequest(order.getId(), 1, reasonEdit.getText().toString(), refundMode), new RequestCallback() {

			@Override
			public void onSuccess(String response) throws Exception {
				super.onSuccess(response);
				XmlElementRequest xmlElementRequest = new XmlElementRequest();
				// The response is parsed before the toast is shown and the result is set.
				xmlElementRequest.parse(response);
				showToast(R.string.HINT_CANCLED);
				CommitRefund.this.setResult(5);
				finish();
			}
		});

	}

	@Override
	public void onRequestSuccess(ApiRequest request, String response) throws Exception {
		super.onRequestSuccess(request, response);
		if (request instanceof RefundRequest) {
			XmlElementRequest xmlElementRequest = new XmlElementRequest();
			xmlElementRequest.parse(response);

			showToast(R.string.HINT_SUBMIT);
			this.setResult(5);
			finish();
		}
	}

	/**
	 * Only emptiness is checked and the text is not trimmed, so a reason made only of spaces
	 * passes.
	 */
	public boolean validateReason() {
		boolean result = true;
		if (TextUtils.isEmpty(reasonEdit.getText().toString())) {
			result = false;
			showToast("请输入退货退款原因");
		}
		return result;
	}
}
