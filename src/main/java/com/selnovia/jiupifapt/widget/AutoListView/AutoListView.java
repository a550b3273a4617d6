/*
 * ListView with a pull-down refresh header and an auto-load footer, both built in code in init.
 * Touch events drive a small state machine over NONE, PULL, RELEASE and REFRESHING that moves the
 * header by changing its top padding. Scroll-state changes start a page load when the footer comes
 * into view. The owner answers with onRefreshComplete, onLoadComplete and setResultSize; these
 * reset the header, clear the loading flag and decide whether more pages are requested.
 */
package com.selnovia.jiupifapt.widget.AutoListView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnovia.jiupifapt.utils.PriceFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、滚到底部自动加载更多的 ListView。头部占第 0 行，所以数据从 position 1 开始。
 * 每页结果用 setResultSize 告知：少于 pageSize 条时认为已加载全部。
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * NONE means the header is hidden and no gesture is tracked.
	 */
	private static final int NONE = 0;
	/**
	 * PULL means the header is partly shown and releasing here collapses it.
	 */
	private static final int PULL = 1;
	/**
	 * RELEASE means the drag has passed the header height and releasing here starts a refresh.
	 */
	private static final int RELEASE = 2;
	/**
	 * REFRESHING means the header is fully shown; touch tracking and auto-load pause until
	 * onRefreshComplete.
	 */
	private static final int REFRESHING = 3;

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	private LinearLayout header;
	private TextView headerText;
	private TextView headerTime;
	private ProgressBar headerProgress;
	/**
	 * Measured once in init, and used as the negative top padding that hides the header.
	 */
	private int headerHeight;

	private LinearLayout footer;
	private TextView footerText;
	private ProgressBar footerProgress;

	private boolean refreshEnable = true;
	private boolean loadEnable = true;
	private boolean isLoading = false;
	/**
	 * Set by setResultSize when a page comes back short; while true no further page is requested.
	 */
	private boolean isLoadFull = false;
	private int pageSize = 10;

	/**
	 * Taken from onScroll. A value of 0 means the header row is at the top, which is when a pull
	 * may begin.
	 */
	private int firstVisibleItem;
	private int scrollState;
	/**
	 * Whether startY holds the point a pull is measured from for the current gesture.
	 */
	private boolean isRecorded;
	private float startY;
	private int state = NONE;

	public AutoListView(Context context) {
		this(context, null);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER);
		int padding = PriceFormatter.dp2px(context, 10);
		headerProgress = new ProgressBar(context);
		headerProgress.setVisibility(View.GONE);
		header.addView(headerProgress, new LinearLayout.LayoutParams(PriceFormatter.dp2px(context, 20), PriceFormatter.dp2px(context, 20)));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		texts.setPadding(padding, padding, padding, padding);
		headerText = newText(context, 14);
		headerTime = newText(context, 12);
		texts.addView(headerText);
		texts.addView(headerTime);
		header.addView(texts);
		headerText.setText("下拉刷新");
		headerTime.setText("最后更新：" + now());
		// The header is measured with UNSPECIFIED specs before any layout, so its natural height
		// is known right away.
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		setHeaderPadding(-headerHeight);
		// Added as not selectable; it occupies position 0, which shifts adapter rows by one.
		addHeaderView(header, null, false);

		footer = new LinearLayout(context);
		footer.setOrientation(LinearLayout.HORIZONTAL);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(padding, padding, padding, padding);
		footerProgress = new ProgressBar(context);
		footerProgress.setVisibility(View.GONE);
		footer.addView(footerProgress, new LinearLayout.LayoutParams(PriceFormatter.dp2px(context, 20), PriceFormatter.dp2px(context, 20)));
		footerText = newText(context, 14);
		footerText.setPadding(padding, 0, 0, 0);
		footerText.setText("加载更多");
		footer.addView(footerText);
		addFooterView(footer, null, false);

		setOnScrollListener(this);
	}

	private TextView newText(Context context, int sp) {
		TextView text = new TextView(context);
		text.setTextColor(Color.GRAY);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		return text;
	}

	private String now() {
		// A fresh SimpleDateFormat on each call, since that class is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
	}

	private void setHeaderPadding(int top) {
		header.setPadding(header.getPaddingLeft(), top, header.getPaddingRight(), header.getPaddingBottom());
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.onRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		this.onLoadListener = listener;
	}

	public void setRefreshEnable(boolean enable) {
		this.refreshEnable = enable;
	}

	public void setLoadEnable(boolean enable) {
		this.loadEnable = enable;
		if (enable) {
			// The footer is re-added only when no footer is present.
			if (getFooterViewsCount() == 0)
				addFooterView(footer, null, false);
		} else {
			removeFooterView(footer);
		}
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * 一页的结果条数：0 条为暂无数据，少于 pageSize 条为已加载全部
	 */
	public void setResultSize(int resultSize) {
		footerProgress.setVisibility(View.GONE);
		// 0 results also set isLoadFull, so an empty first page stops auto-load too. For example,
		// with pageSize 10 a page of 7 ends loading and a page of 10 allows another.
		if (resultSize == 0) {
			isLoadFull = true;
			footerText.setText("暂无数据");
		} else if (resultSize < pageSize) {
			isLoadFull = true;
			footerText.setText("已加载全部");
		} else {
			isLoadFull = false;
			footerText.setText("加载更多");
		}
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void onRefreshComplete() {
		// isLoadFull is not reset here; the next setResultSize after the refresh decides whether
		// loading starts again.
		state = NONE;
		headerProgress.setVisibility(View.GONE);
		headerText.setText("下拉刷新");
		headerTime.setText("最后更新：" + now());
		setHeaderPadding(-headerHeight);
	}

	/**
	 * 加载更多结束
	 */
	public void onLoadComplete() {
		isLoading = false;
		footerProgress.setVisibility(View.GONE);
		// A finished list keeps its final footer text instead of going back to "加载更多".
		if (!isLoadFull)
			footerText.setText("加载更多");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		// A load is checked only when the scroll state changes, not on every scroll frame.
		loadIfNeeded();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	private void loadIfNeeded() {
		if (!loadEnable || isLoading || isLoadFull || state == REFRESHING || onLoadListener == null)
			return;
		// Needs the list at rest with at least one data row and the footer, the last row, in view.
		// For example, header, 10 rows and footer give count 12, and loading fires when last
		// visible is 11.
		if (scrollState == SCROLL_STATE_IDLE && getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() == getCount() - 1) {
			isLoading = true;
			footerProgress.setVisibility(View.VISIBLE);
			footerText.setText("正在加载...");
			onLoadListener.onLoad();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With refresh off or a refresh running, touches go straight to the list.
		if (!refreshEnable || state == REFRESHING)
			return super.onTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Tracking starts only if the list is already at the top when the finger goes down.
			if (firstVisibleItem == 0) {
				isRecorded = true;
				startY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Also starts tracking in the middle of a move once the list scrolls to the top,
			// measuring from that point.
			if (!isRecorded && firstVisibleItem == 0) {
				isRecorded = true;
				startY = ev.getY();
			}
			if (isRecorded) {
				// 阻尼：头部移动距离为手指移动距离的三分之一
				int space = (int) ((ev.getY() - startY) / 3);
				if (space > 0) {
					setHeaderPadding(space - headerHeight);
					if (space >= headerHeight && state != RELEASE) {
						state = RELEASE;
						headerText.setText("松开刷新");
					} else if (space < headerHeight && state != PULL) {
						state = PULL;
						headerText.setText("下拉刷新");
					}
				} else if (state != NONE) {
					state = NONE;
					setHeaderPadding(-headerHeight);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isRecorded = false;
			// Padding 0 shows the whole header while the refresh runs; the state stays REFRESHING
			// until onRefreshComplete.
			if (state == RELEASE) {
				state = REFRESHING;
				setHeaderPadding(0);
				headerProgress.setVisibility(View.VISIBLE);
				headerText.setText("正在刷新...");
				if (onRefreshListener != null)
					onRefreshListener.onRefresh();
			} else if (state == PULL) {
				state = NONE;
				setHeaderPadding(-headerHeight);
			}
			break;
		}
		// The event always goes on to the list, so it keeps scrolling during a pull.
		return super.onTouchEvent(ev);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}
}
