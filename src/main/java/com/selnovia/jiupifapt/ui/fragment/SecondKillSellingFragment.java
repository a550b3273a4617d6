/*
 * Shows a pull-to-refresh, paged list of goods for one time slot, with a countdown above the list.
 * Pull-to-refresh and load-more set the refreshing flag and the page, then ask the host's
 * loadSlotGoods for data. onResponse rebuilds the countdown, then either replaces or extends the
 * list depending on the flag. Load-more stays enabled while fewer items are shown than the reply's
 * total.
 */
package com.selnovia.jiupifapt.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.parser.goods.SeckillResultParser;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.ui.adapter.SecondKillSellingAdapter;
import com.selnovia.jiupifapt.ui.home.SecondKillActivity;
import com.selnovia.jiupifapt.utils.EasyCountDownTextureView;

import java.util.ArrayList;
import java.util.List;

import org.cj.net.request.ApiRequest;
import org.cj.view.listview.PullListView;

/**
 * Lists the goods on sale in one time slot. The host must be a SecondKillActivity, which sends the
 * request. onResponse consumes the response.
 */
public class SecondKillSellingFragment extends Fragment implements PullListView.IListViewListener {

    private PullListView listView;
    private SecondKillSellingAdapter adapter;
    private FrameLayout timeContainer;
    private List<Goods> items = new ArrayList<>();
    /**
     * Starts at 1 and grows by pageSize on each load-more, so successive requests use 1, 11, 21.
     */
    int page = 1;
    int pageSize = 10;
    /**
     * Decides whether onResponse clears the list before adding items, and whether it ends a
     * refresh or a load-more.
     */
    boolean refreshing = true;
    String timeId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_second_kill_selling, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Throws if the fragment was created without arguments.
        timeId = getArguments().getString("time_id");

        timeContainer = (FrameLayout) view.findViewById(R.id.time_container);

        listView = (PullListView) view.findViewById(R.id.listView);
        adapter = new SecondKillSellingAdapter(getContext(), items);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setIListViewListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A refresh starts on every resume, so the list reloads whenever the fragment comes back
        // into view.
        listView.startRefresh(1, null);
    }

    public void onResponse(ApiRequest request, String rsp) throws Exception {
        SeckillResultParser parser = new SeckillResultParser();
        parser.parse(rsp);

        // The countdown view is replaced on every reply. Remaining time is in seconds, so "90"
        // starts a 90000 ms countdown, and an empty value leaves it unstarted.
        timeContainer.removeAllViews();
        EasyCountDownTextureView countDownTextureView = new EasyCountDownTextureView(getActivity());
        if (!TextUtils.isEmpty(parser.getRemainingTime())) {
            countDownTextureView.startCountDown(getActivity(), Integer.parseInt(parser.getRemainingTime()) * 1000);
        }
        timeContainer.addView(countDownTextureView);

        if (refreshing) {
            items.clear();
        }
        items.addAll(parser.getGoods());

        // For example, 20 items shown with a total of 25 keeps load-more enabled, while 25 of 25
        // disables it.
        listView.setPullLoadEnable(items.size()<parser.getSum());

        if (refreshing) {
            listView.stopRefresh(true, null);
        } else {
            listView.stopLoadMore();
        }

        adapter.setData(items);
    }

    @Override
    public void onRefresh() {
        refreshing = true;
        // Load-more stays off until the refresh reply decides whether more pages exist.
        listView.setPullLoadEnable(false);
        page = 1;

        ((SecondKillActivity) getActivity()).loadSlotGoods(refreshing, page, pageSize, timeId, 0);

    }

    @Override
    public void onLoadMore() {
        refreshing = false;
        page += pageSize;

        ((SecondKillActivity) getActivity()).loadSlotGoods(refreshing, page, pageSize, timeId, 0);
    }
}
