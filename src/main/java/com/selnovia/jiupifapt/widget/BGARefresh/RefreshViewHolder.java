/*
 * Builds, on first request, the pull-to-refresh header bar and, when loading more is enabled, a
 * footer bar. Each bar is a centered horizontal row holding a progress spinner followed by a text.
 * The header is built once, then switched between the idle, release and refreshing looks by the
 * changeTo methods, which only toggle the spinner and swap the text. Those methods use the
 * header's cached children, so getRefreshHeaderView must have run first or they throw a
 * NullPointerException.
 */
package com.selnovia.jiupifapt.widget.BGARefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnovia.jiupifapt.utils.PriceFormatter;

/**
 * 下拉刷新的头部和上拉加载更多的底部。isLoadingMoreEnabled 为 false 时没有加载更多。
 */
public class RefreshViewHolder {
	private Context context;
	private boolean loadingMoreEnabled;
	private LinearLayout headerView;
	private TextView headerText;
	private ProgressBar headerProgress;
	private LinearLayout footerView;

	public RefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
		this.context = context;
		this.loadingMoreEnabled = isLoadingMoreEnabled;
	}

	boolean isLoadingMoreEnabled() {
		return loadingMoreEnabled;
	}

	View getRefreshHeaderView() {
		if (headerView == null) {
			headerView = createBar();
			// Child 0 is the ProgressBar and child 1 the TextView, the order in which createBar
			// adds them.
			headerProgress = (ProgressBar) headerView.getChildAt(0);
			headerText = (TextView) headerView.getChildAt(1);
			// A new header starts in the idle look, with the spinner hidden.
			changeToIdle();
		}
		return headerView;
	}

	View getLoadMoreFooterView() {
		// With loading more off there is no footer at all, so callers get null rather than a
		// hidden view.
		if (!loadingMoreEnabled)
			return null;
		if (footerView == null) {
			footerView = createBar();
			((TextView) footerView.getChildAt(1)).setText("加载中...");
		}
		return footerView;
	}

	void changeToIdle() {
		headerProgress.setVisibility(View.GONE);
		headerText.setText("下拉刷新");
	}

	void changeToReleaseRefresh() {
		headerProgress.setVisibility(View.GONE);
		headerText.setText("释放更新");
	}

	void changeToRefreshing() {
		headerProgress.setVisibility(View.VISIBLE);
		headerText.setText("加载中...");
	}

	private LinearLayout createBar() {
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER);
		int padding = PriceFormatter.dp2px(context, 12);
		bar.setPadding(0, padding, 0, padding);
		ProgressBar progress = new ProgressBar(context);
		bar.addView(progress, new LinearLayout.LayoutParams(PriceFormatter.dp2px(context, 20), PriceFormatter.dp2px(context, 20)));
		TextView text = new TextView(context);
		text.setTextColor(Color.GRAY);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		text.setPadding(PriceFormatter.dp2px(context, 8), 0, 0, 0);
		bar.addView(text);
		return bar;
	}
}
