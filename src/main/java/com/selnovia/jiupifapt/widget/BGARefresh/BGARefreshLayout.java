/*
 * Vertical LinearLayout that puts a header from a RefreshViewHolder above its first child, which
 * is the content, and a footer below it. The header is shown or hidden by changing its negative
 * top margin. onInterceptTouchEvent claims a downward drag only when the content is already at its
 * top, and onTouchEvent then moves the header through PULL_DOWN and RELEASE_REFRESH. Release past
 * the header height starts a refresh. An upward swipe with the content at its bottom asks the
 * delegate to load more. The caller ends each operation with endRefreshing or endLoadingMore.
 */
package com.selnovia.jiupifapt.widget.BGARefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新、上拉加载更多的容器。布局里放一个可滚动的子 View（ListView、RecyclerView、ScrollView、WebView），
 * 内容滚到顶部后下拉超过头部高度松手即开始刷新，滚到底部继续上拉即开始加载更多，结果通过 delegate 回调。
 */
public class BGARefreshLayout extends LinearLayout {
	private static final int IDLE = 0;
	private static final int PULL_DOWN = 1;
	private static final int RELEASE_REFRESH = 2;
	private static final int REFRESHING = 3;

	/**
	 * Supplies the header and footer views and is told of each state change. Until it is set,
	 * pulling is disabled.
	 */
	private RefreshViewHolder refreshViewHolder;
	private BGARefreshLayoutDelegate delegate;
	private MoveEventListener moveEventListener;
	private View headerView;
	private View footerView;
	private View contentView;
	/**
	 * Natural header height, measured when the holder is set and used both as the refresh
	 * threshold and as the hiding margin.
	 */
	private int headerHeight;
	private int state = IDLE;
	private boolean loadingMore = false;
	private boolean showLoadingMoreView = true;
	/**
	 * Minimum movement, scaled for the screen, before a move counts as a drag rather than a tap.
	 */
	private int touchSlop;
	private float downY;
	/**
	 * True from the point this layout intercepts a downward pull until the finger lifts.
	 */
	private boolean dragging = false;

	public BGARefreshLayout(Context context) {
		this(context, null);
	}

	public BGARefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The first child declared in the layout becomes the content.
		if (getChildCount() > 0)
			setContentView(getChildAt(0));
	}

	private void setContentView(View view) {
		contentView = view;
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		// Height 0 with weight 1 makes the content fill whatever the header and footer leave. The
		// cast assumes the child has LinearLayout params, as any child of this layout does.
		lp.height = 0;
		lp.weight = 1;
		contentView.setLayoutParams(lp);
	}

	public void setDelegate(BGARefreshLayoutDelegate delegate) {
		this.delegate = delegate;
	}

	public void setMoveEventListener(MoveEventListener listener) {
		this.moveEventListener = listener;
	}

	public void setIsShowLoadingMoreView(boolean isShowLoadingMoreView) {
		this.showLoadingMoreView = isShowLoadingMoreView;
	}

	public void setRefreshViewHolder(RefreshViewHolder holder) {
		// Also finds the content when the holder is set before inflation finishes.
		if (contentView == null && getChildCount() > 0)
			setContentView(getChildAt(0));
		// Replacing a holder removes the old header and footer first, so the views never pile up.
		if (headerView != null)
			removeView(headerView);
		if (footerView != null)
			removeView(footerView);
		refreshViewHolder = holder;
		headerView = holder.getRefreshHeaderView();
		headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = headerView.getMeasuredHeight();
		addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Offset 0 sets the top margin to minus the header height, hiding it right after it is
		// added at index 0.
		setHeaderOffset(0);
		// The footer may be null, in which case load-more shows no view, although the delegate is
		// still called.
		footerView = holder.getLoadMoreFooterView();
		if (footerView != null) {
			footerView.setVisibility(View.GONE);
			addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * 结束下拉刷新，收起头部
	 */
	public void endRefreshing() {
		// Returns early when idle, so the move listener is not told again.
		if (state == IDLE)
			return;
		state = IDLE;
		refreshViewHolder.changeToIdle();
		setHeaderOffset(0);
	}

	/**
	 * 结束加载更多，隐藏底部
	 */
	public void endLoadingMore() {
		loadingMore = false;
		if (footerView != null)
			footerView.setVisibility(View.GONE);
	}

	private void beginRefreshing() {
		state = REFRESHING;
		refreshViewHolder.changeToRefreshing();
		// Keeps the whole header in view while the refresh runs.
		setHeaderOffset(headerHeight);
		if (delegate != null)
			delegate.onBGARefreshLayoutBeginRefreshing(this);
	}

	private void beginLoadingMore() {
		// Skipped when a load is already running, a refresh is running, or no delegate is set.
		if (delegate == null || loadingMore || state == REFRESHING)
			return;
		// The loading flag and footer change only if the delegate accepts; false leaves everything
		// as it was.
		if (delegate.onBGARefreshLayoutBeginLoadingMore(this)) {
			loadingMore = true;
			if (showLoadingMoreView && footerView != null)
				footerView.setVisibility(View.VISIBLE);
		}
	}

	private void setHeaderOffset(int visibleHeight) {
		if (headerView == null)
			return;
		LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
		// An offset of 0 gives a margin of minus the header height, which hides it; an offset of
		// headerHeight gives a margin of 0, which shows all of it.
		lp.topMargin = visibleHeight - headerHeight;
		headerView.setLayoutParams(lp);
		if (moveEventListener != null)
			moveEventListener.onMove(this, visibleHeight);
	}

	private boolean canPullDown() {
		// canScrollVertically(-1) being false means the content is already at its top.
		return refreshViewHolder != null && state != REFRESHING && contentView != null && !contentView.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (dy > touchSlop && canPullDown()) {
				dragging = true;
				// Resetting downY here makes the drag distance count from the point of
				// interception, not from the first touch.
				downY = ev.getY();
				return true;
			}
			// Load-more is started right here on an upward swipe with the content at its bottom.
			// The event is not intercepted, so the content keeps the gesture.
			if (dy < -touchSlop && refreshViewHolder != null && refreshViewHolder.isLoadingMoreEnabled()
					&& contentView != null && !contentView.canScrollVertically(1)) {
				beginLoadingMore();
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events that do not come from an intercepted pull get the default handling.
		if (!dragging)
			return super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// 阻尼：头部移动距离为手指移动距离的一半
			int offset = Math.max(0, (int) ((event.getY() - downY) / 2));
			if (offset >= headerHeight && state != RELEASE_REFRESH) {
				state = RELEASE_REFRESH;
				refreshViewHolder.changeToReleaseRefresh();
			} else if (offset < headerHeight && state != PULL_DOWN) {
				state = PULL_DOWN;
				refreshViewHolder.changeToIdle();
			}
			setHeaderOffset(offset);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// Only a release past the threshold refreshes; any other release hides the header and
			// returns to IDLE.
			if (state == RELEASE_REFRESH) {
				beginRefreshing();
			} else {
				state = IDLE;
				setHeaderOffset(0);
			}
			return true;
		}
		// While dragging, every other action is consumed too, so the content does not react.
		return true;
	}

	public interface BGARefreshLayoutDelegate {
		/**
		 * 开始刷新
		 */
		void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

		/**
		 * 开始加载更多。返回 false 表示没有更多数据，不显示加载更多的视图
		 */
		boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
	}

	/**
	 * 头部露出的高度（像素）变化时回调，松开收起后为 0
	 */
	public interface MoveEventListener {
		/**
		 * moveEvent is the visible header height passed in by setHeaderOffset.
		 */
		void onMove(BGARefreshLayout refreshLayout, int moveEvent);
	}
}
