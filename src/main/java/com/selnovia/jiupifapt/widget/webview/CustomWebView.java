/*
 * WebView holding a 3dp horizontal progress bar pinned across its top, hidden until showLoading is
 * called. showLoading resets the bar to 0 and shows it, and setLoadingProgress moves it. At 100 or
 * more the bar hides itself, so a finished load needs no hideLoading call.
 */
package com.selnovia.jiupifapt.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.selnovia.jiupifapt.utils.PriceFormatter;

/**
 * 顶部带加载进度条的 WebView，进度由 CustomChromeClient 更新
 */
public class CustomWebView extends WebView {
	private ProgressBar progressBar;

	public CustomWebView(Context context) {
		this(context, null);
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		progressBar.setVisibility(View.GONE);
		// WebView is itself an AbsoluteLayout, so these params pin the bar at x 0, y 0.
		addView(progressBar, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, PriceFormatter.dp2px(context, 3), 0, 0));
	}

	public void showLoading() {
		progressBar.setProgress(0);
		progressBar.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		progressBar.setVisibility(View.GONE);
	}

	void setLoadingProgress(int progress) {
		progressBar.setProgress(progress);
		if (progress >= 100)
			hideLoading();
	}
}
