package com.selnovia.jiupifapt.ui.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.widget.BGARefresh.BGARefreshLayout;
import com.selnovia.jiupifapt.widget.BGARefresh.RefreshViewHolder;
import com.selnovia.jiupifapt.widget.webview.CustomChromeClient;
import com.selnovia.jiupifapt.widget.webview.CustomWebView;

/**
 * 广告详情：首页轮播图类型 2，页面取自服务器，参数 adv_id
 */
public class AdvDetail extends Base implements BGARefreshLayout.BGARefreshLayoutDelegate {
    BGARefreshLayout refreshLayout;
    CustomWebView webView;
    String advId = "";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        setTitleText("广告详情");
        if (getIntent().hasExtra("adv_id"))
            advId = String.valueOf(getIntent().getExtras().get("adv_id"));
        refreshLayout = (BGARefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setRefreshViewHolder(new RefreshViewHolder(this, false));
        refreshLayout.setDelegate(this);
        webView = (CustomWebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                refreshLayout.endRefreshing();
                webView.hideLoading();
            }
        });
        webView.setWebChromeClient(new CustomChromeClient(this, webView));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebJsBridge(this, this), "ANY");
        webView.loadUrl(AppConfig.getInstance().getBaseUrl() + "html/page/yh_adv_info_1_0.html?adv_id=" + advId + "&" + getRequestParams());
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_web_common;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        webView.reload();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }
}
