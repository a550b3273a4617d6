/*
 * Swaps a content view for a lazily built overlay with a spinner and text, and swaps it back
 * again. The overlay is inserted into the content view's parent once and then only shown or
 * hidden. Its click listener forwards taps to the callback.
 */
package com.selnovia.jiupifapt.utils.LoadingControl;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 在内容 View 的位置盖上一层“加载中”，数据到达后 showContent 去掉它。加载中时点击这一层会调用 LoadingCallback.onRetry 重新请求。
 */
public class LoadingController {
	private View contentView;
	private LoadingCallback callback;
	private LinearLayout loadingView;

	public LoadingController(View contentView, LoadingCallback callback) {
		this.contentView = contentView;
		this.callback = callback;
	}

	public void showLoading() {
		// The overlay is built on the first call and reused on every later one.
		if (loadingView == null)
			loadingView = createLoadingView(contentView.getContext());
		// Adds the overlay only the first time. The content view must already have a parent at
		// this point, or the cast and addView fail.
		if (loadingView.getParent() == null) {
			ViewGroup parent = (ViewGroup) contentView.getParent();
			// In a FrameLayout the overlay is stacked over the content at full size. Any other
			// parent gets it at the content's index with the content's own layout params, so it
			// takes the same slot.
			if (parent instanceof FrameLayout)
				parent.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			else
				parent.addView(loadingView, parent.indexOfChild(contentView), contentView.getLayoutParams());
		}
		// Hiding the content with GONE rather than INVISIBLE lets the overlay take its space in
		// linear parents.
		contentView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	public void showContent() {
		// Also works before any showLoading. The overlay stays attached and is only hidden, so the
		// next showLoading just toggles visibility.
		if (loadingView != null)
			loadingView.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
	}

	private LinearLayout createLoadingView(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(Color.WHITE);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText("正在加载...");
		text.setTextColor(Color.GRAY);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		layout.addView(text);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null)
					callback.onRetry();
			}
		});
		return layout;
	}
}
