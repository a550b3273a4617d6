/*
 * Shows the goods of one promotion. The ActiveItem extra gives the title and the id that onRefresh
 * sends with the user's city in a HuodongRequest. onRequestSuccess replaces the whole list from
 * PromotionListParser, hides the loading view and shows the empty view when nothing came back. The
 * list adapter gets this activity's handler, and a message posted to it becomes a
 * ShopCartSubmitRequest; that reply goes through XmlElementRequest before the add-to-trolley toast
 * is shown.
 */
package com.selnovia.jiupifapt.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.XmlElementRequest;
import com.selnovia.jiupifapt.api.goods.HuodongRequest;
import com.selnovia.jiupifapt.api.order.ShopCartSubmitRequest;
import com.selnovia.jiupifapt.bean.ActiveItem;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.parser.goods.PromotionListParser;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.adapter.GoodsListAdapter;
import com.selnovia.jiupifapt.ui.home.GoodsDetail.GoodsDetail;
import com.selnovia.jiupifapt.widget.AutoListView.AutoListView;

import java.util.ArrayList;
import java.util.List;

import org.cj.net.request.ApiRequest;

/**
 * 活动商品：首页活动项进入，按活动 id 列出活动商品
 */
public class ActiveGoods extends Base implements AdapterView.OnItemClickListener, AutoListView.OnRefreshListener {

    AutoListView listView;
    GoodsListAdapter adapter;
    List<Goods> goodsList = new ArrayList<>();
    /**
     * The default empty item gives setTitleText and onRefresh something to read when the activity
     * starts without the extra.
     */
    ActiveItem activeItem = new ActiveItem();

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        if (getIntent().hasExtra(ActiveItem.class.getName()))
            activeItem = (ActiveItem) getIntent().getExtras().get(ActiveItem.class.getName());
        setTitleText(activeItem.getName());

        listView = (AutoListView) findViewById(R.id.listView);
        adapter = new GoodsListAdapter(this, goodsList, handler);
        listView.setAdapter(adapter);
        // HuodongRequest carries no page offset, so load-more is switched off and only
        // pull-to-refresh is used.
        listView.setLoadEnable(false);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        // The first load reuses the refresh path.
        onRefresh();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_home_chosengoods;
    }

    @Override
    public void onRefresh() {
        sendRequest(new HuodongRequest(getUserInfo().getCityId(), activeItem.getId()), -1);
    }

    @Override
    public void onRequestSuccess(ApiRequest request, String result) throws Exception {
        super.onRequestSuccess(request, result);
        if (request instanceof HuodongRequest) {
            PromotionListParser parser = new PromotionListParser();
            parser.parse(result);
            // Clearing and then calling addAll keeps the same list instance that the adapter and
            // onItemClick hold.
            goodsList.clear();
            goodsList.addAll(parser.getGoodsList());
            adapter.setData(goodsList);
            listView.onRefreshComplete();
            findViewById(R.id.loading_layout).setVisibility(View.GONE);
            // The empty view follows the parsed list, so it can only appear after the first reply.
            findViewById(R.id.empty_layout).setVisibility(goodsList.size() == 0 ? View.VISIBLE : View.GONE);
        } else if (request instanceof ShopCartSubmitRequest) {
            new XmlElementRequest().parse(result);
            showToast(true, R.string.HINT_ADD_TROLLEY);
        }
    }

    @Override
    public void onRequestFailed(ApiRequest request, Throwable error) {
        super.onRequestFailed(request, error);
        // Runs for any failed request, cart submits included, so the refresh header and the
        // loading view are reset either way.
        listView.onRefreshComplete();
        findViewById(R.id.loading_layout).setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表带一个下拉头，位置比 goodsList 下标大 1
        if (position - 1 >= 0 && position - 1 < goodsList.size())
            startActivity(new Intent(this, GoodsDetail.class).putExtra(Goods.class.getName(), goodsList.get(position - 1)));
    }

    // 21：加入购物车
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 21)
                sendRequest(new ShopCartSubmitRequest((Goods) msg.obj, getUserInfo().getCityId()), -1);
            return true;
        }
    });
}
