/*
 * Hosts the app's five bottom tabs as fragments switched by a RadioGroup, and routes the replies
 * to the requests it sends. onRequestSuccess and onRequestFailed pick the owning fragment by
 * request type. Tab switches create fragments lazily, hide the others, and post delayed messages
 * to mainHandler, which does the reloads. Broadcast receivers and incoming intents carrying push
 * messages or goods ids trigger reloads or open detail screens. A cart count badge is updated from
 * the cart count reply.
 */
package com.selnovia.jiupifapt.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout.LayoutParams;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.XmlElementRequest;
import com.selnovia.jiupifapt.parser.config.AdvListParser;
import com.selnovia.jiupifapt.parser.goods.HomePageParser;
import com.selnovia.jiupifapt.parser.goods.NumberParser;
import com.selnovia.jiupifapt.parser.account.ShopInfoResponse;
import com.selnovia.jiupifapt.api.request.account.AdvListRequest;
import com.selnovia.jiupifapt.api.request.account.RegisterRequest;
import com.selnovia.jiupifapt.api.goods.CartNumRequest;
import com.selnovia.jiupifapt.api.goods.IndexRecommendRequest;
import com.selnovia.jiupifapt.api.goods.IndexRequest;
import com.selnovia.jiupifapt.api.goods.PinpaiListRequest;
import com.selnovia.jiupifapt.request.home.HomeSczxListRequest;
import com.selnovia.jiupifapt.api.request.order.CartDeleteRequest;
import com.selnovia.jiupifapt.api.request.order.CartQueryRequest;
import com.selnovia.jiupifapt.api.request.order.CartUpdateRequest;
import com.selnovia.jiupifapt.api.order.ShopCartSubmitRequest;
import com.selnovia.jiupifapt.request.ShiminInfoRequest;
import com.selnovia.jiupifapt.request.SignDayRequest;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.bean.ComplainInfo;
import com.selnovia.jiupifapt.bean.ContactInfo;
import com.selnovia.jiupifapt.bean.Gift;
import com.selnovia.jiupifapt.bean.MessageBean;
import com.selnovia.jiupifapt.bean.Order;
import com.selnovia.jiupifapt.ui.adapter2.MaterialAdapter;
import com.selnovia.jiupifapt.ui.fragment.CategoryListFragment;
import com.selnovia.jiupifapt.ui.fragment.HomeFragment2;
import com.selnovia.jiupifapt.ui.fragment.MaterialCenterFragment;
import com.selnovia.jiupifapt.ui.fragment.MeFragment;
import com.selnovia.jiupifapt.ui.fragment.OrderListFragment;
import com.selnovia.jiupifapt.ui.home.GiftDetailActivity;
import com.selnovia.jiupifapt.ui.home.GoodsDetail.GoodsDetail;
import com.selnovia.jiupifapt.ui.home.SelCity;
import com.selnovia.jiupifapt.ui.home.message.AYMessage;
import com.selnovia.jiupifapt.ui.me.Identity;
import com.selnovia.jiupifapt.ui.web.ComplainDetail;
import com.selnovia.jiupifapt.ui.web.IBrowser;
import com.selnovia.jiupifapt.ui.web.OrderDetail;
import com.selnovia.jiupifapt.utils.FileOpener;
import com.selnovia.jiupifapt.utils.PriceFormatter;
import com.selnovia.jiupifapt.widget.TipDialog;

import java.io.File;
import java.io.IOException;

import org.cj.MyApplication;
import org.cj.net.request.ApiRequest;
import org.cj.cache.CacheStore;

public class Main extends Base implements OnCheckedChangeListener {
	/**
	 * Created at the end of initView and used only by the image-scan branch of pushReceiver.
	 */
	private FileOpener fileOpener;
	/**
	 * Cart count badge, positioned in initView and updated from each CartNumRequest reply.
	 */
	private TextView numTextView;
	/**
	 * The what codes for mainHandler; each has its own case in the handler's callback.
	 */
	public static final int MSG_HANDLE_INTENT = 170;
	public static final int MSG_REQUEST_DATA = 171;
	public static final int MSG_REFRESH_CART = 187;
	public static final int MSG_REFRESH_ME = 188;
	public static final int MSG_REFRESH_HOME = 204;
	public static final int MSG_REFRESH_CATEGORY = 205;
	Intent lastIntent;
	HomeDateReceiver homeDateReceiver;
	RadioGroup tabGroup;
	FragmentManager fragmentManager;
	HomeFragment2 homeFragment;
	MaterialCenterFragment materialFragment;
	MeFragment meFragment;
	OrderListFragment cartFragment;
	CategoryListFragment categoryFragment;
	/**
	 * Set by onActivityResult when home data may be stale; while true, selecting the home tab
	 * posts MSG_REFRESH_HOME.
	 */
	boolean pendingHomeReload = false;
	/**
	 * Raised by onActivityResult and lowered when MSG_REFRESH_CATEGORY runs or when a city is
	 * chosen while the category tab is showing.
	 */
	boolean categoryNeedsRefresh = true;// 是否需要刷新分类

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.main);
		numTextView = (TextView) findViewById(R.id.num_tv);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// The left margin is four fifths of the screen width, using integer division, minus 30dp.
		// On a 1080 px wide screen: 1080 / 5 = 216, times 4 = 864, minus 90 px at density 3 gives
		// 774.
		params.setMargins((AppConfig.getInstance().getScreenWidth() / 5) * 4 - PriceFormatter.dp2px(this, 30),PriceFormatter.dp2px(this, 3), 0, 0);
		numTextView.setLayoutParams(params);
		// Its replies are routed to homeFragment, which the radio0 check below creates through
		// onCheckedChanged.
		refreshHome();
		fragmentManager = getSupportFragmentManager();
		tabGroup = (RadioGroup) this.findViewById(R.id.radioGroup1);
		tabGroup.setOnCheckedChangeListener(this);
		// Fires onCheckedChanged for radio0, which needs fragmentManager from above and creates
		// and shows the home fragment.
		tabGroup.check(R.id.radio0);
		registerPush();
		// Opens goods detail if the launch intent carries goods_id.
		mainHandler.sendEmptyMessageAtTime(MSG_HANDLE_INTENT, 500);
		// A MessageBean extra in the launch intent is handled by a one-off Handler after a 1000 ms
		// delay and opens the screen for its type.
		if(getIntent().hasExtra(MessageBean.class.getSimpleName())){
			final MessageBean messageBean = (MessageBean) getIntent().getExtras().get(MessageBean.class.getSimpleName());
			if(messageBean!=null){
				new Handler(){
					@Override
					public void handleMessage(android.os.Message msg) {
						super.handleMessage(msg);
						handleMessagePush(messageBean);
					}
				}.sendEmptyMessageDelayed(0, 1000);
			}
		}
		// The reply is stored in the app-wide store under ContactInfo's class name.
		mainHandler.sendEmptyMessageAtTime(MSG_REQUEST_DATA, 1000);
		
		// A global receiver, separate from the local push receiver, and unregistered in onDestroy.
		IntentFilter itFilter = new IntentFilter();  
        itFilter.addAction("refreshHomeDate");
        homeDateReceiver = new HomeDateReceiver();  
        registerReceiver(homeDateReceiver, itFilter);
        
        fileOpener = new FileOpener(this);
	}

	/**
	 * Registers pushReceiver on the local broadcast bus for four actions, then sends the current
	 * JPush registration id to the server at once.
	 */
	public void registerPush() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.selnovia.anygo.push.register");
		intentFilter.addAction("PUSH_UPDATE");
		intentFilter.addAction("com.selnovia.anygo.push.notice");
		intentFilter.addAction("com.selnovia.scanner.img");
		intentFilter.setPriority(900);
		LocalBroadcastManager.getInstance(Main.this).registerReceiver(pushReceiver, intentFilter);
		sendRequest(new RegisterRequest(JPushInterface.getRegistrationID(Main.this)), -1);
	}

	/**
	 * Intents without goods_id are ignored. Runs for the launch intent through MSG_HANDLE_INTENT
	 * and for every intent passed to onNewIntent.
	 */
	public void handleGoodsIntent(Intent intent) {
		if (intent.hasExtra("goods_id")) {
			String goods_id = (String) intent.getExtras().get("goods_id");
			String city_id = (String) intent.getExtras().get("city_id");
			startActivity(new Intent(this, GoodsDetail.class).putExtra("goods_id", goods_id));
		}
	}

	/**
	 * Does the work for the refresh messages posted by tab switches and initView. The cart and me
	 * cases skip fragments that have not been created yet.
	 */
	public Handler mainHandler = new Handler(new Callback() {
		public boolean handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_HANDLE_INTENT:
				handleGoodsIntent(getIntent());
				break;
			case MSG_REFRESH_CATEGORY:
				// Unguarded: MSG_REFRESH_CATEGORY is only sent from the radio2 branch, after
				// categoryFragment has been created.
				categoryNeedsRefresh = false;
				categoryFragment.setCityName(getUserInfo().getCityName());
				break;
			case MSG_REQUEST_DATA:
				sendRequest(new ShiminInfoRequest(), -1);
				break;
			case MSG_REFRESH_ME:
				if (meFragment != null)
					meFragment.refreshUserInfo();
				break;
			case MSG_REFRESH_HOME:
				refreshHome();
				break;
			case MSG_REFRESH_CART:
				if (cartFragment != null)
					cartFragment.refresh();
				break;

			default:
				break;
			}
			return false;
		}
	});
	/**
	 * Each branch hides every created fragment, creates the chosen tab's fragment on first use and
	 * shows it, all in one transaction committed at the end. Follow-up messages are delayed 300
	 * ms: the category, cart and me tabs post one on every visit, home only while
	 * pendingHomeReload is set, and the material tab none.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
		switch (checkedId) {
			case R.id.radio0:
				hideFragments(fragmentTransaction);
				if (homeFragment == null) {
					homeFragment = new HomeFragment2();
					// The back key never pops this stack, because onBackPressed does not call
					// super.
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.add(R.id.content, homeFragment);
				}
				fragmentTransaction.show(homeFragment);
				if (pendingHomeReload)
					mainHandler.sendEmptyMessageDelayed(MSG_REFRESH_HOME, 300);
				break;
			case R.id.radio1:
				hideFragments(fragmentTransaction);
				if (materialFragment == null) {
					materialFragment = new MaterialCenterFragment();
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.add(R.id.content, materialFragment);
				}
				fragmentTransaction.show(materialFragment);
				break;
			case R.id.radio2:
				hideFragments(fragmentTransaction);
				if (categoryFragment == null) {
					categoryFragment = new CategoryListFragment();
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.add(R.id.content, categoryFragment);
				}
				fragmentTransaction.show(categoryFragment);
				mainHandler.sendEmptyMessageDelayed(MSG_REFRESH_CATEGORY, 300);
				break;
			case R.id.radio3:
				hideFragments(fragmentTransaction);
				if (cartFragment == null) {
					cartFragment = new OrderListFragment(false);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.add(R.id.content, cartFragment);
				}
				fragmentTransaction.show(cartFragment);
				mainHandler.sendEmptyMessageDelayed(MSG_REFRESH_CART, 300);
				break;
			case R.id.radio4:
				hideFragments(fragmentTransaction);
				if (meFragment == null) {
					meFragment = new MeFragment();
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.add(R.id.content, meFragment);
				}
				fragmentTransaction.show(meFragment);
				mainHandler.sendEmptyMessageDelayed(MSG_REFRESH_ME, 300);
				break;
		}
		fragmentTransaction.commit();
	}

	/**
	 * A null field means that tab has not been opened yet, so there is nothing to hide.
	 */
	void hideFragments(FragmentTransaction fragmentTransaction) {
		if (homeFragment != null) {
			fragmentTransaction.hide(homeFragment);
		}
		if (materialFragment != null) {
			fragmentTransaction.hide(materialFragment);
		}
		if (categoryFragment != null) {
			fragmentTransaction.hide(categoryFragment);
		}
		if (cartFragment != null) {
			fragmentTransaction.hide(cartFragment);
		}
		if (meFragment != null) {
			fragmentTransaction.hide(meFragment);
		}
	}

	@Override
	public void onRequestSuccess(ApiRequest request, String content) throws Exception {
		// Dispatches on the request type. Cart query, update and delete replies go to cartFragment
		// without a null check.
		super.onRequestSuccess(request, content);
		if (request instanceof IndexRequest) {
			HomePageParser p = new HomePageParser();
			// The parser is used here only for the special gift; the raw content also goes to
			// homeFragment.
			p.parse(content);
			// Every index reply also starts loading page 1 of the home list.
			homeFragment.requestPage(1);
			homeFragment.handleResponse(request, content);
			// Kept for the confirm action of showGiftPopup. A reply without a special gift leaves
			// the previous one in place.
			if (p.getSpecialGift() != null) {
				giftInfo = p.getSpecialGift();
			}

		} else if (request instanceof IndexRecommendRequest) {
			homeFragment.handleResponse(request, content);
		} else if (request instanceof AdvListRequest) {
			AdvListParser p = new AdvListParser();
			p.parse(content);
			homeFragment.setBanners(p.getAdvs());
		} else if (request instanceof CartQueryRequest) {
			cartFragment.handleResponse(request, content);
		} else if (request instanceof CartUpdateRequest) {
			cartFragment.handleResponse(request, content);
		} else if (request instanceof CartDeleteRequest) {
			cartFragment.handleResponse(request, content);
			// Deleting changes the cart size, so the badge count is fetched again. A cart submit
			// below does the same.
			sendRequest(new CartNumRequest(), -1);
		} else if (request instanceof PinpaiListRequest) {
		} else if (request instanceof SignDayRequest) {
			new XmlElementRequest().parse(content);
			showToast(true, "签到成功!");
		} else if (request instanceof ShopCartSubmitRequest) {
			new XmlElementRequest().parse(content);
			showToast(true, R.string.HINT_ADD_TROLLEY);
			sendRequest(new CartNumRequest(), -1);
		} else if (request instanceof ShiminInfoRequest) {
			ShopInfoResponse r = new ShopInfoResponse();
			r.parse(content);
			com.selnovia.jiupifapt.MyApplication.getInstance().put(ContactInfo.class.getName(), r.getShop());
		} else if (request instanceof RegisterRequest) {
			new XmlElementRequest().parse(content);
		} else if (request instanceof CartNumRequest) {
			NumberParser numberParser = new NumberParser();
			numberParser.parse(content);
			// The count arrives as text: "0" hides the badge, and any other value, such as "12",
			// is shown as it is.
			if(numberParser.getNumber().equals("0")){
				numTextView.setVisibility(View.GONE);
			}else{
				numTextView.setVisibility(View.VISIBLE);
				numTextView.setText(numberParser.getNumber());
			}
		} else if (request instanceof HomeSczxListRequest) {
			materialFragment.onResponse(request, content);
		}
	}

	@Override
	public void onRequestFailed(ApiRequest request, Throwable throwable) {
		super.onRequestFailed(request, throwable);
		// Only these request types pass failures on; the others end at
		// super.onRequestFailed.
		if (request instanceof IndexRequest || request instanceof IndexRecommendRequest) {
			if (homeFragment != null)
				homeFragment.handleError(request, throwable);
		} else if (request instanceof CartQueryRequest) {
			if (cartFragment != null) {
				cartFragment.handleError(request, throwable);
			}
		} else if (request instanceof HomeSczxListRequest) {
			materialFragment.onFailure(request, throwable);
		}
	}
	
	/**
	 * Reloads adverts and index data whenever refreshHomeDate arrives, whichever tab is visible.
	 */
	class HomeDateReceiver extends BroadcastReceiver {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            if (intent != null && "refreshHomeDate".equals(intent.getAction())) {  
            	refreshHome();
            }  
        }  
    } 

	/**
	 * On the register action, a logged-in user's device id is sent again. A stored PUSH_CID is
	 * preferred over the JPush id, and nothing is sent if both are empty. A logged-out user only
	 * gets a log entry.
	 */
	BroadcastReceiver pushReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.selnovia.anygo.push.register")) {
				if (isLoggedIn()) {
					com.selnovia.jiupifapt.MyApplication.getInstance().getLogger().debug("Const.Key.PUSH_CID " + (String) MyApplication.getInstance().get("PUSH_CID", ""));
					if (!TextUtils.isEmpty((String) MyApplication.getInstance().get("PUSH_CID", ""))) {
						sendRequest(new RegisterRequest((String) MyApplication.getInstance().get("PUSH_CID", "")), -1);
					} else if (!TextUtils.isEmpty(JPushInterface.getRegistrationID(Main.this))) {
						sendRequest(new RegisterRequest(JPushInterface.getRegistrationID(Main.this)), -1);
					}
				} else {
					com.selnovia.jiupifapt.MyApplication.getInstance().getLogger().info("AndroidRegisterReq -- Login");
				}
			}
			if (action.equals("PUSH_UPDATE")) {
			}
			if (action.equals("com.selnovia.anygo.push.notice")) {
			}
			if(action.equals("com.selnovia.scanner.img")){
				fileOpener.open(new File(MaterialAdapter.downloadDir),"image/*");
			}
		}
	};

	/**
	 * The local push receiver is removed before super.onDestroy and the global home receiver after
	 * it.
	 */
	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
		super.onDestroy();
		unregisterReceiver(homeDateReceiver);
	};

	/**
	 * Lets showGiftPopup show its dialog at most once per activity instance.
	 */
	boolean giftTipPending = true;
	Gift giftInfo = new Gift();

	/**
	 * Only the first call can show the tip, and only when the gift has an id; a first call with an
	 * empty id still uses up that one chance. The id replaces any cached GIFTSTIP value, and a
	 * failed cache write is printed but does not stop the dialog.
	 */
	public void showGiftPopup(Gift gift) {
		if (giftTipPending) {
			giftTipPending = false;
			if (!TextUtils.isEmpty(gift.getId())) {
				CacheStore.getInstance().remove("GIFTSTIP");
				try {
					CacheStore.getInstance().put("GIFTSTIP", gift.getId());
				} catch (IOException e) {
					e.printStackTrace();
				}
				new TipDialog(this, gift.getMessage(), new TipDialog.OnResultListener() {

					@Override
					public void onResult(boolean status, Bundle bundle) {
						if (status) {
							// The dialog text comes from the gift argument, but this opens
							// giftInfo, which was set from the last index reply.
							startActivity(new Intent(Main.this, GiftDetailActivity.class).putExtra("libao_id", giftInfo.getId()).putExtra("name",giftInfo.getName()));
						}
					}
				}).show();
			}
		}
	}

	/**
	 * tabGroup is null until initView has run; checking radio0 runs onCheckedChanged.
	 */
	public void selectHomeTab() {
		if (tabGroup != null) {
			tabGroup.check(R.id.radio0);
		}
	}

	public void refreshCategories() {
		if (categoryFragment != null) {
			categoryFragment.loadCategories();
		}
	}

	public void requestAdverts() {
		sendRequest(new AdvListRequest(getUserInfo().getCityId()), -1);
	}

	/**
	 * Sends the advert request for the user's city and the index request for the session; both
	 * replies go to homeFragment. Only the index request passes the wait string.
	 */
	public void refreshHome() {
		requestAdverts();
		sendRequest(new IndexRequest(getUserInfo().getSessionId()), R.string.wait);
	}

	/**
	 * Page numbers are sent as strings; for example, page 2 with size 10 becomes "2" and "10". The
	 * reply goes to homeFragment.handleResponse.
	 */
	public void requestPage(int pageNo, int pageSize) {
		sendRequest(new IndexRecommendRequest(getCity().getId(), String.valueOf(pageNo), String.valueOf(pageSize)));
	}

	public void requestBrands() {
		sendRequest(new PinpaiListRequest(getCity().getId()));
	}

	/**
	 * Request code 20 is the value onActivityResult treats as a finished city choice.
	 */
	public void openCitySelect() {
		startActivityForResult(new Intent(Main.this, SelCity.class), 20);
	}

	/**
	 * Each new intent first returns to the home tab, then handles a push message, a login flag
	 * (refreshing the me tab after 300 ms) and a goods id, in that order. One intent can trigger
	 * several of these.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		lastIntent = intent;
		selectHomeTab();
		if (intent.hasExtra(MessageBean.class.getSimpleName())) {
			MessageBean messageBean = (MessageBean) intent.getExtras().get(MessageBean.class.getSimpleName());
			handleMessagePush(messageBean);
		}
		if (intent.hasExtra(Login.class.getName())) {
			new Handler() {
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					if (meFragment != null) {
						meFragment.refreshUserInfo();
					}
				}
			}.sendEmptyMessageDelayed(0, 300);

		}
		handleGoodsIntent(intent);
	}

	/**
	 * Type 1 opens the message list, 2 a web detail page, 3 order detail, 4 complaint detail, 5
	 * identity and 7 goods detail. Other types and a null message open nothing. For example, type
	 * 7 with id "88" opens GoodsDetail with goods_id "88".
	 */
	public void handleMessagePush(MessageBean messageBean) {
		Order order = new Order();
		if (messageBean != null) {
			switch (messageBean.getType()) {
			case 1:// 系统消息
				startActivity(new Intent(this, AYMessage.class));
				break;
			case 2:
				// The URL is relative and ends in '&'; for id 5 it reads
				// yh_msg_open_content_1_0.html?msg_id=5&.
				startActivity(new Intent(this, IBrowser.class).putExtra("TITLE", getResources().getString(R.string.msg_detail)).putExtra("URL", "yh_msg_open_content_1_0.html?msg_id=" + messageBean.getId() + "&"));
				break;
			case 3:// 跳转订单
				com.selnovia.jiupifapt.MyApplication.getInstance().getLogger().info("msg -- " + messageBean);
				// Only the id and status are filled in before the Order is passed to the detail
				// screen.
				order.setId(messageBean.getId());
				order.setStatus(messageBean.getStatus());
				startActivity(new Intent(this, OrderDetail.class).putExtra(Order.class.getSimpleName(), order));
				break;
			case 4:// 跳转投诉详情
				ComplainInfo complainInfo = new ComplainInfo();
				complainInfo.setId(messageBean.getId());
				complainInfo.setStatus(String.valueOf(messageBean.getStatus()));
				startActivity(new Intent(this, ComplainDetail.class).putExtra(ComplainInfo.class.getName(), complainInfo));
				break;
			case 5:// 跳转身份认证
				startActivity(new Intent(this, Identity.class));
				break;
			case 7:// 跳转产品详情
				startActivity(new Intent(this, GoodsDetail.class).putExtra("goods_id", messageBean.getId()));
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Exiting needs two presses within 2000 ms. lastBackPressTime starts at 0, so the first press
	 * always shows the hint. A second press 1500 ms later exits; one 2500 ms later shows the hint
	 * again and restarts the window.
	 */
	@Override
	public void onBackPressed() {
		if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
			showToast(R.string.CLICK_AGAIN_EXIT);
			lastBackPressTime = System.currentTimeMillis();
		} else {
			finish();
			MyApplication.getInstance().exitApp();
		}
	}

	/**
	 * Each time the activity returns to the foreground, tabs already created are refreshed and the
	 * badge count is fetched again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(cartFragment!=null)
			cartFragment.refresh();
		if (meFragment != null)
			meFragment.refreshUserInfo();
		sendRequest(new CartNumRequest(),-1);
	}

	long lastBackPressTime;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning activity marks home and categories stale. For city selection (20), the visible
		// tab reloads now and its flag is cleared.
		categoryNeedsRefresh = true;
		pendingHomeReload = true;
		// Example: a city chosen while the category tab is showing leaves pendingHomeReload true,
		// so the next switch to home posts MSG_REFRESH_HOME.
		if (requestCode == 20) {
			switch (tabGroup.getCheckedRadioButtonId()) {
			case R.id.radio0:
				pendingHomeReload = false;
				if (homeFragment != null) {
					refreshHome();
					homeFragment.setCity(getUserInfo().getCityName());
				}
				break;
			case R.id.radio2:
				categoryNeedsRefresh = false;
				if (categoryFragment != null) {
					categoryFragment.setCityName(getUserInfo().getCityName());
				}
				break;
			default:
				break;
			}
		}

	}
}
