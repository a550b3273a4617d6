/*
 * Shows a paged list of claimable vouchers, optionally narrowed by a "good_id" intent extra. It
 * lets the user claim a voucher or open the goods or category screen that the voucher targets.
 * onRefresh and onLoad send VouchersCenterRequest, and the shared refreshing flag tells
 * onRequestSuccess whether to replace or append results and which AutoListView completion call to
 * make. Claims come from the adapter as handler message 111. markReceived stores the row in
 * clickedIndex, so the claim response can raise that voucher's claimed count, and setResult(111)
 * marks that something was claimed.
 */
package com.selnovia.jiupifapt.ui.me.Vouchers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.XmlElementRequest;
import com.selnovia.jiupifapt.api.request.vouchers.ReceiveVoucherRequest;
import com.selnovia.jiupifapt.api.request.vouchers.VouchersCenterRequest;
import com.selnovia.jiupifapt.api.response.vouchers.VouchersCenterResponse;
import com.selnovia.jiupifapt.bean.Category;
import com.selnovia.jiupifapt.bean.Voucher;
import com.selnovia.jiupifapt.data.CategoryRepository;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.adapter.VouchersCenterAdapter;
import com.selnovia.jiupifapt.ui.home.FilterSearch;
import com.selnovia.jiupifapt.ui.home.GoodsDetail.GoodsDetail;
import com.selnovia.jiupifapt.widget.AutoListView.AutoListView;

import java.util.ArrayList;
import java.util.List;

import org.cj.MyApplication;
import org.cj.net.request.ApiRequest;

/**
 * 领取优惠券
 */
public class VouchersCentrer extends Base implements AdapterView.OnItemClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
    AutoListView listView;
    VouchersCenterAdapter adapter;
    List<Voucher> vouchers = new ArrayList<>();
    int pageNo = 1;
    int pageSize = 10;
    boolean refreshing = true;
    /**
     * -1 means no row is recorded yet. markReceived sets it, and the claim success branch reads
     * it.
     */
    int clickedIndex = -1;
    /**
     * Empty unless the intent carries "good_id". It is passed to every list request.
     */
    private String goodId = "";

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        initNavigation();
        setTitle(R.string.vouchers_get);
        if (getIntent().hasExtra("good_id"))
            goodId = getIntent().getStringExtra("good_id");

        listView = (AutoListView) findViewById(R.id.listView);
        // The adapter shares the vouchers list and gets the handler so it can post claim messages.
        adapter = new VouchersCenterAdapter(VouchersCentrer.this, vouchers, handler);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        listView.setPageSize(10);
        listView.setOnItemClickListener(this);

        // Loads the first page as soon as the view is built.
        onRefresh();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.me_vouchers_cent;
    }

    @Override
    public void onRequestSuccess(ApiRequest request, String data) throws Exception {
        super.onRequestSuccess(request, data);

        if (request instanceof VouchersCenterRequest) {
            VouchersCenterResponse vouchersCenterResponse = new VouchersCenterResponse();
            vouchersCenterResponse.parse(data);

            // A refresh replaces the list and ends the pull-to-refresh state. A page load appends
            // and ends the load-more state.
            if (refreshing) {
                vouchers.clear();
                listView.onRefreshComplete();
            } else {
                listView.onLoadComplete();
            }

            vouchers.addAll(vouchersCenterResponse.getVouchers());
            adapter.setData(vouchers);
            // Passes the size of this page only, not the accumulated list.
            listView.setResultSize(vouchersCenterResponse.getVouchers().size());
            findViewById(R.id.empty_layout).setVisibility(vouchers.size() == 0 ? View.VISIBLE : View.GONE);
            findViewById(R.id.loading_layout).setVisibility(View.GONE);
        } else if (request instanceof ReceiveVoucherRequest) {
            XmlElementRequest xmlElementRequest = new XmlElementRequest();
            xmlElementRequest.parse(data);

            if (clickedIndex != -1) {
                // The claimed count is held as a string, so it is parsed, incremented and stored
                // back, for example "0" becomes "1". A non-numeric value throws here.
                vouchers.get(clickedIndex).setUserGetSum(String.valueOf(Integer.parseInt(vouchers.get(clickedIndex).getUserGetSum()) + 1));
                adapter.setData(vouchers);
            }

            showToast(true, "已领取");

            // Set on each successful claim. The caller receives it when this screen finishes.
            setResult(111);
        }
    }

    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // msg.obj is cast to Voucher, so the adapter must attach one to each message.
            Voucher voucher = (Voucher) msg.obj;
            switch (msg.what) {
                case 111: {
                    // A claim is sent only while vouchers remain and the user's limit exceeds
                    // their claimed count. With limit "3" and claimed "3" nothing happens and no
                    // message is shown.
                    if (voucher.getRemainCount() > 0) {
                        MyApplication.getInstance().getLogger().log("||user_limit_sum == " + voucher.getUserLimitSum() + "--user_get_sum == " + voucher.getUserGetSum());
                        if (Integer.parseInt(voucher.getUserLimitSum()) > Integer.parseInt(voucher.getUserGetSum())) {
                            // The row index is recorded before sending, so the response can find
                            // the row. A later claim overwrites it.
                            markReceived(voucher);
                            sendRequest(new ReceiveVoucherRequest(voucher.getId(), getCity().getId()));
                        }
                    }
                    break;
                }
            }
            return true;
        }
    });

    /**
     * Scans the whole list, so the last row with a matching id wins. With no match, clickedIndex
     * keeps its previous value.
     */
    public void markReceived(Voucher tag) {
        for (int i = 0; i < vouchers.size(); i++) {
            if (tag.getId().equals(vouchers.get(i).getId())) {
                clickedIndex = i;
                MyApplication.getInstance().getLogger().log("index == " + i);
            }
        }
    }

    @Override
    public void onLoad() {
        // pageNo grows by pageSize, so successive loads send 11, 21 and so on.
        pageNo += pageSize;
        refreshing = false;
        sendRequest(new VouchersCenterRequest(pageNo, getCity().getId(), goodId));
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        refreshing = true;
        sendRequest(new VouchersCenterRequest(pageNo, getCity().getId(), goodId));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The click position is reduced by one before indexing vouchers. Only use ranges 0 to 3
        // navigate, and other ranges ignore the click.
        if (vouchers.get(position - 1).getUseRange() == 0 || vouchers.get(position - 1).getUseRange() == 1 || vouchers.get(position - 1).getUseRange() == 2 || vouchers.get(position - 1).getUseRange() == 3) {
            // Target type 1 opens the goods detail. Any other type treats the target id as a
            // category or subcategory id.
            if (vouchers.get(position - 1).getTargetType() == 1)
                startActivity(new Intent(VouchersCentrer.this, GoodsDetail.class).putExtra("goods_id", vouchers.get(position - 1).getTargetId()));
            else {
                Category category = new Category();
                String idFound = vouchers.get(position - 1).getTargetId();
                List<Category> categorys = CategoryRepository.getCategories(this);

                // Top-level category matches open the filter search with that category's index and
                // type "1".
                for (int i = 0; i < categorys.size(); i++) {
                    if (idFound.equals(categorys.get(i).getId())) {
                        category.setId(idFound);
                        category.setName(vouchers.get(position - 1).getTargetName());
                        startActivity(new Intent(this, FilterSearch.class).putExtra(Category.class.getSimpleName(), category).putExtra("index", i).putExtra("type", "1"));
                        return;
                    }
                }
                // Otherwise searches subcategories and passes the parent id and index, the
                // subcategory index and type "2". If no id matches, nothing opens.
                for (int i = 0; i < categorys.size(); i++) {
                    Category temp = categorys.get(i);
                    for (int x = 0; x < temp.getSubCategories().size(); x++) {
                        Category.SubCategory out = temp.getSubCategories().get(x);
                        if (out.getId().equals(idFound)) {
                            category.setId(temp.getId());
                            category.setName(vouchers.get(position - 1).getTargetName());
                            category.getSelectedSubCategory().setId(idFound);
                            category.getSelectedSubCategory().setName(out.getName());
                            startActivity(new Intent(this, FilterSearch.class).putExtra(Category.class.getSimpleName(), category).putExtra("index", i).putExtra("index_type2", x).putExtra("type", "2"));
                            return;
                        }
                    }
                }
            }
        }
    }
}
