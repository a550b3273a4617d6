/*
 * Lets the user choose which of their vouchers to apply to an order, keeps the allowed
 * combinations consistent, and returns the server-computed payable price to the caller. The goods,
 * the vouchers and the total price arrive in the intent. Each item click flips a voucher's
 * selected flag, then toggleVoucher and updateSelectable rewrite every voucher's selectable flag
 * in the shared vouchers list, which the adapter redraws. Type 1 vouchers combine only within one
 * group, up to that group's use limit, and a selected type 2 voucher makes all others
 * unselectable. The confirm button builds the id string, type and discount, sends a
 * UseVouchersRequest, and the success handler returns the result with code 112 and closes.
 */
package com.selnovia.jiupifapt.ui.me.Vouchers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.request.vouchers.UseVouchersRequest;
import com.selnovia.jiupifapt.api.request.vouchers.UserVouchersRequest;
import com.selnovia.jiupifapt.api.response.vouchers.UseVouchersResponse;
import com.selnovia.jiupifapt.api.response.vouchers.UserVouchersResponse;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.bean.Voucher;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.adapter.UseVouchersAdapter;

import java.util.ArrayList;

import org.cj.MyApplication;
import org.cj.net.request.ApiRequest;

/**
 * 优惠券选择界面
 */
public class SelVouchers extends Base implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final int PAGE_SIZE = 10;
    UseVouchersAdapter adapter;
    ListView voucherList;
    ArrayList<Goods> goodsList = new ArrayList<Goods>();
    ArrayList<Voucher> vouchers = new ArrayList<>();
    int pageNo = 1;
    int pageSize = 10;
    boolean refreshing = true;

    /**
     * Parsed with Float.parseFloat in buildSelectedIds, so the caller must pass a numeric string
     * or the confirm click throws.
     */
    String totalPrice = "";
    Float payPrice = 0f;

    /**
     * 不同类型优惠券不能同时使用  01 满减  02 折扣
     **/
    int voucherType = 0;
    /**
     * 优惠券总金额
     **/
    Float discountAmount = 0f;

    /**
     * Comma-separated ids of the chosen vouchers, set on confirm and sent back to the caller as
     * "vouchers_id".
     */
    String selectedIds = "";

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        setTitle(R.string.tx_use_vouchers);
        //所购买的商品列表
        goodsList = (ArrayList<Goods>) getIntent().getExtras().get(Goods.class.getSimpleName());
        vouchers = (ArrayList<Voucher>) getIntent().getExtras().get(Voucher.class.getSimpleName());
        totalPrice = (String) getIntent().getExtras().get("total_price");

        voucherList = (ListView) findViewById(R.id.listView);
        // The adapter gets the same list instance, so flag changes made in place show up after
        // adapter.setData.
        adapter = new UseVouchersAdapter(SelVouchers.this, vouchers, handler);
        voucherList.setAdapter(adapter);
        voucherList.setOnItemClickListener(this);

        // With no vouchers the list and the confirm button are hidden and the empty placeholder is
        // shown instead.
        voucherList.setVisibility(vouchers.size() == 0 ? View.GONE : View.VISIBLE);
        findViewById(R.id.empty_layout).setVisibility(vouchers.size() == 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.button1).setVisibility(vouchers.size() == 0 ? View.GONE : View.VISIBLE);

        ((ImageView) findViewById(R.id.empty_img)).setImageResource(R.mipmap.wallet_base_coupon_empty);

        ((TextView) findViewById(R.id.empty_textView1)).setText(getResources().getString(R.string.HINT_NO_USE_VOUCHERS));

        findViewById(R.id.button1).setOnClickListener(this);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.me_vouchers_use;
    }

    @Override
    public void onRequestSuccess(ApiRequest request, String data) throws Exception {
        super.onRequestSuccess(request, data);

        if (request instanceof UserVouchersRequest) {
            UserVouchersResponse userVouchersResponse = new UserVouchersResponse();
            userVouchersResponse.parse(data);

            // Nothing in this class sets refreshing to false, so each UserVouchersRequest response
            // here replaces the list instead of appending to it.
            if (refreshing) {
                vouchers.clear();
            }
            vouchers.addAll(userVouchersResponse.getVouchers());
            adapter.setData(vouchers);

            voucherList.setVisibility(vouchers.size() == 0 ? View.GONE : View.VISIBLE);
            findViewById(R.id.empty_layout).setVisibility(vouchers.size() == 0 ? View.VISIBLE : View.GONE);
            findViewById(R.id.button1).setVisibility(vouchers.size() == 0 ? View.GONE : View.VISIBLE);
        } else if (request instanceof UseVouchersRequest) {
            UseVouchersResponse useVouchersResponse = new UseVouchersResponse();
            useVouchersResponse.parse(data);

            MyApplication.getInstance().getLogger().log("pay_price == " + useVouchersResponse.getPayPrice() + "\ndiscount_price == " + useVouchersResponse.getDiscountPrice());

            // For a type 2 voucher the returned "price" is the locally computed discountAmount.
            // Otherwise it is the server's discount price, which must parse as a float.
            setResult(112, new Intent().putExtra("vouchers_id", selectedIds)
                    .putExtra("total_price", useVouchersResponse.getPayPrice())
                    .putExtra("price", voucherType == 2 ? discountAmount : Float.parseFloat(useVouchersResponse.getDiscountPrice()))
                    .putExtra("vouchers_type", voucherType));
            finish();

            findViewById(R.id.button1).setEnabled(true);
        }
    }

    @Override
    public void onRequestFailed(ApiRequest request, Throwable error) {
        super.onRequestFailed(request, error);

        // Re-enables the confirm button that onClick disabled, so the user can retry after a
        // failed request.
        findViewById(R.id.button1).setEnabled(true);
    }

    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            }
            return true;
        }
    });

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks on unselectable rows are ignored. The flag is flipped before toggleVoucher runs,
        // so toggleVoucher sees the new state.
        if (vouchers.get(position).isSelectable()) {
            vouchers.get(position).setSelected(!vouchers.get(position).isSelected());
            toggleVoucher(vouchers.get(position));
        }
    }

    /**
     * For type 1, a newly selected voucher narrows choices around its group. If a type 1 voucher
     * is deselected and nothing stays selected, every voucher becomes selectable again. Otherwise
     * the limits are recomputed from the first voucher still selected. For type 2, every other
     * voucher's selectable flag becomes the opposite of this voucher's selected state.
     */
    public void toggleVoucher(Voucher v) {
        if (v.getType() == 1) {
            if (v.isSelected()) {
                updateSelectable(v);
            } else {
                ArrayList<Voucher> existsUsed = getSelectedVouchers();
                if (existsUsed.size() == 0) {
                    for (int j = 0; j < vouchers.size(); j++)
                        vouchers.get(j).setSelectable(true);
                } else {
                    updateSelectable(existsUsed.get(0));
                }
            }
        } else if (v.getType() == 2) {  //折扣券只能有一张
            for (int j = 0; j < vouchers.size(); j++) {
                if (vouchers.get(j).getId().equals(v.getId()))
                    continue;
                vouchers.get(j).setSelectable(!v.isSelected());
            }
        }
        adapter.setData(vouchers);
    }

    /**
     * Starts at 1 to count v itself, then adds every other selected voucher in v's group. With two
     * others selected in the group the result is 3.
     */
    public int countSameGroup(Voucher v) {
        int i = 1;
        for (int j = 0; j < vouchers.size(); j++) {
            if (v.getGroupId().equals(vouchers.get(j).getGroupId()) && !v.getId().equals(vouchers.get(j).getId())) {
                if (vouchers.get(j).isSelected())
                    i++;
            }
        }
        return i;
    }

    public ArrayList<Voucher> getSelectedVouchers() {
        ArrayList<Voucher> echo = new ArrayList<>();
        for (int i = 0; i < vouchers.size(); i++) {
            if (vouchers.get(i).isSelected()) {
                echo.add(vouchers.get(i));
            }
        }
        return echo;
    }

    /**
     * Resets the type and discount, then joins the selected ids as "a,b". For type 1 the values
     * are summed: with total "100" and values "10" and "5", the discount is 15 and payPrice is 85.
     * For type 2 the value becomes a multiplier: value "85" gives 0.85 and payPrice 85. The
     * discount is then recomputed as 8.5 from the first selected voucher.
     */
    public String buildSelectedIds() {
        String echo = "";
        ArrayList<Voucher> selected = getSelectedVouchers();
        voucherType = 0;
        discountAmount = 0f;
        for (int j = 0; j < selected.size(); j++) {
            if (j == 0) {
                echo += selected.get(j).getId();
            } else {
                echo += "," + selected.get(j).getId();
            }

            if (selected.get(j).getType() == 1) {
                voucherType = 1;
                discountAmount += Float.parseFloat(selected.get(j).getValue());
            } else if (selected.get(j).getType() == 2) {
                voucherType = 2;
                discountAmount = Float.parseFloat(selected.get(j).getValue()) / 100f;
            }
        }

        if (voucherType == 1) {
            payPrice = Float.parseFloat(totalPrice) - discountAmount;
        } else if (voucherType == 2) {
            payPrice = Float.parseFloat(totalPrice) * discountAmount;
            discountAmount = Float.parseFloat(selected.get(0).getValue()) / 10f;
        }
        return echo;
    }

    /**
     * Vouchers outside v's group become unselectable. Inside the group they stay selectable while
     * countSameGroup(v) is below v's max use count. With a max of 2 and only v selected, the count
     * is 1, so the group stays open. Once a second voucher is selected, the count is 2 and the
     * unselected vouchers are locked.
     */
    public void updateSelectable(Voucher v) {
        for (int j = 0; j < vouchers.size(); j++) {
            if (v.getGroupId().equals(vouchers.get(j).getGroupId())) {
                if (vouchers.get(j).getId().equals(v.getId()))
                    continue;
                if (countSameGroup(v) < v.getMaxUseCount()) {
                    vouchers.get(j).setSelectable(true);
                } else {

                    // Already selected vouchers keep their selectable flag, so they can still be
                    // unchecked.
                    if (!vouchers.get(j).isSelected()) {
                        vouchers.get(j).setSelectable(false);
                    }
                }
            } else {
                vouchers.get(j).setSelectable(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                selectedIds = buildSelectedIds();
                MyApplication.getInstance().getLogger().log("ids == " + selectedIds);
                // An empty id string means no voucher is selected, so no request is sent.
                if (!"".equals(selectedIds)) {
                    sendRequest(new UseVouchersRequest(getCity().getId(), goodsList, 1, selectedIds), R.string.wait);
                    // Disabled until onRequestSuccess or onRequestFailed runs, which blocks
                    // repeated submissions.
                    findViewById(R.id.button1).setEnabled(false);
                } else {
                    showToast("请选择优惠券");
                }
                break;
        }
    }
}
