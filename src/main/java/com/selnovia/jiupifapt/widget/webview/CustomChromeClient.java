/*
 * Forwards page-load progress to the CustomWebView's bar and turns JavaScript alerts into toasts
 * shown through the given activity.
 */
package com.selnovia.jiupifapt.widget.webview;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.selnovia.jiupifapt.ui.Base;

/**
 * 更新 CustomWebView 的进度条；网页的 alert 以提示显示
 */
public class CustomChromeClient extends WebChromeClient {
	private Base activity;
	private CustomWebView webView;

	public CustomChromeClient(Base activity, CustomWebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		webView.setLoadingProgress(newProgress);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		activity.showToast(message);
		// The page's script waits on an alert until its result is settled, so confirming at once
		// lets it go on. Returning true keeps the default alert dialog from appearing.
		result.confirm();
		return true;
	}
}
