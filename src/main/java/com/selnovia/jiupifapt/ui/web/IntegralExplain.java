/*
 * Shows a web page explaining one points-exchange item and lets the user start exchanging it for
 * points. initView reads the Goods from the intent, loads the explanation page for its id, builds
 * the confirmation dialog and requests the user's current points balance. The right toolbar button
 * compares that balance with the item's points price: too few points shows a notice, otherwise the
 * dialog opens, and its confirm button starts the exchange screen for a result. When that screen
 * returns under request code 18 this activity closes too; pull-to-refresh only reloads the page.
 */
package com.selnovia.jiupifapt.ui.web;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.parser.account.PointsResponse;
import com.selnovia.jiupifapt.request.PointsMyRequest;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.me.IntegralExchangeGoodLoc;
import com.selnovia.jiupifapt.utils.UrlUtils;
import com.selnovia.jiupifapt.widget.BGARefresh.BGARefreshLayout;
import com.selnovia.jiupifapt.widget.BGARefresh.RefreshViewHolder;
import com.selnovia.jiupifapt.widget.ConfirmDialog;
import com.selnovia.jiupifapt.widget.webview.CustomChromeClient;
import com.selnovia.jiupifapt.widget.webview.CustomWebView;

import org.cj.net.request.ApiRequest;

/**
 * 积分说明
 */
public class IntegralExplain extends Base implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    BGARefreshLayout refreshLayout;
    WebView webView;
    String title = "", url = "";
    /**
     * Starts as an empty Goods so later calls have an object even when the intent carries no Goods
     * extra.
     */
    Goods integralItem = new Goods();

    @SuppressLint({"ResourceAsColor", "SetJavaScriptEnabled"})
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        setTitle(R.string.integral_explan);
        showRightText(R.string.bt_exchange);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.refresh);
        webView = (WebView) findViewById(R.id.webview);
        // The extra is read under the simple class name, while onClick hands the item to the
        // exchange screen under the full class name.
        if (getIntent().hasExtra(Goods.class.getSimpleName()))
            integralItem = (Goods) getIntent().getExtras().get(Goods.class.getSimpleName());
        refreshLayout = (BGARefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setRefreshViewHolder(new RefreshViewHolder(this, false));
        refreshLayout.setDelegate(this);
        // The loading message stays up until onPageFinished dismisses it.
        showLoadingMessage(R.string.wait);
        webView.setWebViewClient(new ExplainWebViewClient());
        webView.setWebChromeClient(new CustomChromeClient(this, (CustomWebView) webView));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and later, http resources inside an https page are blocked.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Page scripts reach WebJsBridge through a global object named ANY.
        webView.addJavascriptInterface(new WebJsBridge(this), "ANY");
        webView.loadUrl(AppConfig.getInstance().getBaseUrl() + "html/page/yh_points_dhsm_1_0.html?id=" + integralItem.getId() + "&" + getRequestParams());
        // Built after integralItem is set, because the dialog text embeds its points price.
        initExchangeDialog();
        // points stays 0 until this response arrives, so an early tap on the exchange button takes
        // the not-enough path unless the price is 0 or less.
        sendRequest(new PointsMyRequest(), -1);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_web_common;
    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        // Example: points 120 and price "150" gives 120 < 150, so the notice shows and the method
        // returns; with points 200 the exchange dialog opens. The price must parse as a decimal
        // int or parseInt throws.
        if (points < Integer.parseInt(integralItem.getIntegralPrice())) {
            // The notice's listener does nothing; the dialog only informs.
            ConfirmDialog confirmDialog = new ConfirmDialog(this, R.string.HINT_NO_ENOUGH_INTEGRAL, new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(boolean confirmed, Bundle bundle) {
                }
            }, false);
            confirmDialog.show();
            return;
        }
        dialog.show();
    }

    Dialog dialog;
    /**
     * Balance from the last PointsMyRequest response, 0 before any arrives.
     */
    int points;

    public void initExchangeDialog() {
        dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.dialog_tip_notitle);
        ((TextView) dialog.findViewById(R.id.tip_textView1)).setText(Html.fromHtml(getString(R.string.tx_need_integral_, integralItem.getIntegralPrice())));
        dialog.findViewById(R.id.button_cancle).setOnClickListener(this);
        dialog.findViewById(R.id.button_sure).setOnClickListener(this);
    }

    @Override
    public void onRequestSuccess(ApiRequest request, String response) throws Exception {
        super.onRequestSuccess(request, response);
        if (request instanceof PointsMyRequest) {
            PointsResponse pointsResponse = new PointsResponse();
            pointsResponse.parse(response);
            // getPoints must be an integer string; parseInt throws on anything else.
            points = Integer.parseInt(pointsResponse.getPoints());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 18 is the request code onClick uses when starting IntegralExchangeGoodLoc, so returning
        // from the exchange screen with any result code closes this page as well.
        if (requestCode == 18)
            finish();
    }

    private class ExplainWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return UrlUtils.followLink(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Ends both the pull-to-refresh spinner and the loading message, whether the load came
            // from initView or a refresh.
            refreshLayout.endRefreshing();
            dismissLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancle:
                dialog.dismiss();
                break;
            case R.id.button_sure:
                dialog.dismiss();
                startActivityForResult(new Intent(IntegralExplain.this, IntegralExchangeGoodLoc.class).putExtra(Goods.class.getName(), integralItem), 18);
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Reloads the page only; the points balance is not fetched again.
        webView.reload();
        showLoadingMessage(getResources().getString(R.string.wait));
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false means no load-more.
        return false;
    }
}
