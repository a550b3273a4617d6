/*
 * Lists recommended goods from IndexRecommendRequest in an AutoListView with pull-to-refresh and
 * load-more, and lets an item be opened or added to the cart. onRefresh and onLoad set
 * isRefreshing and pageIndex before they send a request. onRequestSuccess parses the reply with
 * PromotionListParser, replaces or extends goodsList accordingly and ends the list's refresh or
 * load state. onRequestFailed only ends that state and, after a failed load, steps pageIndex back.
 * The adapter posts message 21 with a Goods, and the handler sends it as a ShopCartSubmitRequest.
 */
package com.selnovia.jiupifapt.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.XmlElementRequest;
import com.selnovia.jiupifapt.parser.goods.PromotionListParser;
import com.selnovia.jiupifapt.api.goods.IndexRecommendRequest;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.adapter.GoodsListAdapter;
import com.selnovia.jiupifapt.ui.home.GoodsDetail.GoodsDetail;
import com.selnovia.jiupifapt.widget.AutoListView.AutoListView;

import java.util.ArrayList;
import java.util.List;

import org.cj.net.request.ApiRequest;

public class ChosenGoods extends Base implements AdapterView.OnItemClickListener,AutoListView.OnRefreshListener,AutoListView.OnLoadListener {

    AutoListView listView;
    GoodsListAdapter adapter;

    /**
     * The adapter is given this same list; replies clear or extend it in place and then pass it to
     * setData again.
     */
    List<Goods> goodsList = new ArrayList<>();
    int pageIndex = 1;
    int pageSize = 10;
    boolean isRefreshing = true;


    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();

        setTitle(R.string.chose_goods);

        listView = (AutoListView) findViewById(R.id.listView);
        adapter = new GoodsListAdapter(this, goodsList, handler);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        listView.setOnItemClickListener(this);

        // The first page is loaded through onRefresh itself, so isRefreshing is true and the reply
        // replaces the empty list.
        onRefresh();

    }

    @Override
    public void onRequestSuccess(ApiRequest request, String result) throws Exception {
        super.onRequestSuccess(request, result);
        MyApplication.getInstance().getResponseHandler().handle(result);
        if (request instanceof IndexRecommendRequest) {
            PromotionListParser parser = new PromotionListParser();
            parser.parse(result);

            if (isRefreshing) {
                goodsList.clear();
                listView.onRefreshComplete();
            } else {
                if (parser.getGoodsList().size() == 0) {
                    showToast(getString(R.string.HINT_HAS_NO_MORE_GOODS));
                }
                listView.onLoadComplete();
            }
            goodsList.addAll(parser.getGoodsList());
            adapter.setData(goodsList);

            // Only the size of this page, not of the whole list, is passed to the list view.
            listView.setResultSize(parser.getGoodsList().size());

            findViewById(R.id.loading_layout).setVisibility(View.GONE);
            // The empty layout shows only when no goods have been loaded at all.
            findViewById(R.id.empty_layout).setVisibility(goodsList.size() == 0 ? View.VISIBLE : View.GONE);

        } else if (request instanceof com.selnovia.jiupifapt.api.order.ShopCartSubmitRequest) {
            new XmlElementRequest().parse(result);
            showToast(true, R.string.HINT_ADD_TROLLEY);
        }
    }

    @Override
    public void onRequestFailed(ApiRequest request, Throwable error) {
        super.onRequestFailed(request, error);
        if (request instanceof IndexRecommendRequest) {
            if (isRefreshing) {
                listView.onRefreshComplete();
            } else {
                // A failed load is asked for again by the next one.
                pageIndex -= pageSize;
                listView.onLoadComplete();
            }
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_home_chosengoods;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are taken as one ahead of goodsList indices, so position 1 opens
        // goodsList.get(0).
        startActivity(new Intent(this, GoodsDetail.class).putExtra(Goods.class.getName(), goodsList.get(position-1)));
    }

    @Override
    public void onLoad() {
        isRefreshing = false;
        // Starting from 1 with pageSize 10, loads send 11, 21 and so on. A failed load at 21 steps
        // back to 11, so the next onLoad asks for 21 again. Both numbers are sent as strings.
        pageIndex += pageSize;
        sendRequest(new IndexRecommendRequest(getCity().getId(), String.valueOf(pageIndex), String.valueOf(pageSize)), -1);
    }

    @Override
    public void onRefresh() {
        isRefreshing = true;
        // Set back to 1, so a refresh always asks for the first page, however far loading had
        // gone.
        pageIndex = 1;
        sendRequest(new IndexRecommendRequest(getCity().getId(), String.valueOf(pageIndex), String.valueOf(pageSize)), -1);
    }

    /**
     * Created with the activity on the main thread; only message 21 is acted on, and every
     * message, handled or not, is reported as consumed by returning true.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Goods item = (Goods) msg.obj;

            switch (msg.what) {
                case 21:
                    sendRequest(new com.selnovia.jiupifapt.api.order.ShopCartSubmitRequest(item, getCity().getId()), -1);
                    break;

            }
            return true;
        }
    });
}
