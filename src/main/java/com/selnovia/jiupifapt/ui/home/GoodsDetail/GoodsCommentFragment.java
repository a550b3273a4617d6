/*
 * Loads the server's goods comment-list page into a WebView and keeps a JavaScript bridge on it
 * only while it shows pages from the configured base URL's origin. The page loads once the view is
 * built and again each time the fragment becomes visible to the user. The client shows the view's
 * loading indicator when a page starts and hides it when the page finishes.
 */
package com.selnovia.jiupifapt.ui.home.GoodsDetail;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.web.WebJsBridge;
import com.selnovia.jiupifapt.widget.webview.CustomChromeClient;
import com.selnovia.jiupifapt.widget.webview.CustomWebView;

/**
 * Comment page for the goods shown by GoodsDetail, loaded in a WebView from the app server; it
 * reads GoodsDetail.goods and GoodsDetail.currentCity, so both must be set before the page loads.
 */
public class GoodsCommentFragment extends Fragment{

	CustomWebView webView;

	private WebJsBridge jsBridge;

	boolean viewCreated = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_goodsdetail_evalue, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		webView = (CustomWebView)view.findViewById(R.id.webview);
		webView.setWebViewClient(new CommentWebViewClient());
		webView.setWebChromeClient(new CustomChromeClient((Base)getActivity(),webView));

		webView.getSettings().setJavaScriptEnabled(true);

		//获取触摸焦点
		webView.requestFocus();
		jsBridge = new WebJsBridge(getActivity());
		// The bridge is registered under the name "ANY" for the first page; after that the client
		// adds or removes it on each navigation.
		webView.addJavascriptInterface(jsBridge, "ANY");

		viewCreated = true;

		loadPage();
	}

	private class CommentWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link opens in this same WebView, and the bridge is attached or detached first
			// according to the target's origin; returning true stops the WebView from also loading
			// the URL itself.
			if (isServerPage(url)) {
				view.addJavascriptInterface(jsBridge, "ANY");
			} else {
				view.removeJavascriptInterface("ANY");
			}
			view.loadUrl(url);
			return true;
		}

		private boolean isServerPage(String url) {
			Uri target = Uri.parse(url);
			Uri server = Uri.parse(AppConfig.getInstance().getBaseUrl());
			return target.getScheme() != null && target.getScheme().equalsIgnoreCase(server.getScheme())
					&& target.getHost() != null && target.getHost().equalsIgnoreCase(server.getHost())
					&& target.getPort() == server.getPort();
		}
		@Override
		public void onPageFinished(WebView view, String url)
		{
			((CustomWebView)view).hideLoading();
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			((CustomWebView)view).showLoading();
			super.onPageStarted(view, url, favicon);
		}


		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
									   SslError error) {
			// Any certificate error cancels the load, so the page stays unloaded.
			handler.cancel();
		}
	}



	/**
	 * Fragment显示状态改变
	 * @param isVisibleToUser
	 */
	protected boolean userVisible;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// This can run before onViewCreated; loadPage then skips loading because webView is still
		// null, and onViewCreated loads the page itself.
		if(getUserVisibleHint()){
			userVisible = true;
			loadPage();
		} else {
			userVisible = false;
		}
	}

	public void loadPage(){
		if(webView!=null){
			// The log line below runs even when webView is null.
			webView.loadUrl(AppConfig.getInstance().getBaseUrl() + "html/page/yh_user_goods_commentlist_1_0.html?" + buildQuery());
		}
		// the query carries the session id, so it is left out of the log
		MyApplication.getInstance().getLogger().log("url == " + AppConfig.getInstance().getBaseUrl() + "html/page/yh_user_goods_commentlist_1_0.html");
	}

	public String buildQuery(){
		StringBuilder builder = new StringBuilder();
		// Values are appended as they are, giving for example "sid=ab&c_s=2&goods_id=7&city_id=3".
		builder.append("sid=").append(AppConfig.getInstance().getSid());
		builder.append("&c_s=").append(AppConfig.getInstance().getClientSource());
		builder.append("&goods_id=").append(GoodsDetail.goods.getId());
		builder.append("&city_id=").append(GoodsDetail.currentCity.getId());
		return builder.toString();

	}
}
