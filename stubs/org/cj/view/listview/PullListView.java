// Stands in for the author's org.cj base library (not served by any registry): a pull-to-refresh ListView.
package org.cj.view.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView in the XListView style: a header (always at position 0) that is pulled down to
 * refresh, and a footer that is pulled up or tapped to load more. The listener is told onRefresh
 * and onLoadMore; the owner ends them with stopRefresh and stopLoadMore.
 */
public class PullListView extends ListView {

    public interface IListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final float DRAG_RATE = 1.8f;

    private IListViewListener listener;
    private final TextView headerText;
    private final TextView emptyText;
    private final TextView footerText;
    private final int headerHeight;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean footerAdded;
    private String emptyHint;
    private float lastY = -1;
    private float pulledUp;

    public PullListView(Context context) {
        this(context, null);
    }

    public PullListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PullListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        headerHeight = (int) (60 * density);
        int pad = (int) (12 * density);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setTextColor(Color.GRAY);
        headerText.setText("下拉刷新");
        header.addView(headerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        emptyText = new TextView(context);
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setTextColor(Color.GRAY);
        emptyText.setPadding(pad, pad * 3, pad, pad * 3);
        emptyText.setVisibility(GONE);
        header.addView(emptyText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addHeaderView(header, null, false);

        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setTextColor(Color.GRAY);
        footerText.setPadding(pad, pad, pad, pad);
        footerText.setText("查看更多");
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerText, null, false);
            footerText.setVisibility(pullLoadEnable ? VISIBLE : GONE);
        }
        super.setAdapter(adapter);
    }

    public void setIListViewListener(IListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable && !refreshing)
            setHeaderHeight(0);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (!enable)
            loadingMore = false;
        footerText.setText("查看更多");
        footerText.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * Shows the refreshing header and asks the listener to refresh. emptyHint is shown when the
     * list is still empty after stopRefresh (null: nothing shown).
     */
    public void startRefresh(int mode, String emptyHint) {
        this.emptyHint = emptyHint;
        if (refreshing)
            return;
        refreshing = true;
        emptyText.setVisibility(GONE);
        headerText.setText("正在加载...");
        setHeaderHeight(headerHeight);
        setSelection(0);
        if (listener != null)
            listener.onRefresh();
    }

    /**
     * Ends a refresh; with an empty list the empty hint (ok) or the error (not ok) is shown.
     */
    public void stopRefresh(boolean ok, Throwable error) {
        refreshing = false;
        headerText.setText("下拉刷新");
        setHeaderHeight(0);
        String hint = ok ? emptyHint : (error != null && error.getMessage() != null ? error.getMessage() : "加载失败，下拉重试");
        boolean empty = getAdapter() == null || getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount() <= 0;
        if (empty && hint != null) {
            emptyText.setText(hint);
            emptyText.setVisibility(VISIBLE);
        } else {
            emptyText.setVisibility(GONE);
        }
    }

    public void stopLoadMore() {
        loadingMore = false;
        footerText.setText("查看更多");
    }

    private void startLoadMore() {
        if (!pullLoadEnable || loadingMore || refreshing)
            return;
        loadingMore = true;
        footerText.setText("正在加载...");
        if (listener != null)
            listener.onLoadMore();
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerText.getLayoutParams();
        lp.height = Math.max(0, height);
        headerText.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pulledUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1)
                    lastY = ev.getRawY();
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int current = headerText.getLayoutParams().height;
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (current > 0 || deltaY > 0)) {
                    setHeaderHeight((int) (current + deltaY / DRAG_RATE));
                    headerText.setText(current > headerHeight ? "松开刷新数据" : "下拉刷新");
                    return true;
                }
                if (pullLoadEnable && getLastVisiblePosition() == getCount() - 1 && deltaY < 0)
                    pulledUp -= deltaY;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (pullRefreshEnable && !refreshing && headerText.getLayoutParams().height > headerHeight) {
                    startRefresh(1, emptyHint);
                } else if (!refreshing) {
                    setHeaderHeight(0);
                    headerText.setText("下拉刷新");
                }
                if (pulledUp > headerHeight / 2)
                    startLoadMore();
                pulledUp = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
