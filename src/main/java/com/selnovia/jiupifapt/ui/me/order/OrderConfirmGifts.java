/*
 * Builds the order-confirmation screen for a gift-package purchase and submits the order. initView
 * reads the package id and, when both "price" and "y_price" extras are present, works out the
 * original, discount and payable totals for "buynum" packages and shows them. It then loads the
 * goods list from the extras, runs calcTotal and fills in the contact details. Tapping button1
 * sends a ShopOrderGenRequest carrying those totals. On success, onRequestSuccess attaches the
 * first goods item to the parsed order and opens OrderConfirmSuc. Voucher taps go through
 * onItemClick to applyVoucher, which sets selectedVoucher, and its id goes out with the order.
 */
package com.selnovia.jiupifapt.ui.me.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.order.ShopOrderGenRequest;
import com.selnovia.jiupifapt.net.api.voucher.VoucherListRequest;
import com.selnovia.jiupifapt.bean.ContactInfo;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.bean.LocationInfo;
import com.selnovia.jiupifapt.bean.Order;
import com.selnovia.jiupifapt.bean.Voucher;
import com.selnovia.jiupifapt.config.Urls;
import com.selnovia.jiupifapt.order.SingleOrderParser;
import com.selnovia.jiupifapt.net.parser.voucher.VoucherListResponse;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.adapter.OrderConfirmAdapter;
import com.selnovia.jiupifapt.ui.adapter.VoucherAdapter;
import com.selnovia.jiupifapt.ui.me.MapActivity;
import com.selnovia.jiupifapt.widget.ExpandLayout.ExpandableLayout;
import com.selnovia.jiupifapt.widget.MyListView;

import java.util.ArrayList;

import org.cj.net.request.ApiRequest;
import org.cj.view.Button.Button;

public class OrderConfirmGifts extends Base implements View.OnClickListener, AdapterView.OnItemClickListener {
    ScrollView scrollView;
    OrderConfirmAdapter goodsAdapter;
    VoucherAdapter voucherAdapter;
    ArrayList<Goods> goods = new ArrayList<Goods>();
    LocationInfo location = new LocationInfo();
    MyListView goodsListView, voucherListView;
    CheckBox checkBox;
    String remark = "";
    String totalPrice = "0.00";
    /**
     * Running sum, from calcTotal, of discount price times count over goods whose discount price
     * is not "-1".
     */
    float normalTotal = 0f;
    /**
     * Running sum, from calcTotal, of regular price times count over goods whose discount price is
     * "-1".
     */
    float limitedTotal = 0f;
    ArrayList<Voucher> vouchers = new ArrayList<Voucher>();
    String pendingText = "";
    Voucher selectedVoucher = new Voucher();
    String libaoId = "";
    /**
     * calcTotal sets this to false as soon as any goods item has a discount price; once false, the
     * voucher label shows the not-supported text.
     */
    boolean voucherAllowed = true;
    /**
     * Number of packages bought; it stays 1 unless the price extras are present, and then it takes
     * the "buynum" extra.
     */
    int buyNum = 1;
    /**
     * The four totals go into the order request as strings through Float.toString, so 160 is sent
     * as "160.0". shippingFee stays 0 in this class.
     */
    Float originalTotal = 0f;
    Float payTotal = 0f;
    Float discountTotal = 0f;
    Float shippingFee = 0f;

    @SuppressLint("ResourceAsColor")
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        setTitle(R.string.order_confirm);
        scrollView = findViewById(R.id.scroll_layout);

        goodsListView = findViewById(R.id.listView1);
        checkBox = findViewById(R.id.checkBox2);


        goodsAdapter = new OrderConfirmAdapter(this, goods);
        goodsListView.setAdapter(goodsAdapter);

        voucherListView = findViewById(R.id.vouchers_listView);
        voucherAdapter = new VoucherAdapter(this, vouchers);

        voucherListView.setAdapter(voucherAdapter);
        voucherListView.setOnItemClickListener(this);
        goods.clear();

        if (getIntent().hasExtra("libao_id")) {
            libaoId = getIntent().getExtras().getString("libao_id");
        }
        //原价y_price  优惠
        if (getIntent().hasExtra("price") && getIntent().hasExtra("y_price")) {
            String price = getIntent().getExtras().getString("price");
            String yPrice = getIntent().getExtras().getString("y_price");
            getIntent().getExtras().getInt("num");
            // Bundle.getInt returns 0 when "buynum" is absent, which makes all three totals below
            // 0.
            buyNum = getIntent().getExtras().getInt("buynum");
            ((TextView) findViewById(R.id.textView_4)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.textView_4)).setText(Html.fromHtml(getString(R.string.libao_des, Urls.PRICE_FORMAT_2.format(Float.parseFloat(price)), Urls.PRICE_FORMAT_2.format(Float.parseFloat(yPrice)))));
            ((Button) findViewById(R.id.button1)).setVisibility(View.VISIBLE);

            // Per-package saving. With price "80", y_price "100" and buynum 2, p is 20,
            // originalTotal is 200, discountTotal is 40 and payTotal is 160.
            Float p = Float.parseFloat(yPrice) - Float.parseFloat(price);
            originalTotal = Float.parseFloat(yPrice) * buyNum;
            discountTotal = p * buyNum;
            payTotal = Float.parseFloat(price) * buyNum;
            ((TextView) findViewById(R.id.textView_7)).setText("￥" + Urls.PRICE_FORMAT_2.format(Float.parseFloat(yPrice) * buyNum));
            ((TextView) findViewById(R.id.textView_8)).setText("-￥" + Urls.PRICE_FORMAT_2.format(p * buyNum));
            ((TextView) findViewById(R.id.textView_9)).setText(Html.fromHtml(getString(R.string.price_yh, Urls.PRICE_FORMAT_2.format(p * buyNum))));
            ((TextView) findViewById(R.id.textView_10)).setText(Html.fromHtml(getString(R.string.total_price_, Urls.PRICE_FORMAT_2.format(Float.parseFloat(price) * buyNum))));
            ((TextView) findViewById(R.id.textView_4)).setText(Html.fromHtml(getString(R.string.lbtotal_price_num, String.valueOf(buyNum), Urls.PRICE_FORMAT_2.format(Float.parseFloat(price) * buyNum))));
            String lbName = getIntent().getExtras().getString("name");
            ((TextView) findViewById(R.id.textView_13)).setText(Html.fromHtml(getString(R.string.libao_name, lbName)));
        }


        // Replaces the list the adapter was built with, so setData must hand the new list over. If
        // the extra is absent, goods becomes null and calcTotal fails on size().
        goods = (ArrayList<Goods>) getIntent().getExtras().get(Goods.class.getSimpleName());
        goodsAdapter.setData(goods);
        // Must run after goods is assigned, because it reads goods and sets voucherAllowed and the
        // totals from it.
        calcTotal();
        scrollView.scrollTo(0, 0);

        goodsListView.setFocusable(false);
        findViewById(R.id.textView_2).setOnClickListener(this);
        findViewById(R.id.vouchers_layout).setOnClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);
        showContact();
        // Seeds location from the saved contact, so an order submitted without opening the map
        // still carries that address and its coordinates.
        location.setAddress(getContactInfo().getAddress());
        location.setLongitude(getContactInfo().getLongitude());
        location.setLatitude(getContactInfo().getLatitude());
        findViewById(R.id.selloc_layout).setOnClickListener(this);

        // The voucher section stays hidden on this screen even though its click listener is set
        // above.
        findViewById(R.id.vouchers_layout).setVisibility(View.GONE);
    }


    @Override
    public int getContentLayoutId() {
        return R.layout.activity_order_confirm;
    }

    public void showContact() {
        ContactInfo info = getContactInfo();
        ((TextView) findViewById(R.id.textView_1)).setText(info.getName());
        ((TextView) findViewById(R.id.textView_2)).setText(info.getPhone());
        ((TextView) findViewById(R.id.textView_3)).setText(getString(R.string.rec_loc, info.getAddress()));

    }

    @Override
    public void onRequestSuccess(ApiRequest request, String jsonString) throws Exception {
        super.onRequestSuccess(request, jsonString);
        if (request instanceof ShopOrderGenRequest) {
            SingleOrderParser p = new SingleOrderParser();
            p.parse(jsonString);
            // Throws if goods is empty, because the first item is attached to the returned order
            // for the next screen.
            p.getOrder().addGoods(goods.get(0));
            // The order is passed under Order's full class name, which is the key OrderConfirmSuc
            // reads.
            startActivity(new Intent(this, OrderConfirmSuc.class).putExtra(Order.class.getName(), p.getOrder()));
            // Finishing here means Back from the success screen does not come back to this form.
            finish();
        } else if (request instanceof VoucherListRequest) {
            VoucherListResponse response = new VoucherListResponse();
            response.parse(jsonString);
            vouchers.clear();
            vouchers.addAll(response.getVouchers());
            voucherAdapter.setData(vouchers);
            if (vouchers.size() == 0) {
                if (voucherAllowed)
                    ((TextView) findViewById(R.id.textView_vouchers)).setText(vouchers.size() > 0 ? vouchers.size() + "张可用" : "暂无优惠券可用");
                else
                    ((TextView) findViewById(R.id.textView_vouchers)).setText("限时特价商品不支持使用");
            } else {
                // A non-empty list auto-selects its first voucher and prices it straight away
                // through applyVoucher.
                vouchers.get(0).setChecked(true);
                applyVoucher(vouchers.get(0));
            }
            ((ExpandableLayout) findViewById(R.id.vouchers_layout)).refresh();
        }

    }

    /**
     * Shows the voucher label for the chosen voucher. Type 1 is treated as a fixed amount and type
     * 2 as a percentage of totalPrice.
     */
    public void applyVoucher(Voucher voucher) {

        if (voucher.isChecked()) {
            selectedVoucher = voucher;
            ((TextView) findViewById(R.id.textView_vouchers)).setTextColor(getResources().getColor(R.color.yellow));
            if (voucher.getType() == 1) {
                Float price = Float.parseFloat(voucher.getValue());
                String all = "-￥" + voucher.getValue();
                ((TextView) findViewById(R.id.textView_vouchers)).setText(all);
                String f;
                // Example: with totalPrice "150.00", limitedTotal 150 and a voucher value of 20,
                // 20 < 150, so f is "130.00". A voucher of 200 or more falls back to normalTotal.
                if (price >= limitedTotal) {
                    f = Urls.PRICE_FORMAT_2.format(normalTotal);
                } else {
                    MyApplication.getInstance().getLogger().log("total_price -- " + totalPrice + "   price == " + price);
                    f = Urls.PRICE_FORMAT_2.format(Float.parseFloat(totalPrice) - price);
                }
                if (Float.parseFloat(f) < 0) {
                } else {
                }
            } else if (voucher.getType() == 2) {
                // Example: a value of "85" on a total of 200 gives 200 × 0.85 = "170.00", and the
                // label shows 85 / 10 (8.5) followed by 折.
                String f = Urls.PRICE_FORMAT_2.format(Float.parseFloat(totalPrice) * (Float.parseFloat(voucher.getValue()) / 100f));
                String all = Urls.PRICE_FORMAT_1.format(Float.parseFloat(voucher.getValue()) / 10f) + "折";
                ((TextView) findViewById(R.id.textView_vouchers)).setText(all);
                if (Float.parseFloat(f) < 0) {
                } else {
                }
            }
        } else {
            // Unchecking swaps in a blank Voucher, so the id sent with the order is whatever a new
            // Voucher holds.
            selectedVoucher = new Voucher();
            ((TextView) findViewById(R.id.textView_vouchers)).setTextColor(getResources().getColor(R.color.black_lght));
            ((TextView) findViewById(R.id.textView_vouchers)).setText("不使用优惠券");
        }

        // Runs last, so for discounted goods it overrides whatever label was set above.
        if (voucherAllowed == false)
            ((TextView) findViewById(R.id.textView_vouchers)).setText("限时特价商品不支持使用");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //提交
            case R.id.button1:
                // checkInput always returns true here, so every tap submits.
                if (checkInput())
                    sendRequest(new ShopOrderGenRequest(getUserInfo(), goods, location, 0,
                            remark, ((EditText) findViewById(R.id.editText1)).getText().toString(),
                            selectedVoucher.getId(), getContactInfo(), libaoId, buyNum + "", originalTotal + "",
                            payTotal + "", discountTotal + "", shippingFee + ""));
                break;
            case R.id.selloc_layout:
                // Opens the map picker with request code 15, passing the current location and
                // asking for a detailed address.
                startActivityForResult(new Intent(this, MapActivity.class).putExtra(LocationInfo.class.getName(), location).putExtra("isNeedDetail", true).putExtra("isorder", true), 15);
                break;
            default:
                break;
        }
    }

    @SuppressLint("SimpleDateFormat")
    public boolean checkInput() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code, so the map screen must finish with result code 15 for the
        // picked address to be taken.
        if (resultCode == 15) {
            location = (LocationInfo) data.getExtras().get(LocationInfo.class.getName());
            ((TextView) findViewById(R.id.textView_3)).setText(getString(R.string.rec_loc, location.getAddress()));
        } else if (resultCode == 112) {
            int type = (Integer) data.getExtras().get("vouchers_type");
            String price = (String) data.getExtras().get("total_price");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Uses the discount price when it is not "-1", otherwise the regular price. Example: A at 10 ×
     * 3 with "-1" and B with discount "8" × 2 give f = 46, limitedTotal 30, normalTotal 16,
     * totalPrice "46.00" and voucherAllowed false. The sums add to the fields without resetting
     * them, so a second call would double them.
     */
    public void calcTotal() {
        Float f = 0f;
        for (int i = 0; i < goods.size(); i++) {
            if (!goods.get(i).getDiscountPrice().equals("-1")) {
                voucherAllowed = false;
                f += Float.parseFloat(goods.get(i).getDiscountPrice()) * goods.get(i).getCount();
                normalTotal = normalTotal + Float.parseFloat(goods.get(i).getDiscountPrice()) * goods.get(i).getCount();
            } else {
                f += Float.parseFloat(goods.get(i).getPrice()) * goods.get(i).getCount();
                limitedTotal = limitedTotal + Float.parseFloat(goods.get(i).getPrice()) * goods.get(i).getCount();
            }
        }

        totalPrice = Urls.PRICE_FORMAT_2.format(f);
        MyApplication.getInstance().getLogger().log("before -- total_price = " + totalPrice);
        MyApplication.getInstance().getLogger().log("before -- ototal_price = " + limitedTotal);
        MyApplication.getInstance().getLogger().log("before -- ttotal_price = " + normalTotal);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Only one voucher stays checked. Tapping the checked one unchecks it, which sends
        // applyVoucher down its no-voucher branch.
        for (int i = 0; i < vouchers.size(); i++) {
            if (i != position)
                vouchers.get(i).setChecked(false);
            else
                vouchers.get(i).setChecked(!vouchers.get(i).isChecked());
        }

        applyVoucher(vouchers.get(position));
        voucherAdapter.setData(vouchers);
    }
}
