/*
 * Shows the user's saved goods page by page. loadPage sends MyCollectListRequest with the current
 * count as start id, and each reply is appended. onScroll asks for the next page when the last row
 * is visible, no request is in flight and the last page was full. A long press sends
 * GoodsCollectRequest for that item, remembered in removing, and the reply drops it from the list.
 * A tap opens GoodsDetail with the goods id.
 */
package com.selnovia.jiupifapt.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.XmlElementRequest;
import com.selnovia.jiupifapt.api.goods.GoodsCollectRequest;
import com.selnovia.jiupifapt.api.goods.MyCollectListRequest;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.parser.goods.GoodSearchParser;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.adapter.RecordsAdapter;
import com.selnovia.jiupifapt.ui.home.GoodsDetail.GoodsDetail;

import java.util.ArrayList;
import java.util.List;

import org.cj.net.request.ApiRequest;

/**
 * 我的收藏：点击看商品，长按取消收藏
 */
public class MyCollect extends Base implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener {

    ListView listView;
    RecordsAdapter adapter;
    List<Goods> goodsList = new ArrayList<Goods>();
    /**
     * Cleared when a page comes back with fewer than 10 goods, which stops onScroll from paging.
     */
    boolean hasMore = true;
    /**
     * True while a page request is out, so the many onScroll calls during one fling send only one
     * request; both the reply and the failure callback clear it.
     */
    boolean loading;
    /**
     * Holds the item of the latest long press until its reply arrives.
     */
    Goods removing;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        setTitleText("我的收藏");
        listView = (ListView) findViewById(R.id.listView);
        adapter = new RecordsAdapter(this, goodsList);
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.empty_layout));
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnScrollListener(this);
        loadPage(0);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_me_collect;
    }

    /**
     * 每页 10 条，start_id 为已显示的条数
     */
    void loadPage(int startId) {
        loading = true;
        sendRequest(new MyCollectListRequest(getUserInfo().getCityId(), startId, ""), -1);
    }

    @Override
    public void onRequestSuccess(ApiRequest request, String response) throws Exception {
        super.onRequestSuccess(request, response);
        if (request instanceof MyCollectListRequest) {
            loading = false;
            GoodSearchParser parser = new GoodSearchParser();
            parser.parse(response);
            goodsList.addAll(parser.getGoods());
            // For example, two full pages of 10 leave hasMore true and make the next start id 20,
            // while a page of 7 ends paging.
            hasMore = parser.getGoods().size() >= 10;
            adapter.setData(goodsList);
        } else if (request instanceof GoodsCollectRequest) {
            new XmlElementRequest().parse(response);
            goodsList.remove(removing);
            adapter.setData(goodsList);
            showToast(R.string.HINT_CANCLE_COLLECT);
        }
    }

    @Override
    public void onRequestFailed(ApiRequest request, Throwable error) {
        super.onRequestFailed(request, error);
        // Only loading is reset here, so the next scroll to the end retries the same page.
        loading = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivity(new Intent(this, GoodsDetail.class).putExtra("goods_id", goodsList.get(position).getId()));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // 收藏接口是切换，已收藏的再发一次即取消
        removing = goodsList.get(position);
        sendRequest(new GoodsCollectRequest(getUserInfo().getCityId(), removing.getId()), R.string.wait);
        // Returning true consumes the press, so a normal click does not also open the goods.
        return true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, with 10 rows and rows 4 to 9 visible, 4 + 6 >= 10, so the next page loads.
        if (hasMore && !loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadPage(goodsList.size());
        }
    }
}
