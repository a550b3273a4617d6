/*
 * Shows a page from the app server in a CustomWebView inside a pull-to-refresh layout. initView
 * reads the TITLE and URL extras and an optional HIDE extra, so subclasses must put these on the
 * intent before calling it. The page address is the base URL, then html/page/, then URL, with
 * request parameters added when URL ends in ? or &. Pulling down reloads the page, and link taps
 * go through UrlUtils.followLink. A loading indicator shows from page start to page finish. Share
 * results come back through onActivityResult and shareListener.
 */
package com.selnovia.jiupifapt.ui.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.utils.UrlUtils;
import com.selnovia.jiupifapt.widget.BGARefresh.BGARefreshLayout;
import com.selnovia.jiupifapt.widget.BGARefresh.RefreshViewHolder;
import com.selnovia.jiupifapt.widget.webview.CustomChromeClient;
import com.selnovia.jiupifapt.widget.webview.CustomWebView;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 网页浏览
 */
public class IBrowser extends Base implements BGARefreshLayout.BGARefreshLayoutDelegate {
    BGARefreshLayout refreshLayout;
    String title = "", url = "";
    public CustomWebView webView;
    /**
     * Set only from the HIDE extra; when true, the toolbar is hidden.
     */
    boolean hideToolbar = false;

    @SuppressLint({"ResourceAsColor", "SetJavaScriptEnabled"})
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        refreshLayout = (BGARefreshLayout) findViewById(R.id.refresh);
        webView = (CustomWebView) findViewById(R.id.webview);

        // The intent must carry extras, because getExtras() is used here without a null check.
        title = getIntent().getExtras().getString("TITLE");
        url = getIntent().getExtras().getString("URL");
        if (getIntent().hasExtra("HIDE"))
            hideToolbar = (boolean) getIntent().getExtras().get("HIDE");
        findViewById(R.id.id_toolbar).setVisibility(hideToolbar ? View.GONE : View.VISIBLE);
        setTitleText(title);

        refreshLayout = (BGARefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setRefreshViewHolder(new RefreshViewHolder(this, false));
        refreshLayout.setDelegate(this);

        webView.setWebViewClient(new BrowserWebViewClient());
        webView.setWebChromeClient(new CustomChromeClient(this, webView));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21 on, a page served over HTTPS may not load HTTP resources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Page scripts reach WebJsBridge under the name ANY.
        webView.addJavascriptInterface(new WebJsBridge(this, this), "ANY");
        // 以 ? 或 & 结尾的地址由这里接上会话参数，其余地址调用方已自带参数
        webView.loadUrl(AppConfig.getInstance().getBaseUrl() + "html/page/" + url + (url.endsWith("?") || url.endsWith("&") ? getRequestParams() : ""));
        // The logged address leaves out the appended request parameters.
        MyApplication.getInstance().getLogger().log("URL -- " + AppConfig.getInstance().getBaseUrl() + "html/page/" + url);
        // Result code 5 is set as soon as the page starts loading, so the caller receives it
        // however the screen is closed.
        setResult(5);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_web_common;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Reloads the current page; onPageFinished then ends the refresh animation.
        webView.reload();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false means there is no load-more action.
        return false;
    }

    private class BrowserWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A true return from followLink stops the WebView from loading the link itself.
            return UrlUtils.followLink(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Ends the refresh state after every finished load, including loads not started by a
            // pull.
            refreshLayout.endRefreshing();
            CustomWebView webView = (CustomWebView) view;
            webView.hideLoading();
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            CustomWebView webView = (CustomWebView) view;
            // Paired with hideLoading in onPageFinished.
            webView.showLoading();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load on any certificate error instead of going on.
            handler.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on so the Umeng share SDK can finish a share started from this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reports each share outcome as a toast.
     */
    public  UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast(" 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showToast(" 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showToast(" 分享取消了");
        }
    };

}
