/*
 * Lets the user pay for one order by Alipay, WeChat Pay or account balance, then reports the
 * outcome to the server or opens the order detail screen. initView reads the Order from the
 * intent, derives the subject and the fee in cents, and registers a receiver for WeChat results.
 * onResume fetches the balance, and onClick dispatches on payMethod to the Alipay worker thread,
 * the WeChat PrepayTask or the six-digit password dialog. Every path ends in finishPayment, which
 * either sends ShopOrderBuyNoticeRequest or, after two seconds, starts OrderDetail; a result of 5
 * from it is passed back and closes this screen. payMethod, payPassword and payStatus are shared
 * fields read by the notice request, so they must be set before finishPayment runs.
 */
package com.selnovia.jiupifapt.ui.me.order;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Order;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.config.Urls;
import com.selnovia.jiupifapt.api.order.ShopOrderBuyNoticeRequest;
import com.selnovia.jiupifapt.net.request.BalanceRequest;
import com.selnovia.jiupifapt.order.OrderStatusParser;
import com.selnovia.jiupifapt.net.response.wallet.PayPwdQueryResponse;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.util.HttpUtil;
import com.selnovia.jiupifapt.ui.util.Md5Util;
import com.selnovia.jiupifapt.ui.util.PayAccount;
import com.selnovia.jiupifapt.ui.util.PayConfig;
import com.selnovia.jiupifapt.ui.wechat.WeChatConfig;
import com.selnovia.jiupifapt.ui.util.PayResult;
import com.selnovia.jiupifapt.ui.util.RsaUtil;
import com.selnovia.jiupifapt.ui.me.wallet.PayKey;
import com.selnovia.jiupifapt.ui.me.VertifyTel;
import com.selnovia.jiupifapt.ui.web.OrderDetail;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.cj.net.request.ApiRequest;
import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlPullParser;

/**
 * @category 订单支付界面
 */
public class OrderPay extends Base implements View.OnClickListener
{
	/**
	 * Selected channel: 1 is Alipay, 2 is WeChat, 3 is balance. It starts at 3, but every balance
	 * reply switches it to 1. It is also sent with the notice request, so it must match the
	 * channel actually used.
	 */
	int payMethod = 3;

	TextView orderNumView;
	TextView totalPriceView;

	private String pendingText = "";
	// 商户订单号，规则自定
	private String outTradeNo = "";

	// Created in initView: the SDK reads the application context, which a field initializer does not have yet.
	IWXAPI wxApi;
	/**
	 * Reused for every WeChat payment; sendWechatPay overwrites each field it sends before calling
	 * the SDK.
	 */
	PayReq payReq;
	/**
	 * Holds the last prepay reply that had a prepay_id. sendWechatPay builds packageValue from it,
	 * so onPrepayResult must assign it first.
	 */
	Map<String, String> prepayResult = new HashMap<String, String>();
	Order order = new Order();

	String note = "";
	/**
	 * Order total in cents, computed once in initView: "12.50" times 100 gives 1250, formatted
	 * through Urls.INTEGER_FORMAT.
	 */
	String totalFee = "";

	/**
	 * Collects the WeChat signing string, prepay_id and sign for every payment made while this
	 * activity lives.
	 */
	StringBuffer signLog;
	/**
	 * Handles the WeChat result broadcast registered in initView by reading the int extra "data":
	 * 22 is success, 2 is cancel and 3 is failure. Any other value is ignored.
	 */
	BroadcastReceiver payResultReceiver = new BroadcastReceiver()
	{

		public void onReceive(Context context, Intent intent)
		{
			if (intent.getExtras().getInt("data") == 22)
			{
				showToast("微信支付成功");
				// Status 1 makes finishPayment send the notice request to the server.
				finishPayment(STATUS_SUCCESS);
				
			} else if (intent.getExtras().getInt("data") == 2)
			{
				showToast("取消支付");
				// Status 2, like 3, skips the notice request and opens the order detail screen
				// after a delay.
				finishPayment(STATUS_CANCELLED);
			} else if (intent.getExtras().getInt("data") == 3)
			{
				showToast("微信支付失败");
				finishPayment(3);
			}
		}

	};

	/**
	 * Runs before any click can arrive. It prepares the WeChat API, the order, the labels, the
	 * fee, the result receiver and the password dialog that the handlers below rely on.
	 */
	@Override
	@SuppressLint("ResourceAsColor")
	public void initView(Bundle savedInstanceState)
	{
		super.initView(savedInstanceState);
		initNavigation();
		setTitle(R.string.pay_online);
		// The API is created and registered with the same app id that sendWechatPay later puts
		// into PayReq; the registration result is only logged.
		wxApi = WXAPIFactory.createWXAPI(this, WeChatConfig.getAppId());
		boolean isRig = wxApi.registerApp(WeChatConfig.getAppId());
		MyApplication.getInstance().getLogger().info("isRig =" + isRig);
		payReq = new PayReq();
		signLog = new StringBuffer();

		// The Order extra is stored under the class's simple name and must be present, because the
		// lines that follow dereference it straight away.
		order = (Order) getIntent().getExtras().get(Order.class.getSimpleName());
		// Names longer than 10 characters are cut to their first 10; a 14-character name keeps
		// only 10. The subject serves as Alipay subject and body and as the WeChat body.
		if (order.getFirstGoods().getName().length() > 10)
		{
			subject = order.getFirstGoods().getName().substring(0, 10);
		} else
		{
			subject = order.getFirstGoods().getName();
		}

		orderNumView = (TextView) findViewById(R.id.textView1);
		totalPriceView = (TextView) findViewById(R.id.textView2);

		orderNumView.setText(getString(R.string.tx_order_num, order.getOrderNum()));

		// A negative total is shown as 0.0, but totalFee below is still computed from the raw
		// price.
		if(Float.parseFloat(order.getTotalPrice()) < 0){
			totalPriceView.setText(Html.fromHtml(getString(R.string.tx_total_price_pay, 0.0)));
		}
		else{
			totalPriceView.setText(Html.fromHtml(getString(R.string.tx_total_price_pay, order.getTotalPrice())));
		}

		((CheckBox) findViewById(R.id.checkBox1)).setChecked(false);
		((CheckBox) findViewById(R.id.checkBox2)).setChecked(false);

		// Float arithmetic can land just off a whole number of cents, so INTEGER_FORMAT's rounding
		// decides the final digit.
		totalFee = String.valueOf(Urls.INTEGER_FORMAT.format((Float.parseFloat(order.getTotalPrice()) * 100)));
		// The receiver stays registered until onDestroy unregisters it.
		IntentFilter filter = new IntentFilter("com.zdtx.action");
		registerReceiver(payResultReceiver, filter);

		findViewById(R.id.layout_1).setOnClickListener(this);
		findViewById(R.id.layout_2).setOnClickListener(this);
		findViewById(R.id.layout_0).setOnClickListener(this);
		findViewById(R.id.button_1).setOnClickListener(this);

		// Must run before any balance payment, because onClick calls passwordDialog.show().
		initPasswordDialog();
	}

	@Override
	public int getContentLayoutId()
	{
		return R.layout.activity_order_pay;
	}

	/**
	 * The three layout rows set payMethod and keep exactly one checkbox ticked; button_1 starts
	 * payment with whichever channel is selected.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{

		case R.id.layout_2:
			payMethod = 2;
			((CheckBox) findViewById(R.id.checkBox1)).setChecked(false);
			((CheckBox) findViewById(R.id.checkBox2)).setChecked(true);
			((CheckBox) findViewById(R.id.checkBox0)).setChecked(false);

			break;
		case R.id.layout_1:
			payMethod = 1;
			((CheckBox) findViewById(R.id.checkBox1)).setChecked(true);
			((CheckBox) findViewById(R.id.checkBox2)).setChecked(false);
			((CheckBox) findViewById(R.id.checkBox0)).setChecked(false);

			break;
		case R.id.layout_0:
			payMethod = 3;
			((CheckBox) findViewById(R.id.checkBox1)).setChecked(false);
			((CheckBox) findViewById(R.id.checkBox2)).setChecked(false);
			((CheckBox) findViewById(R.id.checkBox0)).setChecked(true);

			break;
		case R.id.button_1:
			// A total of zero or less makes no external charge: payMethod is forced to 1 and
			// finishPayment(1) sends the notice straight away.
			if (Float.parseFloat(order.getTotalPrice()) > 0)
			{
				if (payMethod == 1)
				{
					// The button is disabled so it can't be pressed twice. finishPayment, the
					// dialog's dismiss listener and onResume enable it again.
					startAlipayPay();
					findViewById(R.id.button_1).setEnabled(false);
				}else if (payMethod == 2)
				{
					findViewById(R.id.button_1).setEnabled(false);

					// 是否被支持
					boolean isSupport = wxApi.getWXAppSupportAPI() >= 570425345;

					// WeChat must be installed and report a supported API level. If either check
					// fails, only a toast appears and the button stays disabled until onResume.
					if (!isAppInstalled("com.tencent.mm"))
						showToast(R.string.share_no_wx_component_);
					else if (!isSupport)
						showToast(R.string.share_no_wx_sdkint_);
					else
					{
						// PrepayTask does the network call off the main thread. WeChat's answer
						// comes back later through payResultReceiver.
						new PrepayTask().execute();
						onPayStart();
					}
				} else if (payMethod == 3 && balance != null) {
					// Both strings are compared as floats, so a balance equal to the total is
					// enough. Entering six digits in the dialog completes the payment.
					if (Float.parseFloat(balance) >= Float.parseFloat(order.getTotalPrice())) {
						passwordDialog.show();
					}
					else {
						findViewById(R.id.button_1).setEnabled(true);
						showToast("余额不足，请选择其它支付方式支付");
					}
				}
			} else
			{
				payMethod = 1;
				finishPayment(1);
			}
			break;
		}

	}

	/**
	 * Status of the latest finishPayment call, read when the notice reply arrives.
	 */
	int payStatus;

	@Override
	public void onRequestSuccess(ApiRequest request, String resultText) throws Exception
	{
		super.onRequestSuccess(request, resultText);
		if (request instanceof ShopOrderBuyNoticeRequest)
		{
			// Dismissing the dialog also fires its dismiss listener, which clears the PIN and
			// enables the pay button.
			new OrderStatusParser().parse(resultText);
			passwordDialog.dismiss();
			// Only payStatus 1 continues, through finishPayment(2), to the delayed order-detail
			// screen. Other statuses stay on this screen.
			switch (payStatus)
			{
			case 1:// 支付成功
				finishPayment(2);
				break;
			default:
				break;
			}
		}
		else if (request instanceof BalanceRequest) {
			// The balance reply arrives on every onResume. In both branches below, Alipay is
			// preselected and payMethod reset to 1.
			PayPwdQueryResponse resp = new PayPwdQueryResponse();
			resp.parse(resultText);
			balance = resp.getBalance();

			// Example: balance "80" against total "50" keeps the balance row usable and shows the
			// amount. Balance "50" against "80" hides checkbox0, disables layout_0 and shows the
			// shortfall text.
			if (Float.parseFloat(balance) >= Float.parseFloat(order.getTotalPrice())) {
				this.payMethod = 1;
				((CheckBox) findViewById(R.id.checkBox0)).setChecked(false);
				((CheckBox) findViewById(R.id.checkBox1)).setChecked(true);
				((CheckBox) findViewById(R.id.checkBox2)).setChecked(false);
				((TextView) findViewById(R.id.textView3)).setText(Html.fromHtml(getString(R.string.bt_my_balance, resp.getBalance())));
			}
			else {
				this.payMethod = 1;
				((TextView) findViewById(R.id.textView4)).setTextColor(getResources().getColor(R.color.black_lght));
				((CheckBox) findViewById(R.id.checkBox1)).setChecked(true);
				((CheckBox) findViewById(R.id.checkBox2)).setChecked(false);
				findViewById(R.id.checkBox0).setVisibility(View.GONE);
				findViewById(R.id.layout_0).setEnabled(false);
				((TextView) findViewById(R.id.textView3)).setText(getResources().getString(R.string.tx_balance_not_enough, resp.getBalance()));
			}
		}
	}

	/**
	 * A failed notice request clears the entered digits and boxes so the PIN can be typed again.
	 * The dialog itself stays open.
	 */
	@Override
	public void onRequestFailed(ApiRequest request, Throwable ex)
	{
		super.onRequestFailed(request, ex);
		if (request instanceof ShopOrderBuyNoticeRequest) {
			pinDigits.clear();
			refreshPinBoxes();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Pairs with the registerReceiver call in initView.
		unregisterReceiver(payResultReceiver);
		super.onDestroy();
	}

	/**
	 * Runs again on every return to this screen, including after the Alipay or WeChat app and
	 * VertifyTel. It enables the button and refetches the balance, whose reply resets payMethod to
	 * 1.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		findViewById(R.id.button_1).setEnabled(true);
		sendRequest(new BalanceRequest(), -1);

	}

	private static final int STATUS_SUCCESS = 1;
	private static final int STATUS_CANCELLED = 2;
	/**
	 * Every channel ends here. It always sets result 5 and enables the button. Status 1 reports
	 * the payment with payMethod and payPassword, which is empty unless a balance PIN was entered.
	 * Any other status shows a wait message and opens OrderDetail 2000 ms later with request code
	 * 5.
	 */
	public void finishPayment(int status)  //status=3 支付异常
	{
		setResult(5);
		findViewById(R.id.button_1).setEnabled(true);
		payStatus = status;
		if (status == STATUS_SUCCESS)
			sendRequest(new ShopOrderBuyNoticeRequest(status, order.getId(), order.getTotalPrice(), payMethod, order.getId(), payPassword), -1);
		else
		{
			showLoadingMessage(R.string.HINT_PAY_RESULT_WAIT);
			// The Handler is built on the main thread, so the delayed message runs there and may
			// start an activity.
			new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					super.handleMessage(msg);
					dismissLoading();
					startActivityForResult(new Intent(OrderPay.this, OrderDetail.class).putExtra(Order.class
							.getSimpleName(), order).putExtra("from", OrderPay.class.getName()), 5);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}
	}

	String subject="";

	/**
	 * Builds the quoted key=value order string, signs it with RSA, URL-encodes only the signature
	 * and appends sign and sign_type. PayTask.pay blocks, so it runs on a new thread and posts its
	 * result to payHandler as what=1.
	 */
	public void startAlipayPay()
	{
		String orderInfo = buildAlipayOrderInfo(subject, subject, order.getTotalPrice());

		String sign = signWithRsa(orderInfo);
		// If encoding fails, the error is only printed and the raw signature is used.
		try {
			/**
			 * 仅需对sign 做URL编码
			 */
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		/**
		 * 完整的符合支付宝参数规范的订单信息
		 */
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getAlipaySignType();

		// payInfo has the form orderInfo&sign="…"&sign_type="RSA", the same quoted-value style
		// that buildAlipayOrderInfo uses.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(OrderPay.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				payHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Asks PayTask on a worker thread whether an account exists and posts the boolean to
	 * payHandler as what=2.
	 */
	public void check(View v)
	{
		Runnable checkRunnable = new Runnable()
		{

			@Override
			public void run()
			{
				// 构造PayTask 对象
				PayTask payTask = new PayTask(OrderPay.this);
				// 调用查询接口，获取查询结果
				boolean isExist = payTask.checkAccountIfExist();

				Message msg = new Message();
				msg.what = 2;
				msg.obj = isExist;
				payHandler.sendMessage(msg);
			}
		};

		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();

	}

	/**
	 * Created in a field initializer on the main thread, so results from the worker threads are
	 * handled there.
	 */
	private Handler payHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
			{
				PayResult payResult = new PayResult((String) msg.obj);
				// "9000" counts as success and reports the payment. "8000" only shows a toast and
				// leaves the screen waiting. Any other status shows "支付失败" and goes to
				// finishPayment(2).
				String resultInfo = payResult.resultStatus;
				// 状态码9000表示支付成功
				if (TextUtils.equals(resultInfo, "9000"))
				{
					finishPayment(1);
				} else if (TextUtils.equals(resultInfo, "8000"))
				{
					Toast.makeText(OrderPay.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else
				{
					Toast.makeText(OrderPay.this, "支付失败", Toast.LENGTH_SHORT).show();
					finishPayment(2);
				}
				break;
			}
			case 2:
			{
				Toast.makeText(OrderPay.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Shows the version string reported by the Alipay SDK.
	 */
	public void showAlipayInfo()
	{
		String version = new PayTask(this).getVersion();
		Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Joins key="value" pairs with &, in a fixed order. out_trade_no is taken from the Order, not
	 * from the value generateTradeNo stores in outTradeNo.
	 */
	public String buildAlipayOrderInfo(String subject, String body, String price)
	{
		String orderInfo = "partner=" + "\"" + PayAccount.getPartner() + "\"";
		orderInfo += "&seller_id=" + "\"" + PayAccount.getSellerId() + "\"";
		outTradeNo = generateTradeNo();
		orderInfo += "&out_trade_no=" + "\"" + order.getOutTradeNo() + "\"";
		orderInfo += "&subject=" + "\"" + subject + "\"";
		orderInfo += "&body=" + "\"" + body + "\"";
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		orderInfo += "&notify_url=" + "\"" + Urls.ZFB_BUY_URL + "\"";
		org.cj.MyApplication.getInstance().getLogger().info("支付宝回调地址 == " + Urls.ZFB_BUY_URL);
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		orderInfo += "&it_b_pay=\"30m\"";
		orderInfo += "&return_url=\"m.alipay.com\"";
		MyApplication.getInstance().getLogger().debug(orderInfo);
		return orderInfo;
	}

	/**
	 * Takes ten MMddHHmmss digits followed by the text of a random int, then keeps the first 15
	 * characters, which leaves five characters of the random part.
	 */
	public String generateTradeNo()
	{
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * Signs with the RSA key supplied by PayAccount.
	 */
	public String signWithRsa(String content)
	{
		return RsaUtil.sign(content, PayAccount.getRsaKey());
	}

	public String getAlipaySignType()
	{
		return "sign_type=\"RSA\"";
	}

	/**
	 * Builds name=value& for each pair in list order, then adds key= and the API key, takes the
	 * MD5 and upper-cases it. Example: appid=A&body=B&…&key=K. The hash depends on order, so
	 * callers add parameters alphabetically.
	 */
	private String buildMd5Sign(List<NameValuePair> params)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++)
		{
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(PayConfig.getApiKey());
		String packageSign = Md5Util.md5(sb.toString().getBytes()).toUpperCase();
		MyApplication.getInstance().getLogger().debug("packageSign----" + packageSign);
		return packageSign;
	}

	/**
	 * Same string as buildMd5Sign, but the hash is not upper-cased and the signed string is
	 * appended to signLog. sendWechatPay uses it for the request sent to the WeChat app.
	 */
	private String buildSignWithLog(List<NameValuePair> params)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++)
		{
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(PayConfig.getApiKey());

		this.signLog.append("sign str\n" + sb.toString() + "\n\n");
		String packageSign = Md5Util.md5(sb.toString().getBytes());
		Log.e("orion", "----" + packageSign);
		return packageSign;
	}

	/**
	 * Wraps each pair as <name>value</name> inside a single <xml> root, in list order, so sign
	 * ends up last.
	 */
	private String toXmlBody(List<NameValuePair> params)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("<xml>");
		for (int i = 0; i < params.size(); i++)
		{
			sb.append("<" + params.get(i).getName() + ">");
			sb.append(params.get(i).getValue());
			sb.append("</" + params.get(i).getName() + ">");
		}
		sb.append("</xml>");

		Log.e("orion", "----" + sb.toString());
		return sb.toString();
	}

	/**
	 * Returns a flat map from each element name under the root to its text. Any parse exception is
	 * logged and yields null, which onPrepayResult treats as failure.
	 */
	public Map<String, String> parseXmlToMap(String xml)
	{
		try
		{
			Map<String, String> map = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));

			int event = parser.getEventType(); // 循环读取事件
			while (event != XmlPullParser.END_DOCUMENT)
			{
				String name = parser.getName(); // 获取解析器当前指向的元素的名称
				switch (event)
				{
				case XmlPullParser.START_TAG:
					if (!"xml".equals(name))
					{
						// nextText moves the parser to the matching END_TAG, and the next() call
						// below then steps past it.
						map.put(name, parser.nextText()); // 把解析出来的值添加入map中
					}
					break;

				default:
					break;
				}
				event = parser.next();// 获取下一个解析事件
			}
			return map;
		} catch (Exception e)
		{
			Log.e("orion", "----" + e.toString());
		}
		return null;
	}

	/**
	 * MD5 hex of a random int from 0 to 9999; one is drawn for the prepay request and another for
	 * PayReq.
	 */
	private String generateNonce()
	{
		String nonceStr = Md5Util.md5(String.valueOf(new Random().nextInt(10000)).getBytes());
		return nonceStr;
	}

	/**
	 * Seconds since the epoch, as PayReq.timeStamp carries them.
	 */
	private long getTimeStamp()
	{
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * Uses the same MD5-of-random scheme as generateNonce.
	 */
	private String generateWxOutTradeNo()
	{
		String out_trade_no = Md5Util.md5(String.valueOf(new Random().nextInt(10000)).getBytes());
		return out_trade_no;
	}

	/**
	 * Builds the signed prepay XML. Parameters are added in alphabetical key order so the MD5
	 * string matches that order. Any exception is logged and gives null.
	 */
	private String buildPrepayRequest()
	{
		StringBuffer sb = new StringBuffer();
		try
		{
			String nonceStr = generateNonce();
			sb.append("</xml>");
			List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
			packageParams.add(new BasicNameValuePair("appid", WeChatConfig.getAppId()));
			packageParams.add(new BasicNameValuePair("body", subject));
			packageParams.add(new BasicNameValuePair("mch_id", PayConfig.getMchId()));
			packageParams.add(new BasicNameValuePair("nonce_str", nonceStr));
			packageParams.add(new BasicNameValuePair("notify_url", Urls.WEIXIN_BUY_URL));
			org.cj.MyApplication.getInstance().getLogger().info("微信回调地址 == " + Urls.WEIXIN_BUY_URL);
			outTradeNo = generateWxOutTradeNo();
			// out_trade_no comes from the Order, not from the outTradeNo generated just above.
			packageParams.add(new BasicNameValuePair("out_trade_no", order.getOutTradeNo()));
			packageParams.add(new BasicNameValuePair("spbill_create_ip", "127.0.0.1"));
			packageParams.add(new BasicNameValuePair("total_fee", totalFee));
			packageParams.add(new BasicNameValuePair("trade_type", "APP"));
			String sign = buildMd5Sign(packageParams);
			// sign is added only after hashing, so it is not part of its own signed string.
			packageParams.add(new BasicNameValuePair("sign", sign));
			String xmlBody = toXmlBody(packageParams);
			// Re-reads the default-charset bytes as ISO8859-1, one char per byte; a three-byte
			// UTF-8 character in the subject becomes three chars.
			xmlBody = new String(xmlBody.toString().getBytes(), "ISO8859-1");
			return xmlBody;
		} catch (Exception e)
		{
			MyApplication.getInstance().getLogger().debug("OrderPay----genProductArgs fail, ex = " + e.getMessage());
		}
		return null;
	}

	// 预结算Task
	private class PrepayTask extends AsyncTask<Void, Void, Map<String, String>>
	{
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute()
		{
		}

		/**
		 * Runs on a worker thread. onPostExecute then handles the map on the main thread.
		 */
		@Override
		protected Map<String, String> doInBackground(Void... params)
		{
			return requestPrepay(params);
		}

		@Override
		protected void onPostExecute(Map<String, String> result)
		{
			onPrepayResult(result);
		}

		protected void onPrepayResult(Map<String, String> result)
		{
			if(progressDialog != null)
				progressDialog.dismiss();
			// Failure covers a null map, which means the parse failed, and a reply without
			// prepay_id. Both end as status 3.
			if (result == null || result.get("prepay_id") == null)
			{
				showToast("微信支付失败");
				finishPayment(3);
				return;
			}

			signLog.append("prepay_id\n" + result.get("prepay_id") + "\n\n");
			// Stored before sendWechatPay runs, because it builds packageValue from prepayResult.
			prepayResult = result;
			MyApplication.getInstance().getLogger().info("genPayReq -- ");
			sendWechatPay(result);
		}

		@Override
		protected void onCancelled()
		{

			super.onCancelled();
		}

		/**
		 * Posts the XML to PayConfig's prepay URL, decodes the reply bytes with the default
		 * charset and parses them into a map.
		 */
		protected Map<String, String> requestPrepay(Void... params)
		{
			String url = PayConfig.getPrepayUrl();
			String entity = buildPrepayRequest();
			MyApplication.getInstance().getLogger().debug("orion----" + entity);
			byte[] buf = HttpUtil.post(url, entity);
			String content = new String(buf);
			MyApplication.getInstance().getLogger().debug("orion----" + content);
			Map<String, String> xml = parseXmlToMap(content);
			return xml;
		}

	}

	/**
	 * Fills PayReq with a new nonce and timestamp, then signs its six fields with lower-case keys
	 * in alphabetical order. The app's answer comes back later through payResultReceiver.
	 */
	private void sendWechatPay(Map<String, String> result)
	{
		payReq.appId = WeChatConfig.getAppId();
		payReq.partnerId = PayConfig.getMchId();
		payReq.prepayId = result.get("prepay_id");
		payReq.packageValue = "prepay_id=" + prepayResult.get("prepay_id");
		payReq.nonceStr = generateNonce();
		payReq.timeStamp = String.valueOf(getTimeStamp());
		MyApplication.getInstance().getLogger().info("prepay_id == " + payReq.prepayId);

		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", payReq.appId));
		signParams.add(new BasicNameValuePair("noncestr", payReq.nonceStr));
		signParams.add(new BasicNameValuePair("package", payReq.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", payReq.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", payReq.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", payReq.timeStamp));
		payReq.sign = buildSignWithLog(signParams);
		signLog.append("sign\n" + payReq.sign + "\n\n");
		MyApplication.getInstance().getLogger().debug("Orion----" + signParams.toString());
		// The send result is only logged. If it is false, nothing else happens here until onResume
		// enables the button.
		boolean isSend = wxApi.sendReq(payReq);
		MyApplication.getInstance().getLogger().debug("isSend----" + isSend);

	}

	private void onPayStart()
	{

	}

	// 判断应用是否安装
	boolean isAppInstalled(String uri)
	{
		// Any package the manager can resolve, including those flagged by
		// GET_UNINSTALLED_PACKAGES, counts as installed; NameNotFoundException means it is absent.
		PackageManager pm = getPackageManager();
		boolean installed = false;
		try
		{
			pm.getApplicationInfo(uri, PackageManager.GET_UNINSTALLED_PACKAGES);
			installed = true;
		} catch (PackageManager.NameNotFoundException ex)
		{
			installed = false;
		}
		return installed;
	}

	/**
	 * Only result 5, which OrderDetail may return, is handled: it is passed on to this screen's
	 * caller and the screen closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 5)
		{
			setResult(5);
			finish();
		}
	}


	/**
	 * Balance text from the server, null until the first BalanceRequest reply.
	 */
	private String balance;
	/**
	 * Empty for Alipay and WeChat payments. For balance payments it is set to the ChecksumUtil
	 * result of the six-digit PIN just before finishPayment(1).
	 */
	private String payPassword = "";
	private static final String MASK_CHAR = "●";

	Dialog passwordDialog;
	View dialogView;
	TextView pinBox1, pinBox2, pinBox3, pinBox4, pinBox5, pinBox6;

	/**
	 * Digits entered so far, never more than 6.
	 */
	private ArrayList<String> pinDigits = new ArrayList();

	class KeyboardClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			switch (v.getId())
			{
				// Closes the dialog; its dismiss listener clears the digits.
				case R.id.button1:
					passwordDialog.dismiss();
					break;
				case R.id.textView2:
					// Opens VertifyTel with action 204 and leaves the dialog open.
					startActivity(new Intent(OrderPay.this, VertifyTel.class).putExtra("action", 204));
					break;
				// Each digit key passes its PayKey on as it stands, and del passes the delete key.
				case R.id.pay_keyboard_one:
					onPinKeyPressed(PayKey.one);
					break;
				case R.id.pay_keyboard_two:
					onPinKeyPressed(PayKey.two);
					break;
				case R.id.pay_keyboard_three:
					onPinKeyPressed(PayKey.three);
					break;
				case R.id.pay_keyboard_four:
					onPinKeyPressed(PayKey.four);
					break;
				case R.id.pay_keyboard_five:
					onPinKeyPressed(PayKey.five);
					break;
				case R.id.pay_keyboard_sex:
					onPinKeyPressed(PayKey.sex);
					break;
				case R.id.pay_keyboard_seven:
					onPinKeyPressed(PayKey.seven);
					break;
				case R.id.pay_keyboard_eight:
					onPinKeyPressed(PayKey.eight);
					break;
				case R.id.pay_keyboard_nine:
					onPinKeyPressed(PayKey.nine);
					break;
				case R.id.pay_keyboard_zero:
					onPinKeyPressed(PayKey.zero);
					break;
				case R.id.pay_keyboard_del:
					onPinKeyPressed(PayKey.del);
					break;
				default:
					break;
			}

		}

	}

	/**
	 * Inflates the PIN dialog and sets its window to the full screen width, with y equal to the
	 * display height. It also wires every key to a KeyboardClickListener and looks up the six mask
	 * boxes used by refreshPinBoxes.
	 */
	public void initPasswordDialog()
	{
		dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_pay_pwd, null);
		passwordDialog = new Dialog(this, R.style.dialog);
		passwordDialog.setContentView(dialogView);
		passwordDialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = passwordDialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.main_right_animstyle);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = getWindowManager().getDefaultDisplay().getHeight();
		lp.width = AppConfig.getInstance().getScreenWidth();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		passwordDialog.onWindowAttributesChanged(lp);
		passwordDialog.setCanceledOnTouchOutside(true);

		dialogView.findViewById(R.id.button1).setOnClickListener(new KeyboardClickListener());
		dialogView.findViewById(R.id.textView2).setOnClickListener(new KeyboardClickListener());

		dialogView.findViewById(R.id.pay_keyboard_del).setOnClickListener(new KeyboardClickListener());
		dialogView.findViewById(R.id.pay_keyboard_zero).setOnClickListener(new KeyboardClickListener());
		dialogView.findViewById(R.id.pay_keyboard_one).setOnClickListener(new KeyboardClickListener());
		dialogView.findViewById(R.id.pay_keyboard_two).setOnClickListener(new KeyboardClickListener());
		dialogView.findViewById(R.id.pay_keyboard_three).setOnClickListener(new KeyboardClickListener());
		dialogView.findViewById(R.id.pay_keyboard_four).setOnClickListener(new KeyboardClickListener());
		dialogView.findViewById(R.id.pay_keyboard_five).setOnClickListener(new KeyboardClickListener());
		dialogView.findViewById(R.id.pay_keyboard_sex).setOnClickListener(new KeyboardClickListener());
		dialogView.findViewById(R.id.pay_keyboard_seven).setOnClickListener(new KeyboardClickListener());
		dialogView.findViewById(R.id.pay_keyboard_eight).setOnClickListener(new KeyboardClickListener());
		dialogView.findViewById(R.id.pay_keyboard_nine).setOnClickListener(new KeyboardClickListener());

		pinBox1 = (TextView) dialogView.findViewById(R.id.pay_box1);
		pinBox2 = (TextView) dialogView.findViewById(R.id.pay_box2);
		pinBox3 = (TextView) dialogView.findViewById(R.id.pay_box3);
		pinBox4 = (TextView) dialogView.findViewById(R.id.pay_box4);
		pinBox5 = (TextView) dialogView.findViewById(R.id.pay_box5);
		pinBox6 = (TextView) dialogView.findViewById(R.id.pay_box6);

		// Runs on every dismissal, whether by cancel button, outside touch or a successful notice
		// reply. It resets the digits and boxes and enables the pay button.
		passwordDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface arg0)
			{
				pinDigits.clear();
				refreshPinBoxes();
				findViewById(R.id.button_1).setEnabled(true);
			}

		});
	}

	/**
	 * An add key is ignored once six digits are held, and delete is ignored when none are held, so
	 * pinDigits stays between 0 and 6.
	 */
	private void onPinKeyPressed(PayKey key) {
		if (key.getAction() == PayKey.Action.add) {
			if (pinDigits.size() < 6) {
				pinDigits.add(key.getValue());
				refreshPinBoxes();
			}
		}
		else if (key.getAction() == PayKey.Action.delete) {
			if (pinDigits.size() > 0) {
				pinDigits.remove(pinDigits.size() - 1);
				refreshPinBoxes();
			}
		}
	}

	/**
	 * Masks the first n boxes, where n is pinDigits.size(). With 3 digits, boxes 1 to 3 show the
	 * mask and boxes 4 to 6 are blank.
	 */
	private void refreshPinBoxes() {
		if (pinDigits.size() == 0) {
			pinBox1.setText("");
			pinBox2.setText("");
			pinBox3.setText("");
			pinBox4.setText("");
			pinBox5.setText("");
			pinBox6.setText("");
		} else if (pinDigits.size() == 1) {
			pinBox1.setText(MASK_CHAR);
			pinBox2.setText("");
			pinBox3.setText("");
			pinBox4.setText("");
			pinBox5.setText("");
			pinBox6.setText("");
		} else if (pinDigits.size() == 2) {
			pinBox1.setText(MASK_CHAR);
			pinBox2.setText(MASK_CHAR);
			pinBox3.setText("");
			pinBox4.setText("");
			pinBox5.setText("");
			pinBox6.setText("");
		} else if (pinDigits.size() == 3) {
			pinBox1.setText(MASK_CHAR);
			pinBox2.setText(MASK_CHAR);
			pinBox3.setText(MASK_CHAR);
			pinBox4.setText("");
			pinBox5.setText("");
			pinBox6.setText("");
		} else if (pinDigits.size() == 4) {
			pinBox1.setText(MASK_CHAR);
			pinBox2.setText(MASK_CHAR);
			pinBox3.setText(MASK_CHAR);
			pinBox4.setText(MASK_CHAR);
			pinBox5.setText("");
			pinBox6.setText("");
		} else if (pinDigits.size() == 5) {
			pinBox1.setText(MASK_CHAR);
			pinBox2.setText(MASK_CHAR);
			pinBox3.setText(MASK_CHAR);
			pinBox4.setText(MASK_CHAR);
			pinBox5.setText(MASK_CHAR);
			pinBox6.setText("");
		} else if (pinDigits.size() == 6) {
			pinBox1.setText(MASK_CHAR);
			pinBox2.setText(MASK_CHAR);
			pinBox3.setText(MASK_CHAR);
			pinBox4.setText(MASK_CHAR);
			pinBox5.setText(MASK_CHAR);
			pinBox6.setText(MASK_CHAR);
			// The 300 ms delay lets the sixth mask appear first. Then digits such as 1,2,3,4,5,6
			// are joined to "123456", passed through ChecksumUtil into payPassword, and
			// finishPayment(1) sends the notice.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					String pin = "";
					for (int i = 0; i < pinDigits.size(); i++) {
						pin += pinDigits.get(i);
					}

					payPassword = ChecksumUtil.encrypt(pin);
					findViewById(R.id.button_1).setEnabled(false);
					finishPayment(1);
				}
			}.sendEmptyMessageDelayed(0, 300);
		}
	}
}
