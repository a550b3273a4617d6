/*
 * Lets the user request a refund for part of an order by choosing goods, giving a reason,
 * attaching photos and picking a refund method. The order's goods load once through
 * OrderGoodsRequest into allGoods, which the list adapter shows, and selection changes come back
 * as handler messages that recompute the total. Photos come from the album or the camera, are
 * scaled to 1200 pixels and uploaded one at a time. Each upload adds a server id and a display URL
 * to two parallel lists. Submitting sends RefundRequest with the selected goods, uploaded ids,
 * reason and refund type, and on success returns result code 5.
 */
package com.selnovia.jiupifapt.ui.me.order;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.XmlElementRequest;
import com.selnovia.jiupifapt.api.order.OrderGoodsRequest;
import com.selnovia.jiupifapt.api.order.RefundRequest;
import com.selnovia.jiupifapt.api.request.config.UploadImageRequest;
import com.selnovia.jiupifapt.order.ImagePathParser;
import com.selnovia.jiupifapt.order.PurchasedGoodsParser;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.bean.Order;
import com.selnovia.jiupifapt.config.Urls;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.adapter.ImageGridAdapter;
import com.selnovia.jiupifapt.ui.adapter.RefundGoodAdapter;
import com.selnovia.jiupifapt.widget.MyGridView;
import com.selnovia.jiupifapt.widget.MyListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cj.MyApplication;
import org.cj.net.request.ApiRequest;
import org.cj.util.ImageUtils;

public class ApplyRefund extends Base implements View.OnClickListener {
	MyListView goodsList;
	RefundGoodAdapter goodsAdapter;
	GridView photoGrid;
	ImageGridAdapter photoAdapter;
	TextView totalText;
	EditText reasonEdit;
	/**
	 * Holds every goods item of the order. Selection state lives on each Goods, and
	 * getSelectedGoods reads it back from there.
	 */
	List<Goods> allGoods = new ArrayList<Goods>();
	List<Goods> selectedGoods = new ArrayList<Goods>();
	/**
	 * uploadedIds and photoPaths grow together, one entry each per upload, so index i in both
	 * lists refers to the same photo. Removing a photo by index depends on this.
	 */
	List<String> uploadedIds = new ArrayList<String>();
	List<String> photoPaths = new ArrayList<String>();
	public static final int REQUEST_ALBUM = 1;
	public static final int REQUEST_PHOTO = 2;
	public String photoPath = "";
	Order order = new Order();
	Dialog photoDialog;
	View dialogView;
	/**
	 * This is the refund method sent with the request. It starts at 2, the same value the
	 * layout_back row sets, until the user taps a row.
	 */
	int refundType = 2;
	public static final int MSG_SHOW_DIALOG = 3;
	public static final int MSG_REMOVE_PHOTO = 4;
	public static final int MSG_REFRESH_TOTAL = 5;

	public Uri photoUri;
	public Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				photoDialog.show();
				break;

			case 2:
				// obj must be an Integer. Unboxing it to int makes remove(int) delete by position
				// rather than by matching object.
				int index = (Integer) msg.obj;
				photoPaths.remove(index);
				uploadedIds.remove(index);
				photoAdapter.setImages(photoPaths);
				break;
			case 3:
				refreshTotal();
				break;
			case 4:
				refreshTotal();
				break;
			case 5:
				refreshTotal();
				break;
			default:
				break;
			}
			return true;
		}
	});

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		initNavigation();
		setTitle(R.string.tx_apply_refund);
		showRightText(R.string.bt_submit);
		order = (Order) getIntent().getExtras().get(Order.class.getName());
		// The dialog is built before the adapters, because they receive the handler and can post
		// message 1 to show it.
		initPhotoDialog();
		initViews();
	}

	@Override
	protected void onRightButtonClick() {
		super.onRightButtonClick();
		// getSelectedGoods refreshes selectedGoods here, and the request then uses that list. When
		// both checks fail, the reason prompt takes precedence over the goods prompt.
		if (getSelectedGoods().size() > 0 && !reasonEdit.getText().toString().equals("")) {
			sendRequest(new RefundRequest(order.getId(), selectedGoods, uploadedIds, 3, reasonEdit.getText().toString(), refundType));
		} else if(reasonEdit.getText().toString().equals("")){
			showToast("请输入退货退款原因");
		}else{
			showToast(R.string.HINT_SEL_REFUND_GOOD);
		}
	}

	public void initViews() {
		goodsList = (MyListView) findViewById(R.id.listView);
		goodsAdapter = new RefundGoodAdapter(this, allGoods, handler);
		goodsList.setAdapter(goodsAdapter);
		photoGrid = (MyGridView) findViewById(R.id.gridView);
		photoAdapter = new ImageGridAdapter(photoPaths, this, handler);
		photoGrid.setAdapter(photoAdapter);
		totalText = (TextView) findViewById(R.id.textView2);
		reasonEdit = (EditText) findViewById(R.id.editText1);
		findViewById(R.id.layout_wallet).setOnClickListener(this);
		findViewById(R.id.layout_back).setOnClickListener(this);
		// Goods load asynchronously, so the list and total stay empty until onRequestSuccess fills
		// allGoods.
		sendRequest(new OrderGoodsRequest(order.getId()));
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_order_applyrefund;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_wallet:
			refundType = 1;
			((CheckBox) findViewById(R.id.checkBoxWallet)).setChecked(true);
			((CheckBox) findViewById(R.id.checkBoxBack)).setChecked(false);
			break;
		case R.id.layout_back:
			refundType = 2;
			((CheckBox) findViewById(R.id.checkBoxWallet)).setChecked(false);
			((CheckBox) findViewById(R.id.checkBoxBack)).setChecked(true);
			break;

		
		case R.id.album:
			photoDialog.dismiss();
			ImageUtils.openAlbum(this, REQUEST_ALBUM);
			break;
		case R.id.photo:
			photoDialog.dismiss();
			// Keeps the capture file path returned by takePhoto, which is checked when the camera
			// result arrives.
			photoPath = ImageUtils.takePhoto(this);
			break;
		case R.id.cancle:
			photoDialog.dismiss();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_ALBUM:
			com.selnovia.jiupifapt.MyApplication.getInstance().getLogger().debug(photoPath);
			if (data != null) {
				// resultCode is not checked; a returned Intent is enough. The picked image is
				// resolved to a file path capped at 1200 by 1200 and uploaded. A null path skips
				// the upload.
				photoPath = ImageUtils.getImagePath(this, data.getData(), 1200, 1200);
				if (photoPath != null)
					sendRequest(new UploadImageRequest(photoPath), -1);
			}
			break;
		case REQUEST_PHOTO:
			// Uploads only if the capture file exists, so a capture that wrote nothing uploads
			// nothing. The image is decoded at up to 1200, saved again under photoPath, and that
			// path is uploaded.
			if (photoPath != null && new File(photoPath).exists()) {
				Bitmap scaledImage = ImageUtils.decodeBitmap(photoPath, 1200);
				photoPath = ImageUtils.saveBitmap(scaledImage, false, photoPath, 1200, 1200);
				com.selnovia.jiupifapt.MyApplication.getInstance().getLogger().info(photoPath);
				if (photoPath != null) {
					photoUri = null;
					sendRequest(new UploadImageRequest(photoPath), -1);
				}
			}
			break;
		}

	}

	@Override
	public void onRequestSuccess(ApiRequest request, String response) throws Exception {
		super.onRequestSuccess(request, response);
		if (request instanceof OrderGoodsRequest) {
			PurchasedGoodsParser parser = new PurchasedGoodsParser();
			parser.parse(response);
			// The list is cleared and refilled in place, so the adapter and refreshTotal keep
			// working on the same list object.
			allGoods.clear();
			allGoods.addAll(parser.getGoods());
			goodsAdapter.setData(allGoods);
			refreshTotal();
		} else if (request instanceof UploadImageRequest) {
			ImagePathParser parser = new ImagePathParser();
			parser.parse(response);
			// The server path goes to the id list sent with the refund, and the URL goes to the
			// list shown in the grid.
			uploadedIds.add(parser.getImgPath());
			photoPaths.add(parser.getImgUrl());
			photoAdapter.setImages(photoPaths);
		} else if (request instanceof RefundRequest) {
			XmlElementRequest xmlElementRequest = new XmlElementRequest();
			xmlElementRequest.parse(response);

			setResult(5);
			showToast(R.string.HINT_SUB_APPLY_REEFUND);
			finish();
		}
	}

	/**
	 * 获取选中的商品
	 */
	public List<Goods> getSelectedGoods() {
		// The list is rebuilt on every call, so it always matches the current isSelected flags. It
		// returns the shared field itself.
		this.selectedGoods.clear();
		for (int i = 0; i < allGoods.size(); i++) {
			if (allGoods.get(i).isSelected()) {
				this.selectedGoods.add(allGoods.get(i));
			}
		}

		return selectedGoods;
	}

	public void refreshTotal() {
		getSelectedGoods();
		MyApplication.getInstance().getLogger().debug(selectedGoods.size());
		float total = 0;
		for (int i = 0; i < selectedGoods.size(); i++) {
			// buyPrice is a string, and a non-numeric value makes parseFloat throw. For example,
			// selected items at "12.5" x 2 and "3" x 1 sum to 28.0, shown after "￥" through
			// PRICE_FORMAT_2. With nothing selected, the total shown is the formatted 0.
			float price = Float.parseFloat(selectedGoods.get(i).getBuyPrice());
			float number = selectedGoods.get(i).getCount();
			total += (price * number);
		}
		totalText.setText("￥" + Urls.PRICE_FORMAT_2.format(total));
	}

	/**
	 * 初始化图片选择dialog
	 */
	public void initPhotoDialog() {
		dialogView = LayoutInflater.from(this).inflate(R.layout.photo_choose_dialog, null);
		photoDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		photoDialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = photoDialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the display height pushes the dialog to the bottom edge. It spans the full
		// width, and its height fits the content.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// 设置显示位置
		photoDialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		photoDialog.setCanceledOnTouchOutside(true);
		dialogView.findViewById(R.id.album).setOnClickListener(this);
		dialogView.findViewById(R.id.photo).setOnClickListener(this);
		dialogView.findViewById(R.id.cancle).setOnClickListener(this);
	}
}
