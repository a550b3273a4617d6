/*
 * Shows the goods detail as a web page in a CustomWebView with JavaScript and a script bridge. The
 * address is built from app config values, the static GoodsDetail.goodsId, this fragment's op and
 * second kill id, and the user's city. The page loads when the view is created and again whenever
 * GoodsDetail calls loadGoodsInfo after a spec change. App pages open inside the view, other links
 * go to outside activities, and certificate errors stop the load.
 */
package com.selnovia.jiupifapt.ui.home.GoodsDetail;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.web.WebJsBridge;
import com.selnovia.jiupifapt.utils.UrlUtils;
import com.selnovia.jiupifapt.widget.webview.CustomChromeClient;
import com.selnovia.jiupifapt.widget.webview.CustomWebView;

public class GoodsWebFragment extends Fragment {

    CustomWebView webView;

    boolean webViewReady = false;

    int op = 1;

    String secondkillId;

    /**
     * The system uses this constructor when it recreates the fragment, so op then stays 1 and
     * secondkillId stays null.
     */
    @SuppressLint("ValidFragment")
    public GoodsWebFragment() {
    }

    @SuppressLint("ValidFragment")
    public GoodsWebFragment(int op, String secondkillId) {
        this.op = op;
        this.secondkillId = secondkillId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_goodsdetail_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (CustomWebView) view.findViewById(R.id.webview);
        webView.setWebViewClient(new GoodsWebViewClient());
        webView.setWebChromeClient(new CustomChromeClient((Base) getActivity(), webView));

        webView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, the compatibility mode lets the view load some plain-http
            // content inside a secure page.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.requestFocus();
        // Exposes WebJsBridge to scripts on the page under the name ANY.
        webView.addJavascriptInterface(new WebJsBridge(getActivity()), "ANY");
        webViewReady = true;
        // The first load happens here, after the client, settings and bridge are in place.
        loadGoodsInfo(op);
    }


    // 页面参数取自字段 op，参数本身未使用
    public void loadGoodsInfo(int op) {
        // A call from GoodsDetail before the view exists loads nothing, and onViewCreated loads
        // the page later.
        if (webView != null)
            webView.loadUrl(AppConfig.getInstance().getBaseUrl() + "html/page/yh_user_goods_infoweb_1_0.html?" + buildQuery());
        MyApplication.getInstance().getLogger().log("URL -- " + AppConfig.getInstance().getBaseUrl() + "html/page/yh_user_goods_infoweb_1_0.html?");
    }

    /**
     * Joins sid, c_s, goods_id, secondkill_id, op and city_id with &. A null secondkillId appears
     * as the text null.
     */
    public String buildQuery() {
        String query = "sid=" + AppConfig.getInstance().getSid() + "&c_s=" + AppConfig.getInstance().getClientSource() + "&goods_id=" +
                GoodsDetail.goodsId + "&secondkill_id=" + secondkillId + "&op=" + op + "&city_id=" + ((MyApplication) MyApplication.getInstance()).getUserInfo().getCityId();

        return query;
    }


    private class GoodsWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // App pages load in this view. Returning true stops the WebView's own handling in both
            // cases.
            if (UrlUtils.isAppPage(url)) {
                view.loadUrl(url);
            } else {
                try {
                    // Other links go to whichever activity handles them in a new task. A link that
                    // no activity can open is only logged.
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException e) {
                    MyApplication.getInstance().getLogger().log("URL -- " + url);
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            ((CustomWebView) view).hideLoading();
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            ((CustomWebView) view).showLoading();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so such pages never show.
            handler.cancel();
        }

    }
}
