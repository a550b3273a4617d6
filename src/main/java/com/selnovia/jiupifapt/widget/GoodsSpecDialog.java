/*
 * Bottom sheet for picking a product's spec values and the quantity to buy, then handing the Goods
 * back to OnGoodsActionListener with an action code. onCreate finds the views and wires the click
 * and text listeners, then calls bindGoods. bindGoods works out the unit price, the largest
 * allowed count and the discount, and fills every view. The count is held both in the field count
 * and inside goods; the plus and minus handlers and the text watcher keep the two in step. Spec
 * changes from the adapter arrive through handler and are passed on as ACTION_SPEC_CHANGED.
 */
package com.selnovia.jiupifapt.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.config.Urls;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.adapter.GoodsParamAdapter;
import com.selnovia.jiupifapt.ui.home.GoodsDetail.GoodsDetail;
import com.selnovia.jiupifapt.utils.GlideUtil;
import com.selnovia.jiupifapt.utils.PriceFormatter;

import org.cj.MyApplication;

/**
 *  产品参数选择
 *
 */
public class GoodsSpecDialog extends Dialog {
	/**
	 * Set to true in onCreate, and nothing in this class sets it back, so it records that an
	 * instance was created, not that one is on screen now.
	 */
	public static boolean shown = false;
	OnGoodsActionListener listener;
	Goods goods = new Goods();

	Button cartButton, buyButton, buyNowButton;
	ImageView photoView;
	Button minusButton, plusButton;
	EditText  countEdit;
	TextView  priceView, originalPriceView,nameView, totalPriceView, reduceView, soldView, stockView, orderMinView, limitView ,unitView;
	MyListView specList;
	Context context;
	TagCloudView tagCloud;
	GoodsParamAdapter specAdapter;
	private View divider;
	Bundle extras;
	/**
	 * Action code reported by the buy button; setOperation shows only the cart button for it.
	 */
	public static final int OP_ADD = 17;
	/**
	 * Last value given to setOperation; onCartClick checks the limit against it.
	 */
	public  int operation ;
	/**
	 * Set in bindGoods. When the goods are limited it is the remaining allowance (limit minus
	 * bought) capped by stock; otherwise it is the stock.
	 */
	int maxBuy; //最大购买数
	boolean limited = false ;
	/**
	 * Starts at 1, but bindGoods replaces it with the minimum order number.
	 */
	int count = 1 ;
	/**
	 * unitPrice is the per-item price chosen in bindGoods. discount is the saving for one count
	 * and stays 0 when the goods have no discount price.
	 */
	Float unitPrice = 0.0f,discount = 0.0f;
	/**
	 * The value "1" picks the discount price as the unit price, shows the struck-through original
	 * price and changes the sold and stock labels.
	 */
	String priceType = "";
	public GoodsSpecDialog(Context context) {
		super(context);
	}

	/**
	 * Only this constructor stores context and goods; bindGoods and the click handlers read both.
	 */
	public GoodsSpecDialog(Context context, Goods goods,OnGoodsActionListener listener) {
		super(context, R.style.bottom_dialog);
		this.context = context ;
		this.goods = goods;
		this.listener = listener;
		this.setCanceledOnTouchOutside(true);
	}
	
	
	/**
	 * Writes straight into the views found in onCreate, so it must run after onCreate. It parses
	 * the minimum order, prices and pack size as numbers, so text that is not a number throws.
	 */
	public void bindGoods(){
		priceType = goods.getIsSecondKill();
		// Written to goods as well, so goods.getCount() matches the field from the start.
		count = Integer.parseInt(goods.getMinBuyNum()); //起售数
		goods.setCount(count);//初始化数量
		// A limit of -1 means there is no purchase limit.
		limited = goods.getLimitBuyNum() != -1;
		if(limited){
			// Example: limit 10, bought 3, stock 5 gives a remaining 7, which is more than 5, so
			// maxBuy is 5; with stock 20 it would be 7. A limit of 0 still counts as limited, but
			// the limit label is then left empty.
			maxBuy =goods.getLimitBuyNum()-goods.getBoughtNum() <= goods.getStock()?goods.getLimitBuyNum()-goods.getBoughtNum():goods.getStock();
			if (goods.getLimitBuyNum()!=0){
				limitView.setText("限购："+goods.getLimitBuyNum());
			}
		}else {
			maxBuy = goods.getStock();
		}
		MyApplication.getInstance().getLogger().log("limit_buy_num == "+maxBuy);
		// With "1" the discount price becomes the unit price; otherwise the normal price does.
		if (priceType.equals("1")){
			unitPrice  = Float.parseFloat(goods.getDiscountPrice());
			priceView.setText(PriceFormatter.formatPrice(context,
					goods.getDiscountPrice(), R.style.tv_money_detail_small,R.style.tv_money_detail_big));
		}else {
			unitPrice  = Float.parseFloat(goods.getPrice());
			priceView.setText(PriceFormatter.formatPrice(context,
					goods.getPrice(), R.style.tv_money_detail_small,R.style.tv_money_detail_big));
		}
		nameView.setText("名称: " + goods.getName() );
		// Units "0" and "1" choose the unit label; any other value leaves the label as it was.
		if (goods.getUnit().equals("0")){
			unitView.setText("瓶");
		}else if (goods.getUnit().equals("1")){
			unitView.setText("件");
		}

		// For unit "1" the total is count × unitPrice. Unit "0" also multiplies by pack size: pack
		// 6, count 2, price 10 gives 6 × 20 = 120. Any other unit leaves the total unset.
		if (goods.getUnit().equals("1")){
			Float price = count * unitPrice;
			totalPriceView.setText(Html.fromHtml(context.getString(R.string.total_price_1,
					Urls.PRICE_FORMAT_2.format(price))));
		}else if (goods.getUnit().equals("0")){
			Float price = Integer.parseInt(goods.getPackSize())
					* (count * unitPrice);
			totalPriceView.setText(Html.fromHtml(context.getString(R.string.total_price_1,
					Urls.PRICE_FORMAT_2.format(price))));
		}

		// A discount price of "-1" or empty means there is no discount, and the label is hidden.
		// For unit "0" the saving is multiplied by pack size: price 12, discount price 10, pack 6
		// gives 12. This first label shows the saving for one count; the plus and minus handlers
		// later multiply it by count.
		if (!goods.getDiscountPrice().equals("-1") && !goods.getDiscountPrice().equals("")){
			if (goods.getUnit().equals("1")){
				discount = Float.parseFloat(goods.getPrice()) - Float.parseFloat(goods.getDiscountPrice());
			}else if (goods.getUnit().equals("0")){
				discount = (Float.parseFloat(goods.getPrice()) - Float.parseFloat(goods.getDiscountPrice())) * Integer.parseInt(goods.getPackSize());
			}
			reduceView.setText("立减"+Urls.PRICE_FORMAT_2.format(discount)+"元");
		}else {
			reduceView.setVisibility(View.GONE);
		}

		if (priceType.equals("1")){
			soldView.setText("已抢：" + goods.getSoldNum());
			if (goods.getStock() ==0){
				stockView.setText("库存缺货");
				stockView.setTextColor(context.getResources().getColor(R.color.red_color));
			}else {
				stockView.setText("秒杀总数：" + goods.getStock());
			}
		}else {
			soldView.setText("已售：" + goods.getSoldNum());
			if (goods.getStock() ==0){
				stockView.setText("库存缺货");
				stockView.setTextColor(context.getResources().getColor(R.color.red_color));
			}else {
				stockView.setText("库存：" + goods.getStock());
			}
		}

		orderMinView.setText("起订：" + goods.getMinBuyNum());


		if (priceType.equals("1")){
			originalPriceView.setVisibility(View.VISIBLE);
			originalPriceView.setText("￥"+goods.getPrice());
			originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置原价格有删除线
			originalPriceView.getPaint().setAntiAlias(true); //防止锯齿
		}else {
			originalPriceView.setVisibility(View.GONE);
		}
		// Loads the image with corners rounded at radius 5, and shows a placeholder until it
		// arrives.
		Glide.with(context).load(goods.getImageUrl())
				.transform(new BitmapTransformation[]{new GlideUtil.GlideRoundTransform(context, 5)})
				.placeholder(R.mipmap.network).into(photoView);
		// Runs before the adapter is built, so the selected indices are already set on the
		// attributes handed to it.
		syncSpecSelection();
		specAdapter = new GoodsParamAdapter(context,goods.getAttributes(),handler);
		specList.setAdapter(specAdapter);
		// setText fires the TextWatcher. It copies the value back into count and goods and sets
		// whether plus and minus are enabled, compared against maxBuy.
		countEdit.setText(String.valueOf(count));
		// Which buttons show depends on the static GoodsDetail.dialogAction, not on an argument.
		setOperation(GoodsDetail.dialogAction);
	}



	/**
	 * Builds the full-width bottom window, finds the views and installs the listeners. bindGoods
	 * comes last because it writes into the views found here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_sel_goods_para);
		MyApplication.getInstance().getLogger().log("是new 出来的吗?");

		Window mWindow = getWindow();
		mWindow.setGravity(Gravity.BOTTOM);
		mWindow.setWindowAnimations(R.style.main_menu_animstyle);
		// An empty drawable takes the place of the default window background, so only the layout's
		// own background shows.
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		// Zero decor padding, together with the screen-width layout below, makes the sheet reach
		// from edge to edge.
		mWindow.getDecorView().setPadding(0, 0, 0, 0);
		getWindow().setLayout(org.cj.display.ScreenInfo.getInstance().getScreenWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT); // 设置宽度

		unitView = (TextView)findViewById(R.id.unit_tv);
		specList = (MyListView) findViewById(R.id.listView1);
		priceView  = (TextView) findViewById(R.id.textView1);
		nameView = (TextView) findViewById(R.id.textView2);
		originalPriceView = (TextView) findViewById(R.id.ori_price_tv);


		totalPriceView  = (TextView) findViewById(R.id.textView5);
		photoView   = (ImageView)findViewById(R.id.imageView1);
		countEdit   = (EditText)findViewById(R.id.editText1);
		reduceView = (TextView) findViewById(R.id.textView6);
		soldView    = (TextView) findViewById(R.id.textView_1);
		stockView   = (TextView) findViewById(R.id.textView_2);
		orderMinView= (TextView) findViewById(R.id.textView_3);
		limitView   = (TextView) findViewById(R.id.textView_4);
		minusButton = (Button)findViewById(R.id.button2);
		plusButton  = (Button)findViewById(R.id.button3);
		cartButton  = (Button)findViewById(R.id.button4);
		buyButton   = (Button)findViewById(R.id.button5);
		buyNowButton= (Button)findViewById(R.id.button6);
		ImageButton closeButton= (ImageButton) findViewById(R.id.button_close);
		// These locals have the same names as fields and find the same views, so listeners set
		// through them land on the same buttons.
		Button minusButton = (Button) findViewById(R.id.button2);
		Button plusButton = (Button) findViewById(R.id.button3);

		this.plusButton.setEnabled(true);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.button4){
					onCartClick(v);
				}else if(v.getId() == R.id.button_close){
					onCloseClick();
				} else if(v.getId() == R.id.button2){
					onMinusClick();
				} else if(v.getId() == R.id.button3){
					onPlusClick();
				}else if(v.getId() == R.id.button5){
					onBuyClick(v);
				}else if(v.getId() == R.id.button6){
					onBuyNowClick(v);
				}

			}
		};

		cartButton.setOnClickListener(listener);
		buyButton.setOnClickListener(listener);
		buyNowButton.setOnClickListener(listener);
		closeButton.setOnClickListener(listener);
		minusButton.setOnClickListener(listener);
		plusButton.setOnClickListener(listener);
		countEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text is skipped so that parseInt never sees it, and the count keeps its
				// last value. A typed count updates count and goods but not the total or saving
				// labels.
				if (!countEdit.getText().toString().equals("")) {
					count = Integer.parseInt(countEdit.getText().toString());
					goods.setCount(count);
				}
				// When the goods are limited, plus turns off once the typed count reaches maxBuy.
				// Minus stays on, even at the minimum, where onMinusClick shows a toast instead.
				// For unlimited goods both stay on, and onPlusClick checks against stock.
				if (limited) {
					if (!countEdit.getText().toString().equals("")) {
						if (Integer.parseInt(countEdit.getText().toString()) >=  maxBuy) {
							GoodsSpecDialog.this.plusButton.setEnabled(false);
							GoodsSpecDialog.this.minusButton.setEnabled(true);
						} else {
							GoodsSpecDialog.this.minusButton.setEnabled(true);
							GoodsSpecDialog.this.plusButton.setEnabled(true);
						}
					}
				} else {
					GoodsSpecDialog.this.minusButton.setEnabled(true);
					GoodsSpecDialog.this.plusButton.setEnabled(true);
				}
			}
		});


		shown = true;
		bindGoods();
	}

	/**
	 * Binds a new Goods; because bindGoods writes into views, this only works after onCreate.
	 */
	public void setGoods(Goods goods){
		this.goods = goods;
		bindGoods();
	}

	/**
	 * For each group item it finds the attribute with the same name and selects the index of the
	 * value equal to the item's value. Example: attribute size with values [S, M] and group item
	 * size=M gives selectedIndex 1. If several values match, the last one wins; with no match, the
	 * selection stays as it was.
	 */
	public void syncSpecSelection() {
		for (int i = 0;i<goods.getGroupItems().size();i++){
			for (int j  = 0 ;j<goods.getAttributes().size();j++){
				if (goods.getAttributes().get(j).getName().equals(goods.getGroupItems().get(i).getName())){
					for (int k = 0 ;k<goods.getAttributes().get(j).getValues().size();k++){
						if (goods.getAttributes().get(j).getValues().get(k).equals(goods.getGroupItems().get(i).getValue())){
							goods.getAttributes().get(j).setSelectedIndex(k);
						}
					}
				}
			}
		}
	}

	//购物车
	public void onCartClick(View v) {
			// Checks the limit against operation but reports GoodsDetail.dialogAction. It
			// dismisses before telling the listener.
			if (checkLimit(operation)){
				dismiss();
				if (listener != null) {
					listener.onAction(GoodsDetail.dialogAction,goods);
				}
			}

	}

	//立即购买
	public void onBuyClick(View v) {
			// OP_ADD and ACTION_BUY_NOW are separate case labels in setOperation, so they differ,
			// and checkLimit never blocks this path.
			if (checkLimit(OP_ADD)){
				dismiss();
				if (listener != null) {
					listener.onAction(OP_ADD,goods);
				}
			}

	}

	public void onBuyNowClick(View v){
			if (checkLimit(GoodsDetail.ACTION_BUY_NOW)){
					dismiss();
					if (listener != null) {
						listener.onAction(GoodsDetail.ACTION_BUY_NOW,goods);
					}

			}
	}

	/**
	 * Returns false and shows a toast only when the action is buy-now and the count is above
	 * maxBuy. Example: limited, limit 10, bought 3, stock 20: the remaining 7 is below stock and
	 * above 0, so the first limit message is shown; with stock 5 the stock message shows 5.
	 */
	public boolean checkLimit(int operation){
		boolean ret = true;
		if(operation == GoodsDetail.ACTION_BUY_NOW && goods.getCount()>maxBuy){
			String tip;
			if (limited){
				if (goods.getStock() > (goods.getLimitBuyNum()-goods.getBoughtNum())){
					if ((goods.getLimitBuyNum()-goods.getBoughtNum()) > 0){
						tip = context.getString(R.string.tx_limit_buy_tip2,String.valueOf(goods.getLimitBuyNum()),String.valueOf(goods.getLimitBuyNum()));
					}else {
						tip = context.getString(R.string.tx_limit_buy_tip_2,String.valueOf(goods.getLimitBuyNum()));
					}
				}else {
					tip = context.getString(R.string.tx_limit_buy_inventory,String.valueOf(goods.getStock()));
				}
			}else {
				tip = context.getString(R.string.tx_limit_buy_inventory,String.valueOf(goods.getStock()));
			}
			((Base)context).showToast(false,tip);
			ret = false ;
		}
		return ret;
	}

	//取消
	public void onCloseClick() {
		dismiss();
	}

	//操作减
	public void onMinusClick() {
		// Stops at the minimum order number. A smaller typed count is not caught here.
		if (goods.getCount() == Integer.parseInt(goods.getMinBuyNum())){
			((Base)context).showToast(false,"不能小于起购数量！");
		}else {
			// Decreases the field and then copies it into goods; the two agree because bindGoods
			// and the watcher keep them in step.
			count--;
			goods.setCount(count);
			if (goods.getUnit().equals("1")){
				Float price = count * unitPrice;
				totalPriceView.setText(Html.fromHtml(context.getString(R.string.total_price_1,
						Urls.PRICE_FORMAT_2.format(price))));
			}else if (goods.getUnit().equals("0")){
				Float price = Integer.parseInt(goods.getPackSize())
						* (count * unitPrice);
				totalPriceView.setText(Html.fromHtml(context.getString(R.string.total_price_1,
						Urls.PRICE_FORMAT_2.format(price))));
			}
			// The saving label scales the one-count discount by count: discount 12, count 3 gives
			// 36.
			if (discount != 0){
				Float price = discount * count;
				reduceView.setText("立减"+Urls.PRICE_FORMAT_2.format(price)+"元");
			}

			// setText fires the watcher again, which parses the same value back into count.
			countEdit.setText(String.valueOf(goods.getCount()));
			// Reports the new count only after the total and saving labels are updated.
			listener.onAction(GoodsDetail.ACTION_COUNT_CHANGED,goods);
		}

	}

	//操作加
	public void onPlusClick() {
		// Increases only while the count is below maxBuy. At the bound, a limited item shows one
		// of two limit messages, picked by the sign of limit minus bought; an unlimited item shows
		// the stock message.
		if (goods.getCount() < maxBuy ){
			count ++;
			goods.setCount(count);
			countEdit.setText(String.valueOf(goods.getCount()));
			if (goods.getUnit().equals("1")){
				Float price = count * unitPrice;
				totalPriceView.setText(Html.fromHtml(context.getString(R.string.total_price_1,
						Urls.PRICE_FORMAT_2.format(price))));
			}else if (goods.getUnit().equals("0")){
				Float price = Integer.parseInt(goods.getPackSize())
						* (count * unitPrice);
				totalPriceView.setText(Html.fromHtml(context.getString(R.string.total_price_1,
						Urls.PRICE_FORMAT_2.format(price))));
			}
			if (discount != 0){
				Float price = discount * count;
				reduceView.setText("立减"+Urls.PRICE_FORMAT_2.format(price)+"元");
			}
			listener.onAction(GoodsDetail.ACTION_COUNT_CHANGED,goods);
		}else if (limited){
			String tip;
			if ((goods.getLimitBuyNum()-goods.getBoughtNum()) < 0){
				tip = context.getString(R.string.tx_limit_buy_tip2,String.valueOf(goods.getLimitBuyNum()),String.valueOf(goods.getLimitBuyNum()-goods.getBoughtNum()));
			}else {
				tip = context.getString(R.string.tx_limit_buy_tip_2,String.valueOf(goods.getLimitBuyNum()));
			}
			((Base)context).showToast(false,tip);
		}else {
			String tip = context.getString(R.string.tx_limit_buy_inventory,String.valueOf(goods.getStock()));
			((Base)context).showToast(false,tip);
		}
	}
	
	public void  notifyChanged(){
		if(listener!=null) listener.onAction(GoodsDetail.ACTION_SPEC_CHANGED,goods);
	}
	
	/**
	 * The adapter posts here on spec changes, and each message is forwarded as ACTION_SPEC_CHANGED.
	 * Returning false lets the Handler's own handleMessage run too.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			notifyChanged();
			return false;
		}
	});

	/**
	 * Before onCreate, cartButton is null, so only the value is stored; bindGoods applies the
	 * buttons later from GoodsDetail.dialogAction. OP_ADD and ACTION_BUY_NOW show only the cart
	 * button, 51 shows the two buy buttons, and any other value leaves visibility as it was.
	 */
	public void setOperation(int operation) {
		MyApplication.getInstance().getLogger().log("op == " + operation);
		this.operation = operation;
		switch (operation) {
			case OP_ADD:
				if (cartButton != null) {
					cartButton.setVisibility(View.VISIBLE);
					buyButton.setVisibility(View.GONE);
					buyNowButton.setVisibility(View.GONE);
				}
				break;
			case GoodsDetail.ACTION_BUY_NOW:
				if (cartButton != null) {
					cartButton.setVisibility(View.VISIBLE);
					buyButton.setVisibility(View.GONE);
					buyNowButton.setVisibility(View.GONE);
				}
				break;
			case 51:
				if (cartButton != null) {
					cartButton.setVisibility(View.GONE);
					buyButton.setVisibility(View.VISIBLE);
					buyNowButton.setVisibility(View.VISIBLE);
				}
				break;
		}
	}


	/**
	 * Receives the same Goods instance that the dialog changes, holding the current count and spec
	 * selection.
	 */
	public interface OnGoodsActionListener{
		public void onAction(int operation, Goods goods);
	}

}
