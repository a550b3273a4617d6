/*
 * Shows discounted goods for the current city in a grid with pull-to-refresh and load-more.
 * loadFirstPage resets page and isRefresh. Load-more advances page by pageSize while hasMore
 * holds. Each reply is saved to the app's response cache and parsed: a refresh replaces the goods,
 * a load appends them, and a page of fewer than 10 goods ends paging. The empty layout shows when
 * no goods remain.
 */
package com.selnovia.jiupifapt.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.parser.goods.GoodSearchParser;
import com.selnovia.jiupifapt.api.goods.IndexTejiaRequest;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.adapter.GoodsGridAdapter2;
import com.selnovia.jiupifapt.ui.home.GoodsDetail.GoodsDetail;
import com.selnovia.jiupifapt.widget.BGARefresh.BGARefreshLayout;
import com.selnovia.jiupifapt.widget.BGARefresh.RefreshViewHolder;
import com.selnovia.jiupifapt.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.cj.net.request.ApiRequest;

/**
 * 特价商品
 */
public class SpecialGoods extends Base implements AdapterView.OnItemClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    /* 特价商品 */
    BGARefreshLayout refreshLayout;
    LinearLayout loadingLayout;
    MyGridView gridView;
    GoodsGridAdapter2 goodsAdapter;
    List<Goods> goods = new ArrayList<Goods>();
    /**
     * Load-more adds pageSize to page, so requests carry page 1, 11, 21 and so on.
     */
    int page = 1, pageSize = 10;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        setTitle(R.string.special_price);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.rl_scrollview_refresh);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        gridView = (MyGridView) findViewById(R.id.gridView);
        goodsAdapter = new GoodsGridAdapter2(this, goods);
        gridView.setAdapter(goodsAdapter);
        refreshLayout.setRefreshViewHolder(new RefreshViewHolder(this, true));
        refreshLayout.setDelegate(this);
        gridView.setOnItemClickListener(this);
        loadFirstPage();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_home_specialgoods;
    }

    /**
     * Tells onRequestSuccess whether to replace the grid's goods or append to them.
     */
    boolean isRefresh = true;

    @Override
    public void onRequestSuccess(ApiRequest request, String response) throws Exception {
        super.onRequestSuccess(request, response);
        // Every successful reply is cached, before its type is checked.
        MyApplication.getInstance().getResponseCache().save(response);
        if (request instanceof IndexTejiaRequest) {
            GoodSearchParser parser = new GoodSearchParser();
            parser.parse(response);
            if (isRefresh) {
                goods.clear();
                refreshLayout.endRefreshing();
            } else {
                if (parser.getGoods().size() == 0) {
                    // The "no more goods" hint is shown only on load-more, never on refresh.
                    showToast(getString(R.string.HINT_HAS_NO_MORE_GOODS));
                }
                refreshLayout.endLoadingMore();
            }
            goods.addAll(parser.getGoods());
            goodsAdapter.setData(goods);
            // The literal 10 equals pageSize; for example, a page of 7 goods sets hasMore to
            // false, so the next load-more sends nothing.
            if (parser.getGoods().size() < 10) {
                hasMore = false;
            } else {
                hasMore = true;
            }
            // The loading layout is hidden after the first reply, whether it held goods or not.
            findViewById(R.id.loading_layout).setVisibility(View.GONE);
            findViewById(R.id.empty_layout).setVisibility(
                    goods.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void loadFirstPage() {
        page = 1;
        isRefresh = true;
        // Paging is scoped to the city returned by getCity().
        sendRequest(new IndexTejiaRequest(getCity().getId(), page,
                pageSize), R.string.wait);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivity(new Intent(this, GoodsDetail.class).putExtra(Goods.class.getName(),
                goods.get(position)));
    }

    /**
     * Set from each reply's page size and read when load-more begins.
     */
    boolean hasMore = true;

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        loadFirstPage();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The returned flag tells the refresh layout whether a load actually started.
        if (hasMore) {
            page += pageSize;
            isRefresh = false;
            // This call passes no wait-message resource, unlike loadFirstPage.
            sendRequest(new IndexTejiaRequest(getCity().getId(), page,
                    pageSize));
        }
        return hasMore;
    }
}
