/*
 * Shows one refund order. It reads an Order from the launching intent and fetches its detail with
 * OrderDetailRequest. On success it replaces the order with the parsed result and loads the
 * server's refund page for that order id into a JavaScript-enabled WebView. showOrder then sets
 * the bottom action button from the order status. A tap sends RefundCancelRequest, and
 * pendingAction records whether it is a cancel or a delete so the success handler can pick the
 * toast before closing the screen. Pull-to-refresh only reloads the web page, and the web client
 * ends the refresh and hides the loading indicators once a page finishes.
 */
package com.selnovia.jiupifapt.ui.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.XmlElementRequest;
import com.selnovia.jiupifapt.api.order.OrderDetailRequest;
import com.selnovia.jiupifapt.api.order.RefundCancelRequest;
import com.selnovia.jiupifapt.order.OrderParser;
import com.selnovia.jiupifapt.bean.Order;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.utils.UrlUtils;
import com.selnovia.jiupifapt.widget.ConfirmDialog;
import com.selnovia.jiupifapt.widget.BGARefresh.BGARefreshLayout;
import com.selnovia.jiupifapt.widget.BGARefresh.RefreshViewHolder;
import com.selnovia.jiupifapt.widget.webview.CustomChromeClient;
import com.selnovia.jiupifapt.widget.webview.CustomWebView;

import org.cj.net.request.ApiRequest;

/**
 * Acts as its own click listener for the service and dial buttons and as the refresh delegate,
 * while the action button gets separate listeners assigned in showOrder.
 */
public class RefundOrderDetail extends Base implements View.OnClickListener ,BGARefreshLayout.BGARefreshLayoutDelegate {

    WebView webView;
    BGARefreshLayout refreshLayout;
    /**
     * Starts as the intent extra and is replaced by the parsed server detail; its id keys every
     * request and the page URL.
     */
    Order order;
    /**
     * actionButton is button1, relabelled and rewired per status in showOrder; hiddenButton is
     * button2 and is kept hidden in both initView and showOrder.
     */
    Button actionButton,hiddenButton;
    /**
     * 1 means cancel the application, 2 means delete the order. It is set before each
     * RefundCancelRequest is sent and read in onRequestSuccess to pick the toast.
     */
    int pendingAction;

    @Override
    public void initView(Bundle bundle) {
        super.initView(bundle);

        initNavigation();
        setTitle(R.string.refund_detail);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.refresh);
        webView=(WebView)findViewById(R.id.webview);
        actionButton=(Button)findViewById(R.id.button1);
        hiddenButton = (Button) findViewById(R.id.button2);
        hiddenButton.setVisibility(View.GONE);

        findViewById(R.id.button3).setOnClickListener(this);
        findViewById(R.id.button4).setOnClickListener(this);

        refreshLayout=(BGARefreshLayout)findViewById(R.id.refresh);
        refreshLayout.setRefreshViewHolder(new RefreshViewHolder(this, false));
        refreshLayout.setDelegate(this);

        // The extra is required, because order.getId() is called unconditionally when the detail
        // request is built below.
        if(getIntent().hasExtra(Order.class.getSimpleName())){
            order=(Order) getIntent().getExtras().get(Order.class.getSimpleName());
        }

        // The loading message stays up through both the detail request and the page load, until
        // onPageFinished dismisses it.
        showLoadingMessage(R.string.wait);
        webView.setWebViewClient(new RefundWebViewClient());
        // The layout's webview must be a CustomWebView, since this cast and the casts in
        // RefundWebViewClient all depend on it.
        webView.setWebChromeClient(new CustomChromeClient(this,(CustomWebView)webView));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus(); // 获取焦点

        // 5.0以上开放Mixed Content
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Exposes WebJsBridge's @JavascriptInterface methods to page script under the name ANY, so
        // the page can call for example ANY.ReturnBack().
        webView.addJavascriptInterface(new WebJsBridge(this), "ANY");

        findViewById(R.id.button4).setVisibility(View.GONE);
        // The page is not loaded here. onRequestSuccess replaces order with the parsed detail and then
        // calls showOrder.
        sendRequest(new OrderDetailRequest(order.getId()));
    }

    /**
     * Must run after order holds the parsed detail, because both the page URL and the status
     * switch read it; all four buttons are reset first, so every call starts from the same
     * visibility.
     */
    public void showOrder() {
        // The same URL is logged and then loaded: base URL plus the page path, torder_id from the
        // order, then getRequestParams() after '&'; with order id 42 the query begins
        // torder_id=42&.
        MyApplication.getInstance().getLogger().log(AppConfig.getInstance().getBaseUrl()+"html/page/yh_user_shop_order_thinfo_1_0.html?torder_id="+order.getId()+"&"+getRequestParams());
        webView.loadUrl(AppConfig.getInstance().getBaseUrl() + "html/page/yh_user_shop_order_thinfo_1_0.html?torder_id=" + order.getId() + "&" + getRequestParams());
        findViewById(R.id.button3).setVisibility(View.VISIBLE);
        findViewById(R.id.button4).setVisibility(View.GONE);
        actionButton.setVisibility(View.VISIBLE);
        hiddenButton.setVisibility(View.GONE);
        // Statuses 1 to 5 and 7 offer cancel (pendingAction 1) without confirmation, 8 and 9 offer
        // delete (pendingAction 2) only after the dialog confirms, and 6 and 20 hide the button;
        // any other status leaves it visible with its previous text and listener.
        switch (order.getStatus()){
            case 1:
                actionButton.setText("取消申请");
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // pendingAction must be set before sending, because onRequestSuccess reads
                        // it only when the response arrives.
                        pendingAction=1;
                        sendRequest(new RefundCancelRequest(order.getId(),pendingAction));
                    }
                });
                break;
            case 2:
                actionButton.setText("取消申请");
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pendingAction=1;
                        sendRequest(new RefundCancelRequest(order.getId(),pendingAction));
                    }
                });
                break;
            case 3:
                actionButton.setText("取消申请");
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pendingAction=1;
                        sendRequest(new RefundCancelRequest(order.getId(),pendingAction));
                    }
                });
                break;
            case 4:
                actionButton.setText("取消申请");
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pendingAction=1;
                        sendRequest(new RefundCancelRequest(order.getId(),pendingAction));
                    }
                });
                break;
            case 5:
                actionButton.setText("取消申请");
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pendingAction=1;
                        sendRequest(new RefundCancelRequest(order.getId(),pendingAction));
                    }
                });
                break;
            case 6:
                actionButton.setVisibility(View.GONE);
                break;
            case 7:
                actionButton.setText("取消申请");
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pendingAction=1;
                        sendRequest(new RefundCancelRequest(order.getId(),pendingAction));
                    }
                });
                break;
            case 8:
                actionButton.setText("删除订单");
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion is guarded by a confirm dialog; a negative choice (option
                        // false) sends nothing and leaves pendingAction unchanged.
                        new ConfirmDialog(RefundOrderDetail.this, R.string.tx_del_order, new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(boolean option, Bundle extra) {
                               if(option){
                                   pendingAction=2;
                                   sendRequest(new RefundCancelRequest(order.getId(),pendingAction));
                               }
                            }
                        }, true).show();

                    }
                });
                break;
            case 9:
                actionButton.setText("删除订单");
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ConfirmDialog(RefundOrderDetail.this, R.string.tx_del_order, new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(boolean option, Bundle extra) {
                                if(option){
                                    pendingAction=2;
                                    sendRequest(new RefundCancelRequest(order.getId(),pendingAction));
                                }
                            }
                        }, true).show();

                    }
                });
                break;
            case 20:
                actionButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_orderweb;
    }

    /**
     * Only button3 and button4 are routed here; the action button's clicks go to the listeners set
     * in showOrder.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.button3:
                startActivity(new Intent(this,IBrowser.class).putExtra("TITLE","客服").putExtra("URL", "yh_user_service_1_0.html?id=1&"));
                break;
            case R.id.button4:
                intent=new Intent();
                intent.setAction("android.intent.action.DIAL");
                intent.setData(Uri.parse("tel:"));
                startActivity(intent);
                break;
        }
    }

    /**
     * Both the detail fetch and the cancel or delete request report here, so the branch is chosen
     * by request type.
     */
    @Override
    public void onRequestSuccess(ApiRequest request, String xmlResp) throws Exception {
        super.onRequestSuccess(request, xmlResp);
        if(request instanceof RefundCancelRequest){
            // Reaching this branch is treated as success; the parsed element does not affect which
            // toast is shown.
            XmlElementRequest xmlElement = new XmlElementRequest();
            xmlElement.parse(xmlResp);
            // pendingAction 1 shows the cancelled hint, and any other value (2 from the delete
            // dialog) shows the deleted hint.
            if(pendingAction == 1) {
                showToast(R.string.HINT_CANCLED);
            } else {
                showToast(R.string.HINT_DEL);
            }
            finish();

        }else if(request instanceof OrderDetailRequest){
            OrderParser parser = new OrderParser();
            parser.parse(xmlResp);
            // The server copy replaces the intent's order, so showOrder works from the fresh
            // status.
            order = parser.getOrder();
            showOrder();
        }
    }

    /**
     * Refresh only reloads the page already in the WebView; it does not resend OrderDetailRequest,
     * so the action button keeps the state from the last status.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

        webView.reload();
        showLoadingMessage(getResources().getString(R.string.wait));
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the layout there is nothing more to load.
        return false;
    }

    private class RefundWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Pages accepted by UrlUtils.isAppPage load in this WebView; anything else goes to an
            // ACTION_VIEW intent, and if that throws the URL is only logged. Returning true in
            // both cases stops the WebView from navigating on its own.
            if (UrlUtils.isAppPage(url)) {
                view.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    MyApplication.getInstance().getLogger().log("open url failed: " + url);
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // This is the only call in this class that dismisses the loading message shown by
            // initView or by a refresh.
            refreshLayout.endRefreshing();
            ((CustomWebView)view).hideLoading();
            dismissLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            ((CustomWebView)view).showLoading();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书无效时不继续加载
            handler.cancel();

        }
    }
}
