package com.selnovia.jiupifapt.ui.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.ComplainInfo;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.widget.BGARefresh.BGARefreshLayout;
import com.selnovia.jiupifapt.widget.BGARefresh.RefreshViewHolder;
import com.selnovia.jiupifapt.widget.webview.CustomChromeClient;
import com.selnovia.jiupifapt.widget.webview.CustomWebView;

/**
 * 投诉详情：推送类型 4 打开，页面取自服务器，参数为投诉 id
 */
public class ComplainDetail extends Base implements BGARefreshLayout.BGARefreshLayoutDelegate {
    BGARefreshLayout refreshLayout;
    CustomWebView webView;
    ComplainInfo complain = new ComplainInfo();

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        setTitleText("投诉详情");
        if (getIntent().hasExtra(ComplainInfo.class.getName()))
            complain = (ComplainInfo) getIntent().getExtras().get(ComplainInfo.class.getName());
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
        webView.loadUrl(AppConfig.getInstance().getBaseUrl() + "html/page/yh_user_complain_info_1_0.html?complain_id=" + complain.getId() + "&" + getRequestParams());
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
