/*
 * Shows two paged lists of goods in one ListView, switched by the two tab buttons: the footprint
 * tab loads through ZjListRequest and the share tab through ShareListRequest. switchTab clears the
 * shared goodsList and asks for the first page. onScroll asks for the next page once the last row
 * is in view, passing the current list size as the start offset. The right button first turns on
 * edit mode, and a second tap sends the selected ids to the delete request for the current tab.
 * onRequestSuccess either appends a page or drops the selected rows, then hands goodsList back to
 * the adapter.
 */
package com.selnovia.jiupifapt.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.XmlElementRequest;
import com.selnovia.jiupifapt.api.goods.ShareDeleteRequest;
import com.selnovia.jiupifapt.api.goods.ShareListRequest;
import com.selnovia.jiupifapt.api.goods.ZjDeleteRequest;
import com.selnovia.jiupifapt.api.goods.ZjListRequest;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.parser.goods.GoodSearchParser;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.adapter.RecordsAdapter;
import com.selnovia.jiupifapt.ui.home.GoodsDetail.GoodsDetail;

import java.util.ArrayList;
import java.util.List;

import org.cj.net.request.ApiRequest;

/**
 * 我的记录：浏览足迹和分享记录，编辑后可删除选中的记录
 */
public class MyRecords extends Base implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    ListView listView;
    RecordsAdapter adapter;
    Button editButton;
    /**
     * Shared with the adapter by both tabs. Its size is the start offset for the next page, so it
     * must be emptied whenever the tab changes.
     */
    List<Goods> goodsList = new ArrayList<Goods>();
    /**
     * true 浏览足迹，false 分享记录
     */
    boolean footprint = true;
    /**
     * Becomes false once a page comes back with fewer than 10 goods. Together with loading, it
     * keeps onScroll from asking for pages that do not exist or are already on their way.
     */
    boolean hasMore = true;
    boolean loading;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        setTitleText("我的记录");
        editButton = showRightButton(-1);
        editButton.setText("编辑");
        listView = (ListView) findViewById(R.id.listView);
        adapter = new RecordsAdapter(this, goodsList);
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.empty_layout));
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
        // The footprint tab is the one shown first.
        switchTab(true);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_me_records;
    }

    void switchTab(boolean footprint) {
        this.footprint = footprint;
        findViewById(R.id.button1).setSelected(footprint);
        findViewById(R.id.button2).setSelected(!footprint);
        // A tab always opens in browse mode, with the button reading "编辑" again.
        adapter.setEditMode(false);
        editButton.setText("编辑");
        goodsList.clear();
        // The adapter gets the now-empty list at once, so the old tab's rows vanish before the new
        // page arrives.
        adapter.setData(goodsList);
        loadPage(0);
    }

    /**
     * 每页 10 条，start_id 为已显示的条数
     */
    void loadPage(int startId) {
        loading = true;
        // The tab flag at send time picks the request type, and onRequestSuccess later checks that
        // type against the current tab.
        if (footprint)
            sendRequest(new ZjListRequest(getUserInfo().getCityId(), startId), -1);
        else
            sendRequest(new ShareListRequest(getUserInfo().getCityId(), startId), -1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                switchTab(true);
                break;
            case R.id.button2:
                switchTab(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRightButtonClick() {
        // The first tap only enters edit mode; the delete request goes out on a later tap.
        if (!adapter.isEditMode()) {
            adapter.setEditMode(true);
            editButton.setText("删除");
            return;
        }
        // 选中记录的 id 用逗号连接
        String ids = "";
        for (Goods goods : goodsList) {
            if (goods.isSelected())
                ids += ids.equals("") ? goods.getId() : "," + goods.getId();
        }
        // If nothing is selected, the tap only leaves edit mode and sends no request.
        if (ids.equals("")) {
            adapter.setEditMode(false);
            editButton.setText("编辑");
        } else if (footprint) {
            sendRequest(new ZjDeleteRequest(getUserInfo().getCityId(), ids), R.string.wait);
        } else {
            sendRequest(new ShareDeleteRequest(getUserInfo().getCityId(), ids), R.string.wait);
        }
    }

    @Override
    public void onRequestSuccess(ApiRequest request, String response) throws Exception {
        super.onRequestSuccess(request, response);
        if (request instanceof ZjListRequest || request instanceof ShareListRequest) {
            // 切换标签后到达的上一标签的回复不要
            if (footprint != request instanceof ZjListRequest)
                return;
            loading = false;
            GoodSearchParser parser = new GoodSearchParser();
            parser.parse(response);
            goodsList.addAll(parser.getGoods());
            // Example: 10 goods back keeps paging on, while 6 back sets hasMore to false and stops
            // further scroll loads.
            hasMore = parser.getGoods().size() >= 10;
            adapter.setData(goodsList);
        } else if (request instanceof ZjDeleteRequest || request instanceof ShareDeleteRequest) {
            // The reply is parsed before any row is removed, so if parse throws, the list stays as
            // it was.
            new XmlElementRequest().parse(response);
            // The loop walks backwards so that removing an item does not shift the indexes it has
            // yet to visit.
            for (int i = goodsList.size() - 1; i >= 0; i--) {
                if (goodsList.get(i).isSelected())
                    goodsList.remove(i);
            }
            adapter.setEditMode(false);
            editButton.setText("编辑");
            adapter.setData(goodsList);
            showToast("删除成功");
        }
    }

    @Override
    public void onRequestFailed(ApiRequest request, Throwable error) {
        super.onRequestFailed(request, error);
        loading = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode, a tap on a row opens no detail page.
        if (!adapter.isEditMode())
            startActivity(new Intent(this, GoodsDetail.class).putExtra("goods_id", goodsList.get(position).getId()));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last row is visible. The check totalItemCount > 0 stops an empty list
        // from starting a load on its own.
        if (hasMore && !loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // The offset is the number of goods already shown, for example 20 after two full
            // pages.
            loadPage(goodsList.size());
        }
    }
}
