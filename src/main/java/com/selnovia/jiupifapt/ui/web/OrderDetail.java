/*
 * Shows an order's detail as a web page and offers status-dependent actions in two native buttons
 * below it. initView takes the Order from the intent, loads its page at once, then fetches the
 * cancel reason list and fresh order details; each OrderDetailRequest response replaces order and
 * calls showOrder again, which reloads the page and rebuilds the buttons. Delete and
 * confirm-receipt go through CancelOrderRequest, with the pendingAction field telling
 * onRequestSuccess which toast to show before closing. A change sets RESULT_ORDER_CHANGED for the
 * caller, and details are refetched on resume and when a child screen returns that code.
 */
package com.selnovia.jiupifapt.ui.web;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.XmlElementRequest;
import com.selnovia.jiupifapt.api.order.CancelOrderRequest;
import com.selnovia.jiupifapt.api.order.OrderDetailRequest;
import com.selnovia.jiupifapt.api.order.ReasonListRequest;
import com.selnovia.jiupifapt.api.order.ShopOrderGkcRequest;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.bean.Item;
import com.selnovia.jiupifapt.bean.Order;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.order.ItemListParser;
import com.selnovia.jiupifapt.order.OrderGoodsParser;
import com.selnovia.jiupifapt.order.OrderPaymentParser;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.adapter.ReasonAdapter;
import com.selnovia.jiupifapt.ui.me.order.OrderPay;
import com.selnovia.jiupifapt.utils.UrlUtils;
import com.selnovia.jiupifapt.widget.BGARefresh.BGARefreshLayout;
import com.selnovia.jiupifapt.widget.BGARefresh.RefreshViewHolder;
import com.selnovia.jiupifapt.widget.ConfirmDialog;
import com.selnovia.jiupifapt.widget.ReasonDialog;
import com.selnovia.jiupifapt.widget.webview.CustomChromeClient;
import com.selnovia.jiupifapt.widget.webview.CustomWebView;

import java.util.ArrayList;
import java.util.List;

import org.cj.BaseAppCompatFragmentActivity;
import org.cj.net.request.ApiRequest;

public class OrderDetail extends Base implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Result code returned to the caller whenever the order may have changed; onActivityResult
     * also watches for it from child screens.
     */
    public final static int RESULT_ORDER_CHANGED = 5;
    BGARefreshLayout refreshLayout;
    WebView webView;
    Button primaryButton, secondaryButton;
    /**
     * Replaced by the intent extra in initView and again by each parsed detail response.
     */
    Order order = new Order();


    Dialog reasonDialog;
    View reasonView;
    ListView reasonList;
    ReasonAdapter reasonAdapter;

    /**
     * Items from ReasonListRequest; only their names are used.
     */
    List<Item> goodsList = new ArrayList<>();
    /**
     * The same list object is handed to ReasonAdapter and to each ReasonDialog, so names appended
     * in onRequestSuccess show up in both.
     */
    List<String> reasonNames = new ArrayList<>();
    @SuppressLint({"ResourceAsColor", "SetJavaScriptEnabled"})
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        setTitle(R.string.order_detail);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.refresh);
        webView = (WebView) findViewById(R.id.webview);
        primaryButton = (Button) findViewById(R.id.button1);
        secondaryButton = (Button) findViewById(R.id.button2);


        refreshLayout = (BGARefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setRefreshViewHolder(new RefreshViewHolder(this, false));
        refreshLayout.setDelegate(this);

        // Precondition: the intent must carry extras with an Order under its simple class name,
        // otherwise this line throws.
        order = (Order) getIntent().getExtras().get(Order.class.getSimpleName());
        if (getIntent().hasExtra("from") && getIntent().getExtras().get("from").equals(OrderPay.class.getName()))
            setResult(RESULT_ORDER_CHANGED);
        showLoadingMessage(R.string.wait);

        webView.setWebViewClient(new DetailWebViewClient());
        // The layout's webview must be a CustomWebView, since it is cast here and again in
        // DetailWebViewClient.
        webView.setWebChromeClient(new CustomChromeClient(this, (CustomWebView) webView));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Page scripts reach WebJsBridge through a global object named ANY.
        webView.addJavascriptInterface(new WebJsBridge(this), "ANY");

        // Inflated without a parent because the view becomes the dialog's content below.
        reasonView = LayoutInflater.from(this).inflate(R.layout.dialog_order_cancle_reason, null);
        reasonList = (ListView) reasonView.findViewById(R.id.types);
        reasonAdapter = new ReasonAdapter(this, reasonNames);
        reasonList.setAdapter(reasonAdapter);
        reasonDialog = new Dialog(this, R.style.dialog);
        reasonDialog.setContentView(reasonView);
        reasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                reasonAdapter.setSelectedPosition(position);
                reasonAdapter.notifyDataSetChanged();
                reasonDialog.dismiss();
                // Value 1 makes onRequestSuccess show the HINT_CANCLED toast and finish.
                pendingAction = 1;
                // The chosen reason's name is sent as the cancel reason.
                sendRequest(new CancelOrderRequest(order.getId(), pendingAction, reasonNames.get(position)));
            }
        });

        // Order of work: reasons first, then the page for the intent's Order, then fresh details
        // that reload the page when they arrive.
        sendRequest(new ReasonListRequest());
        showOrder();
        sendRequest(new OrderDetailRequest(order.getId()));
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_orderweb;
    }

    /**
     * Selects the outcome of a CancelOrderRequest response: 1, 2 and 3 pick the HINT_CANCLED,
     * del_order and HINT_CONFITM_REV toasts; any other value gives no toast and no finish.
     */
    int pendingAction;

    @Override
    public void onRequestSuccess(ApiRequest request, String response) throws Exception {
        super.onRequestSuccess(request, response);
        if (request instanceof CancelOrderRequest) {
            // Set before the switch so the caller refreshes even when pendingAction matches no
            // case.
            setResult(RESULT_ORDER_CHANGED);
            switch (pendingAction) {
                case 1:
                    // The response is parsed before the toast; if parse throws, the exception
                    // leaves this method and neither toast nor finish happens.
                    new XmlElementRequest().parse(response);
                    showToast(R.string.HINT_CANCLED);
                    finish();
                    break;
                case 2:
                    new XmlElementRequest().parse(response);
                    showToast(R.string.del_order);
                    finish();
                    break;
                case 3:
                    new XmlElementRequest().parse(response);
                    showToast(R.string.HINT_CONFITM_REV);
                    finish();
                    break;
            }
        } else if (request instanceof OrderDetailRequest) {
            OrderPaymentParser parser = new OrderPaymentParser();
            parser.parse(response);
            // The parsed order replaces the field, so later requests and button handlers use its
            // id, status and phone.
            order = parser.getOrder();
            showOrder();
        } else if (request instanceof ShopOrderGkcRequest) {
            OrderGoodsParser parser = new OrderGoodsParser();
            parser.parse(response);
            // Passes the parsed order for the goods checks; checkGoodsAndPay hands the field
            // this.order to OrderPay.
            checkGoodsAndPay(parser.getOrder());
        } else if (request instanceof ReasonListRequest) {
            ItemListParser itemListParser = new ItemListParser();
            itemListParser.parse(response);
            // goodsList is replaced but reasonNames is appended to, keeping the list object that
            // the adapter and dialogs hold.
            goodsList = itemListParser.getItems();
            for (int i = 0; i < goodsList.size(); i++) {
                reasonNames.add(goodsList.get(i).getName());
            }
        }
    }

    @Override
    public void onRequestFailed(ApiRequest request, Throwable error) {
        super.onRequestFailed(request, error);
    }

    public void showOrder() {
        // Status 5 reaches the page as status=4 and 6 as status=5; other statuses pass through
        // unchanged. Example: status 6 with id 88 loads order_id=88&status=5& followed by the
        // request parameters.
        if (order.getStatus() == 5)
            webView.loadUrl(AppConfig.getInstance().getBaseUrl() + "html/page/yh_user_shop_orderinfo_1_0.html?order_id=" + order.getId() + "&status=4&" + getRequestParams());
        else if (order.getStatus() == 6)
            webView.loadUrl(AppConfig.getInstance().getBaseUrl() + "html/page/yh_user_shop_orderinfo_1_0.html?order_id=" + order.getId() + "&status=5&" + getRequestParams());
        else
            webView.loadUrl(AppConfig.getInstance().getBaseUrl() + "html/page/yh_user_shop_orderinfo_1_0.html?order_id=" + order.getId() + "&status=" + order.getStatus() + "&" + getRequestParams());
        // The logged URL always carries the raw status, so for 5 and 6 it differs from the one
        // loaded.
        MyApplication.getInstance().getLogger().log(AppConfig.getInstance().getBaseUrl() + "html/page/yh_user_shop_orderinfo_1_0.html?order_id=" + order.getId() + "&status=" + order.getStatus() + "&" + getRequestParams());
        // Both buttons are made visible first so each case hides only what it doesn't need; a
        // status outside 2 to 6 leaves both visible with their previous text and listeners.
        primaryButton.setVisibility(View.VISIBLE);
        secondaryButton.setVisibility(View.VISIBLE);
        switch (order.getStatus()) {
            case 2:
                primaryButton.setText(getString(R.string.bt_cancle_order));
                secondaryButton.setText("联系业务员");
                // Cancel opens a ReasonDialog over reasonNames; picking a reason sends action 1
                // with its own callback, which toasts and finishes without touching pendingAction.
                primaryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ReasonDialog(OrderDetail.this, reasonNames, new ReasonDialog.OnReasonSelectListener() {
                            @Override
                            public void onReasonSelected(int which) {
                                sendRequest(new CancelOrderRequest(order.getId(), 1, reasonNames.get(which)), new BaseAppCompatFragmentActivity.RequestCallback() {
                                    @Override
                                    public void onSuccess(String response) throws Exception {
                                        super.onSuccess(response);
                                        new XmlElementRequest().parse(response);
                                        showToast(R.string.HINT_CANCLED);
                                        finish();
                                    }
                                });
                            }
                        }).show();
                    }
                });
                // ACTION_DIAL fills the dialer with the order's phone number; the user still
                // places the call.
                secondaryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + order.getPhone()));
                        startActivity(intent);
                    }
                });
                break;
            case 3:
                secondaryButton.setText("联系业务员");
                primaryButton.setText(getString(R.string.bt_confirm_rev));
                // Confirm receipt asks first; only a confirmed dialog sets pendingAction 3 and
                // sends the request with an empty reason.
                primaryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ConfirmDialog(OrderDetail.this, R.string.tx_rev_order, new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(boolean confirmed, Bundle bundle) {
                                if (confirmed) {
                                    pendingAction = 3;
                                    sendRequest(new CancelOrderRequest(order.getId(), pendingAction, ""));
                                }
                            }
                        }, true).show();
                    }
                });
                secondaryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + order.getPhone()));
                        startActivity(intent);
                    }
                });
                break;
            case 4:
                secondaryButton.setVisibility(View.GONE);
                // payType "0" and "1" change the label and "2" hides the button; any other value
                // keeps whatever text the button had, and the listener below is set in every case.
                if (order.getPayType().equals("0"))
                    primaryButton.setText("线下付款");
                else if (order.getPayType().equals("2"))
                    primaryButton.setVisibility(View.GONE);
                else if (order.getPayType().equals("1"))
                    primaryButton.setText("修改付款信息");
                primaryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The URL is a page name and query ending in "&", built from the order id
                        // and the region id from getContactInfo.
                        startActivity(new Intent(OrderDetail.this, IBrowser.class).putExtra("TITLE", "线下付款")
                                .putExtra("URL", "yh_sp_zh_fwf_zz_1_0.html?id=" + order.getId() + "&country_id=" + getContactInfo().getRegion().getId() + "&"));
                    }
                });
                break;
            case 5:
                primaryButton.setText(getString(R.string.bt_del_order));
                secondaryButton.setVisibility(View.GONE);
                secondaryButton.setText(getString(R.string.bt_evalute_order));
                primaryButton.setVisibility(View.GONE);
                primaryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Delete asks for confirmation, then sends action 2, which shows the
                        // del_order toast and finishes.
                        new ConfirmDialog(OrderDetail.this, R.string.tx_del_order, new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(boolean confirmed, Bundle bundle) {
                                if (confirmed) {
                                    pendingAction = 2;
                                    sendRequest(new CancelOrderRequest(order.getId(), pendingAction, ""));
                                }
                            }
                        }, true).show();
                    }
                });
                break;
            case 6:
                primaryButton.setText(getString(R.string.bt_del_order));
                secondaryButton.setVisibility(View.GONE);
                primaryButton.setVisibility(View.GONE);
                primaryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same confirmed delete flow as status 5, with action 2.
                        new ConfirmDialog(OrderDetail.this, R.string.tx_del_order, new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(boolean confirmed, Bundle bundle) {
                                if (confirmed) {
                                    pendingAction = 2;
                                    sendRequest(new CancelOrderRequest(order.getId(), pendingAction, ""));
                                }
                            }
                        }, true).show();
                    }
                });
                break;
        }
    }

    /**
     * Stops at the first goods item that fails a check and shows one toast: status 2 or 3 uses
     * tx_good_xj with its name, otherwise a count above stock uses HINT_GWC_KC_ with name and
     * stock. Example: count 5 with stock 3 shows the stock hint with "3" and OrderPay is not
     * opened; count 3 with stock 3 passes. Only when every item passes does OrderPay start.
     */
    public void checkGoodsAndPay(Order order) {
        for (Goods g : order.getGoods()) {
            if (g.getStatus() == 2 || g.getStatus() == 3) {
                showToast(getString(R.string.tx_good_xj, g.getName()));
                return;
            } else if (g.getCount() > g.getStock()) {
                showToast(getString(R.string.HINT_GWC_KC_, g.getName(), String.valueOf(g.getStock())));
                return;
            }
        }
        // Uses the field this.order, not the order parameter checked above.
        startActivity(new Intent(OrderDetail.this, OrderPay.class).putExtra(Order.class.getSimpleName(), this.order));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.button1:
                intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + order.getPhone()));
                startActivity(intent);
                break;
            case R.id.button_sure:
                // Sends the delete action directly here, without a confirmation dialog.
                pendingAction = 2;
                sendRequest(new CancelOrderRequest(order.getId(), pendingAction, ""), -1);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from any screen redraws the page and buttons with
        // current data.
        sendRequest(new OrderDetailRequest(order.getId()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_ORDER_CHANGED from a child screen triggers a refetch.
        if (resultCode == RESULT_ORDER_CHANGED)
            sendRequest(new OrderDetailRequest(order.getId()));
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Reloads the current page; order data and buttons are not fetched again.
        webView.reload();
        showLoadingMessage(getResources().getString(R.string.wait));
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }

    private class DetailWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return UrlUtils.followLink(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Ends the spinner, the loading message from initView or a refresh, and the
            // CustomWebView indicator started in onPageStarted.
            refreshLayout.endRefreshing();
            dismissLoading();
            CustomWebView webView = (CustomWebView) view;
            webView.hideLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            CustomWebView webView = (CustomWebView) view;
            // Paired with hideLoading in onPageFinished.
            webView.showLoading();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }
    }
}
