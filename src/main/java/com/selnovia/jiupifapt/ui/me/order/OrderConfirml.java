/*
 * Confirmation screen for a regular goods order. It loads the goods from the extras, sums them in
 * calcTotal, shows the total on button1, and then requests vouchers for those goods and that
 * total. The voucher response auto-selects the first voucher, and applyVoucher rewrites the
 * payable amount on button1. totalPrice, normalTotal and limitedTotal from calcTotal feed
 * applyVoucher, and selectedVoucher's id goes out when button1 submits. On success the parsed
 * order, with the first goods item added, opens OrderDetail.
 */
package com.selnovia.jiupifapt.ui.me.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.selnovia.jiupifapt.ui.adapter.OrderConfirmAdapter2;
import com.selnovia.jiupifapt.ui.adapter.VoucherAdapter;
import com.selnovia.jiupifapt.ui.web.OrderDetail;
import com.selnovia.jiupifapt.widget.ExpandLayout.ExpandableLayout;
import com.selnovia.jiupifapt.widget.MyListView;

import java.util.ArrayList;

import org.cj.net.request.ApiRequest;

public class OrderConfirml extends Base implements View.OnClickListener, AdapterView.OnItemClickListener {
    ScrollView scrollView;
    OrderConfirmAdapter2 goodsAdapter;
    VoucherAdapter voucherAdapter;
    ArrayList<Goods> goods = new ArrayList<Goods>();
    LocationInfo location = new LocationInfo();
    MyListView goodsListView, voucherListView;
    CheckBox checkBox;
    String remark = "";
    String totalPrice = "0.00";
    float normalTotal = 0f;
    float limitedTotal = 0f;
    ArrayList<Voucher> vouchers = new ArrayList<Voucher>();
    String pendingText = "";
    Voucher selectedVoucher = new Voucher();
    String libaoId = "";

    @SuppressLint("ResourceAsColor")
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        setTitle(R.string.order_confirm);
        scrollView = findViewById(R.id.scroll_layout);

        goodsListView = findViewById(R.id.listView1);
        checkBox = findViewById(R.id.checkBox2);


        goodsAdapter = new OrderConfirmAdapter2(this, goods);
        goodsListView.setAdapter(goodsAdapter);

        voucherListView = findViewById(R.id.vouchers_listView);
        voucherAdapter = new VoucherAdapter(this, vouchers);

        voucherListView.setAdapter(voucherAdapter);
        voucherListView.setOnItemClickListener(this);
        // Clears the list the adapters were built with before the extras' list replaces it below.
        goods.clear();
        if(getIntent().hasExtra("libao_id")){
            libaoId=getIntent().getExtras().getString("libao_id");
        }
        // Goods come under Goods' simple class name. If they are missing, goods is null and
        // calcTotal throws.
        goods = (ArrayList<Goods>) getIntent().getExtras().get(Goods.class.getSimpleName());
        goodsAdapter.setData(goods);
        // Must follow the view lookups and the goods load, because it also writes textView4 and
        // the button1 label.
        calcTotal();
        scrollView.scrollTo(0, 0);

        goodsListView.setFocusable(false);
        findViewById(R.id.textView2).setOnClickListener(this);

        findViewById(R.id.vouchers_layout).setOnClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);
        showContact();
        // Sent after calcTotal so the request carries the computed totalPrice, not "0.00".
        sendRequest(new VoucherListRequest(getUserInfo().getUserId(), goods, totalPrice), R.string.wait);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_order_confirm;
    }

    public void showContact() {
        ContactInfo info = getContactInfo();
        ((TextView) findViewById(R.id.textView1)).setText(info.getName());
        ((TextView) findViewById(R.id.textView2)).setText(info.getPhone());
        ((TextView) findViewById(R.id.textView3)).setText(getString(R.string.rec_loc, info.getRegion().getProvinceName() + info.getRegion().getCityName() + info.getRegion().getName() + info.getAddress()));

    }


    @Override
    public void onRequestSuccess(ApiRequest request, String jsonString) throws Exception {
        super.onRequestSuccess(request, jsonString);
        if (request instanceof ShopOrderGenRequest) {
            SingleOrderParser p = new SingleOrderParser();
            p.parse(jsonString);
            p.getOrder().addGoods(goods.get(0));
            // The order is passed to OrderDetail under Order's simple class name, not the full
            // name that the gift screen uses.
            startActivity(new Intent(this, OrderDetail.class).putExtra(Order.class.getSimpleName(), p.getOrder()));
            finish();
        } else if (request instanceof VoucherListRequest) {
            VoucherListResponse response = new VoucherListResponse();
            response.parse(jsonString);
            vouchers.clear();
            vouchers.addAll(response.getVouchers());
            voucherAdapter.setData(vouchers);
            if (vouchers.size() == 0) {
                if(voucherAllowed)
                ((TextView) findViewById(R.id.textView5)).setText(vouchers.size() > 0 ? vouchers.size() + "张可用" : "暂无优惠券可用");
                else
                    ((TextView) findViewById(R.id.textView5)).setText("限时特价商品不支持使用");
            } else {
                // The first returned voucher is checked and applied at once, so button1 shows the
                // discounted amount without any tap.
                vouchers.get(0).setChecked(true);
                applyVoucher(vouchers.get(0));
            }
            ((ExpandableLayout) findViewById(R.id.vouchers_layout)).refresh();
        }

    }

    /**
     * Sets the voucher label and the payable amount on button1 for the tapped or preselected
     * voucher. Type 1 subtracts a fixed value and type 2 multiplies by a percentage.
     */
    public void applyVoucher(Voucher voucher) {

        if (voucher.isChecked()) {
            selectedVoucher = voucher;
            ((TextView) findViewById(R.id.textView5)).setTextColor(getResources().getColor(R.color.yellow));
            if (voucher.getType() == 1) {
                Float p = Float.parseFloat(voucher.getValue());
                String f = "-￥" + voucher.getValue();
                ((TextView) findViewById(R.id.textView5)).setText(f);
                String t;
                // Example: with totalPrice "150.00", limitedTotal 150 and a value of 20, t is
                // "130.00". A value of 150 or more shows normalTotal instead.
                if (p >= limitedTotal) {
                    t = Urls.PRICE_FORMAT_2.format(normalTotal);
                } else {
                    MyApplication.getInstance().getLogger().log("total_price -- "+totalPrice+"   price == "+p);
                    t = Urls.PRICE_FORMAT_2.format(Float.parseFloat(totalPrice) - p);
                }
                // A negative amount is shown as "0.00" instead.
                if (Float.parseFloat(t) < 0) {
                    ((Button) findViewById(R.id.button1)).setText(getString(R.string.order_confirm_, "0.00"));
                } else {
                    ((Button) findViewById(R.id.button1)).setText(getString(R.string.order_confirm_, t));
                }
            } else if (voucher.getType() == 2) {
                // Example: a value of "85" on "200.00" gives "170.00", and the label shows 85 / 10
                // followed by 折.
                String f = Urls.PRICE_FORMAT_2.format(Float.parseFloat(totalPrice) * (Float.parseFloat(voucher.getValue()) / 100f));
                ((TextView) findViewById(R.id.textView5)).setText(Urls.PRICE_FORMAT_1.format(Float.parseFloat(voucher.getValue()) / 10f) + "折");
                if (Float.parseFloat(f) < 0) {
                    ((Button) findViewById(R.id.button1)).setText(getString(R.string.order_confirm_, "0.00"));
                } else {
                    ((Button) findViewById(R.id.button1)).setText(getString(R.string.order_confirm_, f));
                }
            }
        } else {
            selectedVoucher = new Voucher();
            ((TextView) findViewById(R.id.textView5)).setTextColor(getResources().getColor(R.color.black_lght));
            ((TextView) findViewById(R.id.textView5)).setText("不使用优惠券");
            ((Button) findViewById(R.id.button1)).setText(getString(R.string.order_confirm_, Urls.PRICE_FORMAT_2.format(Float.parseFloat(totalPrice))));
        }

        if(voucherAllowed==false)
            ((TextView) findViewById(R.id.textView5)).setText("限时特价商品不支持使用");
    }

    /**
     * Cleared by calcTotal when any goods item has a discount price. It blocks only the label
     * text, not the amount on button1.
     */
    boolean voucherAllowed = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //提交
            case R.id.button1:
                // checkInput always returns true here. Quantity goes as "1", and the four total
                // fields go as empty strings.
                if(checkInput())
                sendRequest(new ShopOrderGenRequest(getUserInfo(), goods, location, 0,
                        remark, ((EditText) findViewById(R.id.editText1)).getText().toString(),
                        selectedVoucher.getId(), getContactInfo(),libaoId,"1","","","","" ));
                break;
            case R.id.selloc_layout:
                // Opens SelLinkMan with request code 20 to pick a contact address.
                startActivityForResult(new Intent(this, SelLinkMan.class), 20);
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
        // Branches on the result code. A result of 20 replaces location but does not redraw the
        // address in textView3.
        if (resultCode == 20) {
            location = (LocationInfo) data.getExtras().get(LocationInfo.class.getSimpleName());
        } else if (resultCode == 112) {
            int type = (Integer) data.getExtras().get("vouchers_type");
            String price = (String) data.getExtras().get("total_price");
            ((Button) findViewById(R.id.button1)).setText(getString(R.string.order_confirm_, price));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Same split as in the gift screen: goods with a discount price other than "-1" add to
     * normalTotal, the rest add to limitedTotal, and both add to f. Example: 10 × 3 plus 8 × 2
     * gives "46.00" on textView4 and button1. The fields are not reset, so this should run once.
     */
    public void calcTotal() {
        Float f = 0f;
        for (int i = 0; i < goods.size(); i++) {
            if(!goods.get(i).getDiscountPrice().equals("-1")){
                voucherAllowed=false;
                f += Float.parseFloat(goods.get(i).getDiscountPrice()) * goods.get(i).getCount();
                normalTotal =  normalTotal+ Float.parseFloat(goods.get(i).getDiscountPrice()) * goods.get(i).getCount();
            }else {
                f += Float.parseFloat(goods.get(i).getPrice()) * goods.get(i).getCount();
                limitedTotal =limitedTotal+ Float.parseFloat(goods.get(i).getPrice()) * goods.get(i).getCount();
            }
        }

        totalPrice = Urls.PRICE_FORMAT_2.format(f);
        MyApplication.getInstance().getLogger().log("before -- total_price = "+totalPrice);
        MyApplication.getInstance().getLogger().log("before -- ototal_price = "+limitedTotal);
        MyApplication.getInstance().getLogger().log("before -- ttotal_price = "+normalTotal);
        ((TextView) findViewById(R.id.textView4)).setText(Html.fromHtml(getString(R.string.tx_total_price, Urls.PRICE_FORMAT_2.format(f))));
        ((Button) findViewById(R.id.button1)).setText(getString(R.string.order_confirm_, Urls.PRICE_FORMAT_2.format(f)));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Keeps at most one voucher checked. A second tap on the checked one clears it, and
        // applyVoucher then restores the full price.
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
