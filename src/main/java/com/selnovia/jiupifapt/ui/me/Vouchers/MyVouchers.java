/*
 * Lists the user's vouchers in pages of pageSize: every onResume reloads from offset 0, and
 * onScroll appends the following pages. The refreshing flag tells onRequestSuccess whether to
 * replace the list (a resume) or append to it (a scroll). loading and hasMore stop repeated or
 * pointless page requests. The right button opens VouchersCentrer, and coming back runs onResume,
 * which fetches a fresh first page.
 */
package com.selnovia.jiupifapt.ui.me.Vouchers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.request.vouchers.UserVouchersRequest;
import com.selnovia.jiupifapt.api.response.vouchers.UserVouchersResponse;
import com.selnovia.jiupifapt.bean.Voucher;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.adapter.UseVouchersAdapter;

import java.util.ArrayList;

import org.cj.net.request.ApiRequest;

/**
 * 我的优惠券；右上角进领券中心
 */
public class MyVouchers extends Base implements AbsListView.OnScrollListener {

    ListView listView;
    UseVouchersAdapter adapter;
    /**
     * Held here and handed to the adapter; its size is the offset for the next scroll page.
     */
    ArrayList<Voucher> vouchers = new ArrayList<Voucher>();
    /**
     * 每页 10 张，start_id 为已显示的张数
     */
    int pageSize = 10;
    /**
     * True for the offset-0 reload from onResume, false for pages fetched by scrolling.
     */
    boolean refreshing = true;
    boolean hasMore = true;
    boolean loading;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        setTitleText("我的优惠券");
        Button centerButton = showRightButton(-1);
        centerButton.setText("领券中心");
        listView = (ListView) findViewById(R.id.listView);
        // handler is set in a field initialiser, which runs before initView, so the adapter
        // receives a real Handler.
        adapter = new UseVouchersAdapter(this, vouchers, handler);
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.empty_layout));
        listView.setOnScrollListener(this);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_me_vouchers;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从领券中心回来时显示新领的券
        refreshing = true;
        loading = true;
        sendRequest(new UserVouchersRequest(getUserInfo().getCityId(), 0, pageSize), -1);
    }

    @Override
    protected void onRightButtonClick() {
        startActivity(new Intent(this, VouchersCentrer.class));
    }

    @Override
    public void onRequestSuccess(ApiRequest request, String response) throws Exception {
        super.onRequestSuccess(request, response);
        if (request instanceof UserVouchersRequest) {
            loading = false;
            UserVouchersResponse parser = new UserVouchersResponse();
            parser.parse(response);
            // A resume reply replaces the whole list, while a scroll reply is appended to it.
            if (refreshing)
                vouchers.clear();
            vouchers.addAll(parser.getVouchers());
            // Example: with pageSize 10, a reply of 7 vouchers sets hasMore to false and ends
            // scroll loading.
            hasMore = parser.getVouchers().size() >= pageSize;
            adapter.setData(vouchers);
        }
    }

    @Override
    public void onRequestFailed(ApiRequest request, Throwable error) {
        super.onRequestFailed(request, error);
        // Clearing loading lets the next scroll try the page again.
        loading = false;
    }

    /**
     * 列表只用来显示，不处理消息
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Returning true marks every message as handled.
            return true;
        }
    });

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (hasMore && !loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // refreshing is set to false so the reply is appended. loading is set before sending
            // so that the scroll events that keep arriving do not send the same page twice.
            refreshing = false;
            loading = true;
            sendRequest(new UserVouchersRequest(getUserInfo().getCityId(), vouchers.size(), pageSize), -1);
        }
    }
}
