/*
 * Lets the user pick the bank where the account is opened. BankListRequest fetches the list,
 * ItemListParser turns it into BankInfo objects, and only their names go into a plain
 * ArrayAdapter. The tapped position indexes back into banks, so the adapter rows and banks must
 * stay in the same order; onRequestSuccess keeps that order by rebuilding the adapter from banks
 * in one loop. The chosen BankInfo returns to the caller with RESULT_OK.
 */
package com.selnovia.jiupifapt.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.request.account.BankListRequest;
import com.selnovia.jiupifapt.bean.BankInfo;
import com.selnovia.jiupifapt.parser.config.ItemListParser;
import com.selnovia.jiupifapt.ui.Base;

import java.util.ArrayList;
import java.util.List;

import org.cj.net.request.ApiRequest;

/**
 * 选择开户银行，以 BankInfo 类名为键返回选中的银行
 */
public class BankListActivity extends Base implements AdapterView.OnItemClickListener {

    ListView listView;
    ArrayAdapter<String> adapter;
    List<BankInfo> banks = new ArrayList<BankInfo>();

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        setTitleText("选择开户银行");
        listView = (ListView) findViewById(R.id.listView);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        sendRequest(new BankListRequest(), R.string.wait);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_me_bank_list;
    }

    @Override
    public void onRequestSuccess(ApiRequest request, String response) throws Exception {
        super.onRequestSuccess(request, response);
        if (request instanceof BankListRequest) {
            ItemListParser parser = new ItemListParser();
            parser.parse(response);
            // The list instance is replaced before the names are shown, because onItemClick reads
            // the chosen bank from banks.
            banks = parser.getItems();
            adapter.clear();
            for (BankInfo bank : banks)
                adapter.add(bank.getName());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Keyed by the class name, so the caller reads it back with the same key.
        setResult(RESULT_OK, new Intent().putExtra(BankInfo.class.getName(), banks.get(position)));
        finish();
    }
}
