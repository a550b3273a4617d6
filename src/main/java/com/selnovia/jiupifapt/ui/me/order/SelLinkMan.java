/*
 * Loads the user's addresses once with AddressListRequest and lists them. Tapping a row returns
 * that LocationInfo to the caller, under its simple class name and with result code 20, and then
 * closes the screen. The addresses list is shared with the adapter and replaced as a whole on each
 * reply, so a tapped position maps straight to an entry in it.
 */
package com.selnovia.jiupifapt.ui.me.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.LocationInfo;
import com.selnovia.jiupifapt.parser.account.AddressListResponse;
import com.selnovia.jiupifapt.request.AddressListRequest;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.adapter.LineManAdapter;

import java.util.ArrayList;
import java.util.List;

import org.cj.net.request.ApiRequest;

/**
 * 选择联系人（收货地址），以结果码 20 和 LocationInfo 简单类名返回
 */
public class SelLinkMan extends Base implements AdapterView.OnItemClickListener {

    ListView listView;
    LineManAdapter adapter;
    List<LocationInfo> addresses = new ArrayList<LocationInfo>();

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        setTitleText("选择联系人");
        listView = (ListView) findViewById(R.id.listView);
        adapter = new LineManAdapter(this, addresses);
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.empty_layout));
        listView.setOnItemClickListener(this);
        // Sent with the wait dialog; the empty layout shows until the reply fills the list.
        sendRequest(new AddressListRequest(), R.string.wait);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_sel_link_man;
    }

    @Override
    public void onRequestSuccess(ApiRequest request, String response) throws Exception {
        super.onRequestSuccess(request, response);
        if (request instanceof AddressListRequest) {
            AddressListResponse parser = new AddressListResponse();
            parser.parse(response);
            // Cleared first so that a repeated reply replaces the rows instead of doubling them.
            addresses.clear();
            addresses.addAll(parser.getAddresses());
            adapter.setData(addresses);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is marked in the adapter before the screen closes.
        adapter.setSelectedPosition(position);
        setResult(20, new Intent().putExtra(LocationInfo.class.getSimpleName(), addresses.get(position)));
        finish();
    }
}
