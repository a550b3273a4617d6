/*
 * Shows a paged list of gifts in a PullListView and opens GiftDetailActivity for a tapped gift. A
 * refresh resets the paging and a load-more advances it, and each sends a list request through the
 * Base activity. onResponse and onFailure take the outcome and use the refreshing flag to choose
 * between replacing and appending, and which list indicator to stop. Load-more is offered only
 * while fewer gifts are held than the reported total.
 */
package com.selnovia.jiupifapt.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.parser.goods.GiftParser;
import com.selnovia.jiupifapt.api.goods.LibaoListRequest;
import com.selnovia.jiupifapt.bean.Gift;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.adapter.GiftAdapter;
import com.selnovia.jiupifapt.ui.home.GiftDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.cj.net.request.ApiRequest;
import org.cj.view.listview.PullListView;

/**
 *     礼包列表
 */

public class GiftListFragment extends Fragment implements AdapterView.OnItemClickListener, PullListView.IListViewListener {
    PullListView listView;
    GiftAdapter giftAdapter;
    List<Gift> gifts= new ArrayList<>();
    /**
     * Starts at 1 and grows by pageSize per load-more, so with the default size of 10 requests go
     * 1, 11, 21.
     */
    int pageIndex=1;
    int pageSize=10;
    LinearLayout placeholderLayout;
    /**
     * Tells onResponse and onFailure whether the pending request was a refresh or a load-more.
     */
    boolean refreshing=true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gifts,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView= (PullListView) view.findViewById(R.id.listView);
        giftAdapter = new GiftAdapter(getActivity(),gifts);
        listView.setAdapter(giftAdapter);
        listView.setPullRefreshEnable(true);
        listView.setIListViewListener(this);
        listView.setOnItemClickListener(this);
        listView.startRefresh(1,null);
    }

    public void onResponse(ApiRequest request, String responsebody) throws Exception {
        if (request instanceof LibaoListRequest){
            GiftParser giftParser=new GiftParser();
            giftParser.parse(responsebody);
            // A refresh replaces the list; a load-more appends to it.
            if (refreshing){
                gifts.clear();
            }
            gifts.addAll(giftParser.getGifts());
            // Load-more stays on while fewer gifts are held than the total the response reports.
            // Example: a total of 25 allows more after 10 and after 20, but not after 25.
            listView.setPullLoadEnable(gifts.size()<giftParser.getGiftSum());
            if (refreshing){
                listView.stopRefresh(true,null);
            }else {
                listView.stopLoadMore();
            }
            giftAdapter.setData(gifts);
        }
    }

    public void onFailure(ApiRequest request, Throwable error) {
        if (request instanceof LibaoListRequest){
            if (refreshing){
                listView.stopRefresh(false, error);
            }else {
                // A failed load-more is asked for again by the next one.
                pageIndex -= pageSize;
                listView.stopLoadMore();
            }
        }
    }
    @Override
    public void onRefresh() {
        refreshing=true;
        // Turned off during a refresh; onResponse turns it back on only if more gifts remain.
        listView.setPullLoadEnable(false);
        pageIndex = 1;
        ((Base)getActivity()).sendRequest(new LibaoListRequest(pageIndex,pageSize));
    }

    @Override
    public void onLoadMore() {
        refreshing=false;
        // Example: after a refresh pageIndex is 1, so the first load-more asks for (11, 10), and a
        // failure puts it back to 1.
        pageIndex += pageSize;
        ((Base)getActivity()).sendRequest(new LibaoListRequest(pageIndex,pageSize));
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are shifted down by one before indexing gifts, so list position 1 opens
        // gifts.get(0). The gift's id and name go to GiftDetailActivity as extras.
        startActivity(new Intent(getActivity(), GiftDetailActivity.class).putExtra("libao_id",gifts.get(position-1).getId()).putExtra("name",gifts.get(position-1).getName()));
    }
}
