/*
 * Lists the user's complaints. Every onResume sends ComplainListRequest, so returning from a
 * detail page reloads the list. ComplainListResponse gives ComplainInfo objects kept in complains,
 * and each becomes a title/status map row for a two-line SimpleAdapter. complains and rows are
 * filled in the same order, which lets onItemClick use the tapped position to pick the
 * ComplainInfo for ComplainDetail.
 */
package com.selnovia.jiupifapt.ui.me.Complain;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.request.account.ComplainListRequest;
import com.selnovia.jiupifapt.bean.ComplainInfo;
import com.selnovia.jiupifapt.parser.account.ComplainListResponse;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.web.ComplainDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cj.net.request.ApiRequest;

/**
 * 我的投诉：列表，点击看投诉详情
 */
public class MyComplain extends Base implements AdapterView.OnItemClickListener {

    ListView listView;
    List<ComplainInfo> complains = new ArrayList<ComplainInfo>();
    /**
     * The SimpleAdapter holds this same list instance, so it is cleared and refilled rather than
     * replaced.
     */
    List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    SimpleAdapter adapter;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        setTitleText("我的投诉");
        listView = (ListView) findViewById(R.id.listView);
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "status"}, new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(adapter);
        // The empty view shows whenever the adapter has no rows, including before the first reply.
        listView.setEmptyView(findViewById(R.id.empty_layout));
        listView.setOnItemClickListener(this);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_me_complain;
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendRequest(new ComplainListRequest(), -1);
    }

    @Override
    public void onRequestSuccess(ApiRequest request, String response) throws Exception {
        super.onRequestSuccess(request, response);
        if (request instanceof ComplainListRequest) {
            ComplainListResponse parser = new ComplainListResponse();
            parser.parse(response);
            complains = parser.getComplains();
            rows.clear();
            for (ComplainInfo info : complains) {
                Map<String, String> row = new HashMap<String, String>();
                row.put("title", info.getTitle());
                // 状态 0 待处理，其它为已处理
                row.put("status", info.getTime() + "  " + ("0".equals(String.valueOf(info.getStatus())) ? "待处理" : "已处理"));
                rows.add(row);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly because this plain ListView has no header row.
        startActivity(new Intent(this, ComplainDetail.class).putExtra(ComplainInfo.class.getName(), complains.get(position)));
    }
}
