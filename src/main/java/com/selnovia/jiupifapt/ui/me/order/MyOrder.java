/*
 * Shows the signed-in user's orders as a paged, pull-to-refresh list that can be filtered by
 * status tab, and runs per-order actions such as cancel, delete, confirm receipt, refund, pay,
 * comment and call. The radio tabs set orderStatus and call onRefresh, which sends a
 * ShopOrderListRequest; onRequestSuccess then replaces or extends the shared orders list,
 * depending on isRefresh. OrderAdapter reports button taps as messages to actionHandler, which
 * stores the tapped order in currentOrder before acting on it. Every child screen is opened with
 * request code 5, so returning from any of them reloads page one.
 */
package com.selnovia.jiupifapt.ui.me.order;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.XmlElementRequest;
import com.selnovia.jiupifapt.api.order.CancelOrderRequest;
import com.selnovia.jiupifapt.api.order.ReasonListRequest;
import com.selnovia.jiupifapt.api.order.RefundRequest;
import com.selnovia.jiupifapt.api.order.ShopOrderGkcRequest;
import com.selnovia.jiupifapt.api.order.ShopOrderListRequest;
import com.selnovia.jiupifapt.order.ItemListParser;
import com.selnovia.jiupifapt.order.OrderGoodsParser;
import com.selnovia.jiupifapt.order.OrderListParser;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.bean.Item;
import com.selnovia.jiupifapt.bean.Order;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.Main;
import com.selnovia.jiupifapt.ui.adapter.OrderAdapter;
import com.selnovia.jiupifapt.ui.adapter.ReasonAdapter;
import com.selnovia.jiupifapt.ui.web.IBrowser;
import com.selnovia.jiupifapt.ui.web.OrderDetail;
import com.selnovia.jiupifapt.widget.AutoListView.AutoListView;
import com.selnovia.jiupifapt.widget.AutoListView.AutoListView.OnLoadListener;
import com.selnovia.jiupifapt.widget.AutoListView.AutoListView.OnRefreshListener;
import com.selnovia.jiupifapt.widget.ConfirmDialog;
import com.selnovia.jiupifapt.widget.ReasonDialog;

import java.util.ArrayList;
import java.util.List;

import org.cj.BaseAppCompatFragmentActivity;
import org.cj.net.request.ApiRequest;

public class MyOrder extends Base implements OnClickListener, OnItemClickListener, OnRefreshListener,
		OnLoadListener {
	
	/**
	 * Tab indexes handed to resetTabsExcept, which only tests 0 through 4; the pending tab passes
	 * the literal 1 instead of a constant.
	 */
	public static final int TAB_ALL = 0;
	public static final int TAB_FINISHED = 4;
	public static final int TAB_PENDING_DELIVERY = 2;
	public static final int TAB_PENDING_RECEIPT = 3;
	public static final int TAB_REFUNDING = 5;
	public static final int TAB_PENDING_COMMENT = 5;
	
	public static final int REQUEST_DETAIL = 170;
	
	/**
	 * Value of the optional "POS" extra; initView uses it to pick the starting tab.
	 */
	int position;
	
	int tabIndex;
	AutoListView listView;
	LinearLayout emptyLayout,loadingLayout;
	RadioButton radioAll,radioPending,radioDelivering,radioReceiving,radioFinished;
	
	OrderAdapter orderAdapter;
	
	View cancelReasonView;
	Dialog cancelDialog,tipDialog;
	ListView reasonList;
	ReasonAdapter reasonAdapter;
	
	/**
	 * The same list instance is given to OrderAdapter, so it must be cleared and refilled in place
	 * rather than replaced.
	 */
	List<Order> orders = new ArrayList<Order>();
	/**
	 * Overwritten by actionHandler on every adapter message; the dialogs and callbacks opened
	 * there read it later, so they act on the most recently tapped order.
	 */
	Order currentOrder = new Order();
	
	/**
	 * Reason names, filled once from ReasonListRequest; both the cancel dialog's adapter and
	 * ReasonDialog read this same list, so it stays empty until that reply arrives.
	 */
	List<String> reasons = new ArrayList<String>();
	List<Item> reasonItems = new ArrayList<Item>();
	
    /**
     * isRefresh tells onRequestSuccess whether a list reply replaces the orders (true) or is
     * appended to them (false).
     */
    boolean isRefresh=true,firstLoad=true;

    int pageNo=1,pageSize=5;

    /**
     * Status filter sent with every list request: 0 for all, then 2, 3, 4 and 5 for the pending,
     * delivering, receiving and finished tabs.
     */
    public int orderStatus=0;
	
	@SuppressLint("ResourceAsColor")
	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		initNavigation();
		setTitle(R.string.my_order);
		initViews();
		setTabListeners();

		// Checking a radio fires its listener, which sends the first list request for that tab;
		// the POS values do not follow the radio order, e.g. POS 1 selects radioReceiving (status
		// 4) and POS 2 selects radioPending (status 2).
		Intent i = getIntent();
		if(i.hasExtra("POS")){
			position = i.getExtras().getInt("POS");
			switch (position) {
			case 0:
				radioAll.setChecked(true);
				break;
			case 1:
				radioReceiving.setChecked(true);
				break;
			case 2:
				radioPending.setChecked(true);
				break;
			case 3:
				radioDelivering.setChecked(true);
				break;
			case 4:
				radioFinished.setChecked(true);
				break;
			}
		}
		// Hides the loading view that initViews showed.
		loadingLayout.setVisibility(View.GONE);
		// Loads the cancel reasons once per screen; the reply is handled in onRequestSuccess.
		sendRequest(new ReasonListRequest());
		
	}

	@Override
	public void onRequestSuccess(ApiRequest request, String result) throws Exception {
		super.onRequestSuccess(request, result);

        // Result of a list page from onRefresh or onLoad.
        if(request instanceof ShopOrderListRequest) {
            OrderListParser parser = new OrderListParser();
            parser.parse(result);
            // A refresh drops the old rows first; a page load keeps them and appends, e.g. 5 shown
            // rows plus a page of 5 gives 10.
            if(isRefresh) {
                orders.clear();
                listView.onRefreshComplete();
            } else {
                listView.onLoadComplete();
            }

            orders.addAll(parser.getOrders());
            orderAdapter.setData(orders);

            loadingLayout.setVisibility(View.GONE);
            // The empty view and the list are shown alternately, based on the accumulated total
            // rather than on this page alone.
            emptyLayout.setVisibility(orders.size()==0 ? View.VISIBLE : View.GONE);

            // Passes this page's count, not the running total, so the list view can judge whether
            // another page may follow.
            listView.setResultSize(parser.getOrders().size());
            listView.setVisibility(orders.size()==0 ? View.GONE : View.VISIBLE);

            firstLoad = false;
        } else if(request instanceof ShopOrderGkcRequest) {
            OrderGoodsParser parser = new OrderGoodsParser();
            parser.parse(result);
            checkStockAndPay(parser.getOrder());
        }else if(request instanceof RefundRequest){
			// The reply is parsed before the toast and reload, so a parse failure throws here and
			// neither of them happens.
			new XmlElementRequest().parse(result);
			showToast(R.string.HINT_SUBMIT);
			onRefresh();
		}else if(request instanceof ReasonListRequest){
			ItemListParser parser = new ItemListParser();
			parser.parse(result);
			reasonItems = parser.getItems();
			// Appends without clearing, so a second reply would list each reason twice.
			for(int i =0;i<reasonItems.size();i++)
				reasons.add(reasonItems.get(i).getName());
		}
	}

    /**
     * Stops at the first goods line that has status 2 or 3, or whose requested count exceeds its
     * stock, and shows a toast naming that item; only if every line passes does it open OrderPay.
     * For example, count 6 with stock 4 shows the stock hint with "4".
     */
    public void checkStockAndPay(Order order) {
        for(Goods item : order.getGoods()) {
            if(item.getStatus()==2 || item.getStatus()==3) {
               showToast(getString(R.string.tx_good_xj, item.getName()));
               return;
            }else if(item.getCount()>item.getStock()){
                showToast(getString(R.string.HINT_GWC_KC_,item.getName(),String.valueOf(item.getStock())));
                return;
            }
        }
        // The parsed order is used only for the checks; the intent carries currentOrder under its
        // simple class name.
        startActivityForResult(new Intent(this, OrderPay.class).putExtra(Order.class.getSimpleName(), currentOrder),5);
    }

	@Override
	public void onRequestFailed(ApiRequest request, Throwable error) {
		super.onRequestFailed(request, error);
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_my_order;
	}

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
	 * 导航切换监听
	 */
	public void setTabListeners(){
		// Each listener acts only on the check event, not on the uncheck, so clearing the other
		// tabs does not send extra requests; it sets orderStatus before onRefresh because the
		// request reads it.
		radioAll.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					resetTabsExcept(TAB_ALL);
                    orderStatus=0;
                    onRefresh();
				}
			}
		});
		radioPending.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					resetTabsExcept(1);
                    orderStatus=2;
                    onRefresh();
				}
			}
		});
		radioDelivering.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					resetTabsExcept(TAB_PENDING_DELIVERY);
                    orderStatus=3;
                    onRefresh();
				}
			}
		});
		radioReceiving.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					resetTabsExcept(TAB_PENDING_RECEIPT);
                    orderStatus=4;
                    onRefresh();
				}
			}
		});
		radioFinished.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					resetTabsExcept(TAB_FINISHED);
                    orderStatus=5;
                    onRefresh();
				}
			}
		});
	}
	
	/**
	 * Unchecks every tab except the one for index i (0 all, 1 pending, 2 delivering, 3 receiving,
	 * 4 finished); any other value changes nothing.
	 */
	public void resetTabsExcept(int i){
		if(i==TAB_ALL){
			radioPending.setChecked(false);
			radioDelivering.setChecked(false);
			radioReceiving.setChecked(false);
			radioFinished.setChecked(false);
		}else if(i==1){
			radioAll.setChecked(false);
			radioDelivering.setChecked(false);
			radioReceiving.setChecked(false);
			radioFinished.setChecked(false);
		}else if(i==TAB_PENDING_DELIVERY){
			radioAll.setChecked(false);
			radioPending.setChecked(false);
			radioReceiving.setChecked(false);
			radioFinished.setChecked(false);
		}else if(i==TAB_PENDING_RECEIPT){
			radioAll.setChecked(false);
			radioPending.setChecked(false);
			radioDelivering.setChecked(false);
			radioFinished.setChecked(false);
		}else if(i==TAB_FINISHED){
			radioAll.setChecked(false);
			radioPending.setChecked(false);
			radioDelivering.setChecked(false);
			radioReceiving.setChecked(false);
		}
	}

    public void loadFirstPage() {
        isRefresh=true;
        pageNo=1;
        sendRequest(new ShopOrderListRequest(pageNo,orderStatus,"",pageSize));
    }
	
	/**
	 * The order is stored under the full class name, unlike the simple-name key used by
	 * OrderDetail, OrderPay and OrderComment, so CommitRefund must read it with that key.
	 */
	public void openRefund(int type){
		startActivityForResult(new Intent(this, CommitRefund.class).putExtra(Order.class.getName(),currentOrder), 5);
	}
	
	public void initViews(){
		listView = (AutoListView) findViewById(R.id.listView);
		// The adapter sends its action messages to actionHandler, which must already be set when
		// this runs; field initializers run before initView, so it is.
		orderAdapter = new OrderAdapter(this,orders,actionHandler);
		listView.setAdapter(orderAdapter);
        listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        listView.setPageSize(pageSize);

		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);

		radioAll = (RadioButton) findViewById(R.id.radio0);
		radioPending = (RadioButton) findViewById(R.id.radio1);
		radioDelivering = (RadioButton) findViewById(R.id.radio2);
		radioReceiving = (RadioButton) findViewById(R.id.radio3);
		radioFinished = (RadioButton) findViewById(R.id.radio4);

		// Builds the cancel-reason dialog once. Picking a reason marks it, closes the dialog and
		// sends a type 1 cancel request carrying that reason text.
		cancelReasonView = LayoutInflater.from(this).inflate(R.layout.dialog_order_cancle_reason, null);
		TextView title = (TextView) cancelReasonView.findViewById(R.id.textView1);
		title.setText("取消原因");
		reasonList = (ListView) cancelReasonView.findViewById(R.id.types);
		reasonAdapter = new ReasonAdapter(this, reasons);
		reasonList.setAdapter(reasonAdapter);
		cancelDialog = new Dialog(this, R.style.dialog);
		cancelDialog.setContentView(cancelReasonView);
		reasonList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				reasonAdapter.setSelectedPosition(position);
				reasonAdapter.notifyDataSetChanged();
				cancelDialog.dismiss();
				sendRequest(new CancelOrderRequest(currentOrder.getId(), 1, reasons.get(position)),new BaseAppCompatFragmentActivity.RequestCallback(){
					@Override
					public void onSuccess(String res) throws Exception {
						super.onSuccess(res);
						new XmlElementRequest().parse(res);
						onRefresh();
						showToast(R.string.HINT_CANCLED);
					}
				});
			}
		});
		// Dialog whose cancel button only closes it; its confirm button sends a type 3 request and
		// then opens OrderComment.
		tipDialog = new Dialog(this, R.style.dialog);
		tipDialog.setContentView(R.layout.dialog_tip_notitle);
		((TextView)tipDialog.findViewById(R.id.tip_textView1)).setText(getString(R.string.tx_rev_order));
		tipDialog.findViewById(R.id.button_cancle).setOnClickListener(new ReviewDialogListener(104));
		tipDialog.findViewById(R.id.button_sure).setOnClickListener(new ReviewDialogListener(105));

		findViewById(R.id.empty_layout).setVisibility(View.GONE);
		findViewById(R.id.empty_btn_layout).setOnClickListener(this);
		// Loading view starts visible and the list hidden until the first list reply swaps them.
		loadingLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}
	
	/**
	 * msg.what picks the action and msg.obj must be the Order the action applies to; a cast
	 * failure or a null shop would throw before the switch.
	 */
	public Handler actionHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			currentOrder = (Order)msg.obj;
			MyApplication.getInstance().getLogger().log(currentOrder.getId()+"--"+currentOrder.getShop().getName());
			switch (msg.what) {
			case 115:
				// Uses request code 5 like the other child screens, so coming back reloads the
				// list.
				startActivityForResult(new Intent(MyOrder.this, OrderDetail.class).putExtra(Order.class.getSimpleName(),currentOrder),5);
				break;
				
			// Asks for confirmation, then sends a type 2 request with an empty reason.
			case 10:
				new ConfirmDialog(MyOrder.this,R.string.tx_del_order,new ConfirmDialog.ConfirmListener() {
					
					@Override
					public void onConfirm(boolean isSure, Bundle bundle) {
						if(isSure)
							sendRequest(new CancelOrderRequest(currentOrder.getId(),2,""), new BaseAppCompatFragmentActivity.RequestCallback() {
								@Override
								public void onSuccess(String res) throws Exception {
									super.onSuccess(res);
									new XmlElementRequest().parse(res);
									onRefresh();
									showToast(R.string.del_order);
								}
							});
					}
				},true).show();
				break;
			// Lets the user pick a reason and sends a type 1 request with that text; the position
			// indexes the shared reasons list.
			case 9:
				new ReasonDialog(MyOrder.this,reasons, new ReasonDialog.OnReasonSelectListener() {

					@Override
					public void onReasonSelected(int pos) {
						sendRequest(new CancelOrderRequest(currentOrder.getId(),1,reasons.get(pos)), new BaseAppCompatFragmentActivity.RequestCallback() {
							@Override
							public void onSuccess(String res) throws Exception {
								super.onSuccess(res);
								new XmlElementRequest().parse(res);
								showToast(R.string.HINT_CANCLED);
								onRefresh();
							}
						});
					}
				}).show();
				break;
			// Sends a type 1 request with an empty reason and no confirmation step.
			case 20:
				sendRequest(new CancelOrderRequest(currentOrder.getId(),1,""), new BaseAppCompatFragmentActivity.RequestCallback() {
					@Override
					public void onSuccess(String res) throws Exception {
						super.onSuccess(res);
						new XmlElementRequest().parse(res);
						onRefresh();
						showToast(R.string.HINT_CANCLED);
					}
				});
				break;	
			case 11://确认收货
				// After a type 3 request succeeds, clicks the receiving tab the way a user would,
				// instead of calling onRefresh directly.
				new ConfirmDialog(MyOrder.this,R.string.tx_rev_order,new ConfirmDialog.ConfirmListener() {
					
					@Override
					public void onConfirm(boolean isSure, Bundle bundle) {
						if(isSure)
							sendRequest(new CancelOrderRequest(currentOrder.getId(),3,""), new BaseAppCompatFragmentActivity.RequestCallback() {
								@Override
								public void onSuccess(String res) throws Exception {
									super.onSuccess(res);
									new XmlElementRequest().parse(res);
									showToast(R.string.HINT_CONFITM_REV);
									radioReceiving.performClick();
								}
							});
					}
				},true).show();
				break;
			// Goes straight to the refund screen; messages 21 and 30 do the same only after a
			// confirm dialog, each with its own prompt text.
			case 12:
				openRefund(1);
				break;
			case 21:
				new ConfirmDialog(MyOrder.this,R.string.HINT_ORDER_GOOD_RETURN,new ConfirmDialog.ConfirmListener() {
					
					@Override
					public void onConfirm(boolean isSure, Bundle bundle) {
						if(isSure)
							openRefund(2);
					}
				},true).show();
				break;
			case 22:
				// Confirms first, then opens ApplyRefund with the order under its full class name.
				new ConfirmDialog(MyOrder.this,R.string.HINT_ORDER_GOOD_AFTER,new ConfirmDialog.ConfirmListener() {
					
					@Override
					public void onConfirm(boolean isSure, Bundle bundle) {
						if(isSure)
							startActivityForResult(new Intent(MyOrder.this, ApplyRefund.class).putExtra(Order.class.getName(),currentOrder),5);
					}
				},true).show();
				break;
			case 30:
				new ConfirmDialog(MyOrder.this,R.string.HINT_ORDER_GOOD_RETURN1,new ConfirmDialog.ConfirmListener() {
					
					@Override
					public void onConfirm(boolean isSure, Bundle bundle) {
						if(isSure)
							openRefund(2);
					}
				},true).show();
				break;
			case 25:
				// Stock is checked first; the reply goes through checkStockAndPay to OrderPay.
				sendRequest(new ShopOrderGkcRequest(currentOrder.getId()), R.string.wait);
				break;
                case 8:
                    // Opens the in-app browser on a relative page, passing the order id and the
                    // contact region id as query values.
                    startActivityForResult(new Intent(MyOrder.this, IBrowser.class).putExtra("TITLE","线下付款").putExtra("URL", "yh_sp_zh_fwf_zz_1_0.html?id="+currentOrder.getId()+"&country_id="+getContactInfo().getRegion().getId()+"&"),5);
                    break;
			case 13:
				startActivityForResult(new Intent(MyOrder.this, OrderComment.class).putExtra(Order.class.getSimpleName(),currentOrder),5);
				break;
			case 27://打电话
				// Opens the dialer with the order's phone number already filled in but does not
				// place the call, and expects no result back.
				Intent phoneIntent = new  Intent(  
				                "android.intent.action.DIAL",Uri.parse("tel:"+ currentOrder.getPhone()));  
				            startActivity(phoneIntent);  
				break;	
			}
			// Returns true for every code, so any message not listed above only updates
			// currentOrder and writes the log line.
			return true;
		}
	});
	
	/**
	 * Click listener for the tip dialog buttons; the code given to the constructor decides what
	 * the click does: 104 only closes, 105 confirms receipt.
	 */
	public class ReviewDialogListener implements OnClickListener{
		int buttonAction;
		public ReviewDialogListener(int action) {
			buttonAction = action;
		}
		@Override
		public void onClick(View view) {
			switch (buttonAction) {
			case 104:
				tipDialog.dismiss();
				break;
			case 105:
				tipDialog.dismiss();
				sendRequest(new CancelOrderRequest(currentOrder.getId(),3,""), new BaseAppCompatFragmentActivity.RequestCallback() {
				
				@Override
				public void onSuccess(String res) throws Exception {
					super.onSuccess(res);
					new XmlElementRequest().parse(res);
					showToast(R.string.HINT_CONFITM_REV);
					// Comment screen opens only after the confirm request succeeds, so a failed
					// request leaves the user on this list.
					startActivityForResult(new Intent(MyOrder.this, OrderComment.class).putExtra(Order.class.getSimpleName(),currentOrder),5);
				}
			});
				break;
			default:
				break;
			}
		}
	}
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.empty_btn_layout:
			// The empty-state button goes to the main screen and closes this one.
			startActivity(new Intent(this, Main.class));
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions reported by the list are treated as one higher than indexes into orders, so
		// position 1 opens orders.get(0).
		startActivityForResult(new Intent(this, OrderDetail.class).putExtra(Order.class.getSimpleName(),orders.get(position-1)),5);
	}

	
	@Override
	public void onLoad() {
		// Appended paging: the reply handler keeps the existing rows because isRefresh is false.
		isRefresh=false;
        pageNo+=pageSize;
        sendRequest(new ShopOrderListRequest(pageNo,orderStatus,"",pageSize));
	}

	@Override
	public void onRefresh() {
		// Restarts at page 1 with the current tab's status; called after every successful action
		// and on return from child screens.
		isRefresh=true;
        pageNo=1;
        sendRequest(new ShopOrderListRequest(pageNo,orderStatus,"",pageSize),R.string.wait);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on any return with request code 5, whatever the result code, so a backed-out
        // child screen also triggers a reload.
        if(requestCode== 5){
            onRefresh();
        }
    }
}
