/*
 * Shows the goods of one promotion activity, chosen by the "id" intent extra, in a pull-to-refresh
 * list with a countdown of the activity's remaining seconds. initView wires the views, starts a
 * timer and calls loadFirstPage, which sends an ActivityDetailsRequest. onRequestSuccess parses
 * the reply with SecondKillParser, sets the title and countdown, and either replaces or appends
 * goods according to isRefreshing, which each sender sets before its request. The timer thread
 * decrements remainingSeconds, which the main thread also writes, and posts message 0x01 so the
 * handler formats the count into the views. The adapter posts message 21 with a Goods, and the
 * handler submits it to the shopping cart.
 */
package com.selnovia.jiupifapt.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.XmlElementRequest;
import com.selnovia.jiupifapt.parser.goods.SecondKillParser;
import com.selnovia.jiupifapt.api.goods.ActivityDetailsRequest;
import com.selnovia.jiupifapt.bean.Activity2;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.adapter.GoodsListAdapter;
import com.selnovia.jiupifapt.ui.home.GoodsDetail.GoodsDetail;
import com.selnovia.jiupifapt.widget.BGARefresh.BGARefreshLayout;
import com.selnovia.jiupifapt.widget.BGARefresh.RefreshViewHolder;
import com.selnovia.jiupifapt.widget.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cj.net.request.ApiRequest;

public class ActivitiesAreaActivity2 extends Base implements AdapterView.OnItemClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    BGARefreshLayout refreshLayout;
    LinearLayout loadingLayout;
    MyListView listView;
    GoodsListAdapter adapter;
    private String activityId;
    private TextView activityTitleTv;

    /**
     * The adapter is given this same list; each response clears or extends it in place and then
     * passes it to setData again.
     */
    List<Goods> goodsList = new ArrayList<>();
    /**
     * Grows by pageSize on each load-more, so with pageSize 10 the requests carry 1, 11, 21 and so
     * on; loadFirstPage puts it back to 1.
     */
    int pageIndex = 1;
    int pageSize = 10;
    /**
     * Tells onRequestSuccess whether the next ActivityDetailsRequest reply replaces the list
     * (true) or is appended to it (false).
     */
    boolean isRefreshing = true;
    boolean hasMore = true;
    private LinearLayout timeLayout;
    /**
     * Stays 0 until a reply with status "1" sets it, so the early ticks drive it below zero.
     */
    private int remainingSeconds = 0;
    private TextView dayTv;
    private TextView hourTv;
    private TextView minuteTv;
    private TextView secondTv;
    /**
     * Recomputed from remainingSeconds by every 0x01 message.
     */
    int days = 0;
    int hours = 0;
    int minutes = 0;
    int seconds = 0;


    /**
     * This single timer is cancelled when the count runs out with the countdown showing, and again
     * in onDestroy; Timer.cancel may be called more than once.
     */
    Timer countdownTimer = new Timer();

    // Ticks the countdown once per second and lets the handler update the views
    TimerTask countdownTask = new TimerTask() {
        @Override
        public void run() {
            remainingSeconds--;
            Message countdownMessage = new Message();
            countdownMessage.what = 0x01;
            handler.sendMessage(countdownMessage);
        }
    };


    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();

        setTitle(R.string.good_discount);

        // Sent with every ActivityDetailsRequest; it is null if the intent has no such extra.
        activityId = getIntent().getStringExtra("id");

        activityTitleTv = (TextView) findViewById(R.id.activity_title_tv);
        dayTv = (TextView) findViewById(R.id.day_tv);
        hourTv = (TextView) findViewById(R.id.hour_tv);
        minuteTv = (TextView) findViewById(R.id.minute_tv);
        secondTv = (TextView) findViewById(R.id.second_tv);
        timeLayout = (LinearLayout) findViewById(R.id.time_layout);
        // Stays hidden until showActivityInfo sees status "1".
        timeLayout.setVisibility(View.GONE);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.rl_scrollview_refresh);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);

        listView = (MyListView) findViewById(R.id.listView);
        // The adapter gets the handler so that it can post message 21 with a Goods for the cart.
        adapter = new GoodsListAdapter(this, goodsList, handler);
        listView.setAdapter(adapter);

        refreshLayout.setRefreshViewHolder(new RefreshViewHolder(this, true));
        refreshLayout.setDelegate(this);

        listView.setOnItemClickListener(this);

        // First tick one second after initView, then one every second; a TimerTask can be
        // scheduled only once, so this call must not run again on the same task.
        countdownTimer.schedule(countdownTask, 1000, 1000);

        loadFirstPage();

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_activities_area2;
    }

    @Override
    public void onRequestSuccess(ApiRequest request, String result) throws Exception {
        super.onRequestSuccess(request, result);
        // Every reply passes through the application's response handler before it is dispatched by
        // request type.
        MyApplication.getInstance().getResponseHandler().handle(result);
        if (request instanceof ActivityDetailsRequest) {
            SecondKillParser parser = new SecondKillParser();
            parser.parse(result);
            // Runs for every page, so a load-more reply also resets the title and
            // remainingSeconds.
            showActivityInfo(parser.getActivity());
            if (isRefreshing) {
                goodsList.clear();
                refreshLayout.endRefreshing();
            } else {
                if (parser.getGoods().size() == 0) {
                    showToast(getString(R.string.HINT_HAS_NO_MORE_GOODS));
                }
                refreshLayout.endLoadingMore();
            }
            goodsList.addAll(parser.getGoods());
            adapter.setData(goodsList);
            // A page shorter than pageSize counts as the last one, so onBGARefreshLayoutBeginLoadingMore stops sending requests.
            if (parser.getGoods().size() < pageSize) {
                hasMore = false;
            } else {
                hasMore = true;
            }
            findViewById(R.id.loading_layout).setVisibility(View.GONE);
            // The empty layout shows only when the list holds no goods at all after this reply.
            findViewById(R.id.empty_layout).setVisibility(goodsList.size() == 0 ? View.VISIBLE : View.GONE);

        } else if (request instanceof com.selnovia.jiupifapt.api.order.ShopCartSubmitRequest) {
            new XmlElementRequest().parse(result);
            showToast(true, R.string.HINT_ADD_TROLLEY);
        }
    }

    private void showActivityInfo(Activity2 activiy) {
        activityTitleTv.setText(activiy.getTitle());
        // Status "1" shows the countdown and restarts it from the reply, and "0" hides it; any
        // other value leaves the layout as it was.
        if (activiy.getStatus().equals("1")) {
            timeLayout.setVisibility(View.VISIBLE);
            // A non-numeric value makes Integer.parseInt throw NumberFormatException out of
            // onRequestSuccess.
            remainingSeconds = Integer.parseInt(activiy.getRemainingSeconds());

        } else if (activiy.getStatus().equals("0")) {
            timeLayout.setVisibility(View.GONE);
        }
    }

    public void loadFirstPage() {
        pageIndex = 1;
        isRefreshing = true;
        // Only the first-page request passes R.string.wait; load-more requests pass none.
        sendRequest(new ActivityDetailsRequest(getCity().getId(), pageIndex, pageSize, activityId), R.string.wait);

    }

    // Pull to refresh
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        loadFirstPage();

    }

    // Load the next page; returns whether more pages are expected
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (hasMore) {
            // Set before the request goes out, so its reply is appended rather than replacing the
            // list.
            isRefreshing = false;
            pageIndex += pageSize;
            sendRequest(new ActivityDetailsRequest(getCity().getId(), pageIndex, pageSize, activityId));
        }
        return hasMore;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as an index into goodsList, and the chosen Goods travels
        // as an extra keyed by the Goods class name.
        startActivity(new Intent(this, GoodsDetail.class).putExtra(Goods.class.getName(), goodsList.get(position)));
    }

    /**
     * Created while the activity is constructed on the main thread, so its callbacks run there and
     * may touch the views.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The cast runs for every message; countdown messages carry no obj, and casting null
            // succeeds.
            Goods item = (Goods) msg.obj;

            switch (msg.what) {
                case 21:
                    sendRequest(new com.selnovia.jiupifapt.api.order.ShopCartSubmitRequest(item, getCity().getId()), -1);
                    break;
                case 0x01:
                    // For remainingSeconds 90061: seconds = 1; 90061/60 = 1501, so minutes =
                    // 1501%60 = 1; 1501/60 = 25, so hours = 25%24 = 1 and days = 25/24 = 1; each
                    // view shows "01".
                    seconds = remainingSeconds % 60;//秒数
                    minutes = remainingSeconds / 60 % 60;// 分数
                    hours = remainingSeconds / 60 / 60 % 24;
                    days = remainingSeconds / 60 / 60 / 24;
                    if (days < 10) {
                        dayTv.setText("0" + String.valueOf(days));
                    } else {
                        dayTv.setText(String.valueOf(days));
                    }

                    if (hours < 10) {
                        hourTv.setText("0" + String.valueOf(hours));
                    } else {
                        hourTv.setText(String.valueOf(hours));
                    }

                    if (minutes < 10) {
                        minuteTv.setText("0" + String.valueOf(minutes));
                    } else {
                        minuteTv.setText(String.valueOf(minutes));
                    }
                    if (seconds < 10) {
                        secondTv.setText("0" + String.valueOf(seconds));
                    } else {
                        secondTv.setText(String.valueOf(seconds));
                    }
                    // A negative count would leave text such as "0-1" above. That text is
                    // overwritten within the same message, and these zeros are single digits, not
                    // "00". Before a response shows the countdown the ticks go on waiting for it.
                    if (remainingSeconds < 0) {
                        // Cancelling only while the countdown is visible keeps the timer alive for
                        // a countdown that a later reply may still start; once cancelled, it
                        // cannot tick again in this activity.
                        if (timeLayout.getVisibility() == View.VISIBLE)
                            countdownTimer.cancel();
                        dayTv.setText(String.valueOf(0));
                        hourTv.setText(String.valueOf(0));
                        minuteTv.setText(String.valueOf(0));
                        secondTv.setText(String.valueOf(0));

                    }
                    break;

            }
            return true;
        }
    });
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer thread so that no tick posts to the handler after the activity is gone.
        countdownTimer.cancel();
    }


}
