/*
 * Lists goods for an upcoming time slot and lets the user turn a reminder on or off for each one.
 * Paging works like the selling list. Refresh and load-more ask the host's loadSlotGoods for data,
 * and onResponse fills the list. A buy click on a row asks the host's toggleAlert to change the
 * reminder. The host routes that reply back to onResponse, which tells the two kinds of reply
 * apart by request class and flips the item's state and counter. Between onViewCreated and
 * onDestroyView, a "refreshData" broadcast received on the activity reloads the list.
 */
package com.selnovia.jiupifapt.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.XmlElementRequest;
import com.selnovia.jiupifapt.parser.goods.SeckillResultParser;
import com.selnovia.jiupifapt.api.goods.AlertOpRequest;
import com.selnovia.jiupifapt.api.goods.SeckillGoodsRequest;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.ui.adapter.SecondKillWaitingAdapter;
import com.selnovia.jiupifapt.ui.home.SecondKillActivity;
import com.selnovia.jiupifapt.utils.EasyCountDownTextureView;

import java.util.ArrayList;
import java.util.List;

import org.cj.net.request.ApiRequest;
import org.cj.view.listview.PullListView;

public class SecondKillWaitingFragment extends Fragment implements PullListView.IListViewListener {

    private PullListView listView;
    private SecondKillWaitingAdapter adapter;
    private FrameLayout timeContainer;
    private List<Goods> items = new ArrayList<>();
    /**
     * Advances by pageSize on load-more (1, 11, 21) and returns to 1 on refresh.
     */
    int page = 1;
    int pageSize = 10;
    boolean refreshing = true;
    String timeId;
    int type;
    /**
     * Set by a buy click. An alert reply overwrites it with the index of the matching item, if one
     * exists.
     */
    int selectedPosition;
    Goods selectedItem = new Goods();
    RefreshReceiver refreshReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_second_kill_waiting, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requires the "time_id" and "type" arguments. type is passed on to loadSlotGoods and
        // toggleAlert.
        timeId = getArguments().getString("time_id");
        type = getArguments().getInt("type");

        timeContainer = (FrameLayout) view.findViewById(R.id.time_container);

        listView = (PullListView) view.findViewById(R.id.listView);
        adapter = new SecondKillWaitingAdapter(getContext(), items);
        adapter.setListener(new SecondKillWaitingAdapter.BuyClickListener() {
            @Override
            public void onBuyClick(int pos, Goods item) {
                selectedPosition = pos;
                selectedItem = item;
                ((SecondKillActivity) getActivity()).toggleAlert(pos, item, type);
            }
        });
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setIListViewListener(this);

        // The list loads once when the view is created, not on every resume as in the selling
        // list.
        listView.startRefresh(1, null);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refreshData");
        refreshReceiver = new RefreshReceiver();
        // The receiver is registered on the activity, so it must be unregistered in onDestroyView.
        // Otherwise the activity leaks it.
        getActivity().registerReceiver(refreshReceiver , intentFilter);
    }

    public void onResponse(ApiRequest request, String rsp) throws Exception {
        // Any request type other than these two is ignored.
        if (request instanceof SeckillGoodsRequest) {
            SeckillResultParser parser = new SeckillResultParser();
            parser.parse(rsp);

            timeContainer.removeAllViews();
            EasyCountDownTextureView countDownTextureView = new EasyCountDownTextureView(getActivity());
            if (!TextUtils.isEmpty(parser.getRemainingTime())) {
                // Seconds are multiplied into milliseconds, so "30" gives 30000. An empty value
                // leaves the countdown unstarted.
                countDownTextureView.startCountDown(getActivity(), Integer.parseInt(parser.getRemainingTime()) * 1000);
            }
            timeContainer.addView(countDownTextureView);

            if (refreshing) {
                items.clear();
            }
            items.addAll(parser.getGoods());

            // Same rule as the selling list. Load-more is offered only while the shown count is
            // below the reply's total.
            listView.setPullLoadEnable(items.size()<parser.getSum());
    
            if (refreshing) {
                listView.stopRefresh(true, null);
            } else {
                listView.stopLoadMore();
            }

            adapter.setData(items);
        } else if (request instanceof AlertOpRequest) {
            XmlElementRequest parser = new XmlElementRequest();
            parser.parse(rsp);

            // Toggle the remind state of the item this reply is for and adjust its counter
            for (int i = 0; i < items.size(); i++)
                if (items.get(i).getSecondkillId().equals(((AlertOpRequest) request).getSecondkillId()))
                    selectedPosition = i;
            // Throws IndexOutOfBoundsException if the list has shrunk below the stored position,
            // for example after a refresh returned fewer items.
            Goods selectedItem = items.get(selectedPosition);
            // State "0" becomes "1" and the count goes up, e.g. "12" to "13". State "1" becomes
            // "0" and the count goes down. Any other state is left alone. A non-numeric count
            // throws.
            if (selectedItem.getAlertStatus().equals("0")) {
                items.get(selectedPosition).setAlertStatus("1");
                int count = Integer.parseInt(items.get(selectedPosition).getAlertNum());
                items.get(selectedPosition).setAlertNum(String.valueOf(count + 1));

                // The toast appears only when a reminder is switched on, not when it is switched
                // off.
                showToast();
            } else if (selectedItem.getAlertStatus().equals("1")) {
                items.get(selectedPosition).setAlertStatus("0");

                int count = Integer.parseInt(items.get(selectedPosition).getAlertNum());
                items.get(selectedPosition).setAlertNum(String.valueOf(count - 1));
            }

            adapter.setData(items);
        }
    }

    private void showToast() {
        Toast toast = new Toast(getActivity());
        View view = View.inflate(getActivity(), R.layout.toast_layout, null);
        toast.setView(view);
        // Anchored at the top right, 150 pixels down from the top edge.
        toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 150);
        toast.show();
    }

    @Override
    public void onRefresh() {
            refreshing = true;
            // Load-more stays off until the refresh reply shows whether more pages exist.
            listView.setPullLoadEnable(false);
            page = 1;
            ((SecondKillActivity) getActivity()).loadSlotGoods(refreshing, page, pageSize, timeId, type);
    }

    @Override
    public void onLoadMore() {
        refreshing = false;
        page += pageSize;

        ((SecondKillActivity) getActivity()).loadSlotGoods(refreshing, page, pageSize, timeId, type);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the registration in onViewCreated. Each created view registers one receiver,
        // and this removes it.
        getActivity().unregisterReceiver(refreshReceiver);
    }

    /**
     * Being an inner class, the receiver calls the enclosing fragment's onRefresh, so any
     * "refreshData" broadcast sent while the view exists reloads from page 1.
     */
    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents and other actions are ignored.
            if (intent != null) {
                if ("refreshData".equals(intent.getAction())) {
                    onRefresh();
                }
            }
        }
    }
}
