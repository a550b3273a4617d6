/*
 * Shows a recharge order whose money and order_id come from the intent, and pays it through the
 * Alipay SDK. startAlipay builds the order string, signs it with RsaUtil, and runs the blocking
 * PayTask on a new thread. The result comes back to the main thread through payHandler. A 9000
 * status sends BuyNoticeRequest, and a successful reply to it closes the screen. The pay button is
 * disabled on tap and enabled again on every path that does not end in finish.
 */
package com.selnovia.jiupifapt.ui.me.wallet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.XmlElementRequest;
import com.selnovia.jiupifapt.net.request.BuyNoticeRequest;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.util.PayAccount;
import com.selnovia.jiupifapt.ui.util.PayResult;
import com.selnovia.jiupifapt.ui.util.RsaUtil;

import java.net.URLEncoder;

import org.cj.net.request.ApiRequest;

/**
 * 充值订单：Recharge 生成订单后用支付宝支付，支付成功再通知服务器
 */
public class RechargeOrder extends Base implements View.OnClickListener {

    /**
     * 支付方式：1 支付宝
     */
    private static final int PAY_TYPE_ALIPAY = 1;
    /**
     * Filled from the intent and used both in the order string and in BuyNoticeRequest.
     */
    String money = "";
    String orderId = "";

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        setTitleText("充值订单");
        money = getIntent().getStringExtra("money");
        orderId = getIntent().getStringExtra("order_id");
        ((TextView) findViewById(R.id.textView1)).setText("订单号：" + orderId);
        ((TextView) findViewById(R.id.textView2)).setText("充值金额：￥" + money);
        findViewById(R.id.button1).setOnClickListener(this);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.me_wallet_recharge_order;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                // Disabled first so that a second tap cannot start a second payment while one is
                // running.
                findViewById(R.id.button1).setEnabled(false);
                startAlipay();
                break;
            default:
                break;
        }
    }

    void startAlipay() {
        // Each value sits in double quotes and the pairs are joined with &. The signature covers
        // exactly this string, so any change to it must happen before signing.
        String orderInfo = "partner=\"" + PayAccount.getPartner() + "\"&seller_id=\"" + PayAccount.getSellerId()
                + "\"&out_trade_no=\"" + orderId + "\"&subject=\"充值\"&body=\"充值\"&total_fee=\"" + money
                + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
        String sign = RsaUtil.sign(orderInfo, PayAccount.getRsaKey());
        try {
            // A Base64 signature can hold +, / and =, so it is URL-encoded before it is appended.
            // If encoding throws, the unencoded signature is used.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 阻塞调用，结果交给 payHandler
                String result = new PayTask(RechargeOrder.this).pay(payInfo);
                // obtainMessage carries the raw result string as obj, which handleMessage reads
                // back.
                payHandler.sendMessage(payHandler.obtainMessage(1, result));
            }
        }).start();
    }

    /**
     * Created in a field initialiser on the main thread, so its messages are handled there and may
     * touch views.
     */
    Handler payHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A null result leaves resultStatus null. That matches neither status, so it falls to
            // the failure branch.
            PayResult payResult = new PayResult((String) msg.obj);
            // 9000 支付成功，8000 结果确认中
            if (TextUtils.equals(payResult.resultStatus, "9000")) {
                sendRequest(new BuyNoticeRequest(orderId, money, PAY_TYPE_ALIPAY), R.string.wait);
            } else if (TextUtils.equals(payResult.resultStatus, "8000")) {
                showToast("支付结果确认中");
                findViewById(R.id.button1).setEnabled(true);
            } else {
                showToast("支付失败");
                findViewById(R.id.button1).setEnabled(true);
            }
            return true;
        }
    });

    @Override
    public void onRequestSuccess(ApiRequest request, String response) throws Exception {
        super.onRequestSuccess(request, response);
        if (request instanceof BuyNoticeRequest) {
            // If parse throws, the success toast and finish are skipped.
            new XmlElementRequest().parse(response);
            showToast("充值成功");
            finish();
        }
    }

    @Override
    public void onRequestFailed(ApiRequest request, Throwable error) {
        super.onRequestFailed(request, error);
        // Enabled again after any failed request so the user can retry.
        findViewById(R.id.button1).setEnabled(true);
    }
}
