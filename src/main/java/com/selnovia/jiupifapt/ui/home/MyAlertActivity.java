/*
 * Shows the user's flash-sale alerts in a paged list and lets them cancel an alert or open the
 * goods' detail screen. onRefresh and onLoad both send a GoodsAlertRequest, and the shared
 * isRefresh flag tells onRequestSuccess whether to replace the rows or append to them. A cancel
 * sends an AlertOpRequest; when its reply arrives, the matching row is removed and a "refreshData"
 * broadcast goes out, which SecondKillActivity's receiver answers by reloading its time slots.
 * When no rows remain, the empty layout replaces the list.
 */
package com.selnovia.jiupifapt.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.XmlElementRequest;
import com.selnovia.jiupifapt.parser.goods.SeckillGoodsParser;
import com.selnovia.jiupifapt.api.goods.AlertOpRequest;
import com.selnovia.jiupifapt.api.goods.GoodsAlertRequest;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.adapter.FlashSaleAdapter;
import com.selnovia.jiupifapt.ui.home.GoodsDetail.GoodsDetail;
import com.selnovia.jiupifapt.widget.AutoListView.AutoListView;

import java.util.ArrayList;
import java.util.List;

import org.cj.net.request.ApiRequest;

public class MyAlertActivity extends Base implements AdapterView.OnItemClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

    private LinearLayout emptyLayout;
    @Override
    public int getContentLayoutId() {
        return R.layout.activity_my_alert;
    }

    AutoListView alertList;
    List<Goods> alerts = new ArrayList<>();
    /**
     * onLoad adds pageSize to page, so successive requests carry page 1, 11, 21 and so on.
     */
    int page = 1, pageSize = 10;
    FlashSaleAdapter adapter;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        setTitle(R.string.my_alert);

        alertList = (AutoListView) findViewById(R.id.listView);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        adapter = new FlashSaleAdapter(this, alerts);
        adapter.setListener(new FlashSaleAdapter.ActionListener() {
            @Override
            public void onAction(int action, int position, Goods goods) {
                // Action 1 sends the cancel request with no wait message (-1); the row stays until
                // the reply comes back.
                if (action == 1) {
                    sendRequest(new AlertOpRequest(goods.getId(), goods.getSecondkillId()), -1);
                } else if (action == 2) {
                    // The detail screen gets the goods without its flash-sale id; the row keeps it
                    // for cancelling the alert.
                    String secondkillId = goods.getSecondkillId();
                    goods.setSecondkillId("");
                    startActivity(new Intent(MyAlertActivity.this, GoodsDetail.class).putExtra(Goods.class.getName(), goods).putExtra("from", "secondkill"));
                    goods.setSecondkillId(secondkillId);
                }
            }
        });
        alertList.setAdapter(adapter);
        alertList.setOnRefreshListener(this);
        alertList.setOnLoadListener(this);
        alertList.setOnItemClickListener(this);
        // Loads the first page as soon as the screen is built.
        onRefresh();
    }
    @Override
    public void onRefresh() {
        // Tells onRequestSuccess to clear the list before adding the returned goods.
        isRefresh = true;
        page = 1;
        sendRequest(new GoodsAlertRequest(page, pageSize),
                R.string.wait);
    }

    @Override
    public void onLoad() {
        // Cleared so the reply is appended to the rows already shown.
        isRefresh = false;
        page += pageSize;
        sendRequest(new GoodsAlertRequest(page, pageSize),
                R.string.wait);
    }

    /**
     * Shared between the request senders and onRequestSuccess; it holds the kind of the most
     * recently sent list request.
     */
    boolean isRefresh = true;
    @Override
    public void onRequestSuccess(ApiRequest request, String response) throws Exception {
        super.onRequestSuccess(request, response);
        if (request instanceof GoodsAlertRequest) {
            SeckillGoodsParser parser = new SeckillGoodsParser();
            parser.parse(response);
            if (isRefresh) {
                alerts.clear();
                // Ends the list's refresh or load-more state before new rows are added.
                alertList.onRefreshComplete();
            } else {
                alertList.onLoadComplete();
            }
            alerts.addAll(parser.getGoods());
            adapter.setData(alerts);
            // Passes only this page's count, not the running total; for example, 10, then 3.
            alertList.setResultSize(parser.getGoods().size());
            // The list and the empty layout are toggled as a pair, so exactly one of them is
            // visible.
            alertList.setVisibility(alerts.size() == 0 ? View.GONE : View.VISIBLE);
            emptyLayout.setVisibility(alerts.size() == 0 ? View.VISIBLE : View.GONE);
        }

        if (request instanceof AlertOpRequest) {
            XmlElementRequest xmlElementRequest = new XmlElementRequest();
            xmlElementRequest.parse(response);
            showToast(getString(R.string.cancle_success));
            // Removes the row of the goods this reply is for, whichever row was tapped since.
            for (Goods goods : alerts)
                if (goods.getSecondkillId().equals(((AlertOpRequest) request).getSecondkillId())) {
                    alerts.remove(goods);
                    break;
                }
            adapter.setData(alerts);
            Intent intent = new Intent();
            // SecondKillActivity's RefreshReceiver listens for this action and re-sends its
            // time-slot request.
            intent.setAction("refreshData");
            sendBroadcast(intent);
        }

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions run one ahead of the alerts index, so position 1 reads alerts.get(0).
        Goods goods = alerts.get(position - 1);
        String secondkillId = goods.getSecondkillId();
        goods.setSecondkillId("");
        startActivity(new Intent(MyAlertActivity.this, GoodsDetail.class).putExtra(Goods.class.getName(), goods).putExtra("from", "secondkill"));
        // The id is put back so a later cancel from this row still sends it.
        goods.setSecondkillId(secondkillId);
    }


}
