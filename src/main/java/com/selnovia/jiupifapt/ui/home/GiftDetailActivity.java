/*
 * Shows one gift bundle's goods with its prices and lets the user pick how many bundles to buy.
 * initView reads the bundle id from the Intent and sends a LibaoRequest. onRequestSuccess fills
 * the list, stores the bundle price and the reference price, and sums the item counts. The plus
 * and minus buttons change buyNum and write it into the text box, whose watcher recomputes the
 * total. The order button hands the list, prices and counts to OrderConfirmGifts, while adding one
 * item to the cart goes through the handler given to the list adapter.
 */
package com.selnovia.jiupifapt.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.XmlElementRequest;
import com.selnovia.jiupifapt.parser.goods.GoodListParser;
import com.selnovia.jiupifapt.api.goods.LibaoRequest;
import com.selnovia.jiupifapt.api.order.ShopCartSubmitRequest;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.config.Urls;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.adapter.GoodGiftsAdapter;
import com.selnovia.jiupifapt.ui.home.GoodsDetail.GoodsDetail;
import com.selnovia.jiupifapt.ui.me.order.OrderConfirmGifts;

import java.util.ArrayList;

import org.cj.net.request.ApiRequest;

public class GiftDetailActivity extends Base implements View.OnClickListener, AdapterView.OnItemClickListener {
    ListView listView;
    ArrayList<Goods> goodsList = new ArrayList<Goods>();
    GoodGiftsAdapter adapter;
    String libaoId;
    EditText numberEdit;
    int totalNum;
    int pageNo = 1, pageSize = 10;
    boolean isRefreshing = true;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        setTitleText("优惠活动");
        listView = (ListView) findViewById(R.id.listView);
        adapter = new GoodGiftsAdapter(this, goodsList, handler);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        numberEdit = (EditText) findViewById(R.id.editText1);
        // The bundle id from the Intent and the user id are all the load request needs.
        libaoId = getIntent().getExtras().getString("libao_id");
        if (getIntent().hasExtra("name")) {
            giftName = getIntent().getExtras().getString("name");
            setTitleText(giftName);
        }
        numberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher reads buyNum, not the typed text, so only the buttons change the
                // total. Minus is disabled at 1, so it cannot take the count below 1. Once price
                // is known the total is price times buyNum, for example 12.5 times 3 gives 37.5.
                if (buyNum == 1) {
                    findViewById(R.id.button1).setEnabled(false);
                } else {
                    findViewById(R.id.button1).setEnabled(true);
                }
                if (!TextUtils.isEmpty(price)) {
                    Float temp = (Float.parseFloat(price)) * buyNum;
                    ((TextView) findViewById(R.id.textView9)).setText(Html.fromHtml(getString(R.string.tx_total_price, Urls.PRICE_FORMAT_2.format(temp))));
                }
            }
        });
        // price is still empty at this point, so only the minus button state is set; the total is
        // written when the response arrives.
        numberEdit.setText(String.valueOf(buyNum));
        loadGift();
        findViewById(R.id.btn1).setOnClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
    }

    public void loadGift() {
        sendRequest(new LibaoRequest(libaoId, getUserInfo().getUserId()));
    }

    @Override
    public void onRequestSuccess(ApiRequest request, String responseString) throws Exception {
        super.onRequestSuccess(request, responseString);
        // Every response passes through the app-wide response handler before it is matched by
        // type.
        MyApplication.getInstance().getResponseHandler().handle(responseString);
        if (request instanceof LibaoRequest) {
            GoodListParser parser = new GoodListParser();
            parser.parse(responseString);
            goodsList.addAll(parser.getGoods());
            adapter.setData(goodsList);
            price = parser.getTotalPrice();
            yPrice = parser.getYesterdayPrice();
            ((TextView) findViewById(R.id.textView2)).setText(Html.fromHtml(getString(R.string.libao_des1, parser.getTotalPrice())));
            // sumTotal only adds to totalNum, so totalNum holds the item counts summed over every
            // bundle response received.
            sumTotal();
            ((TextView) findViewById(R.id.textView4)).setText(parser.getInfo());
            ((TextView) findViewById(R.id.textView5)).setText("￥" + parser.getYesterdayPrice());
            // The saving is yesterday's price minus the bundle price, for example 100 minus 80
            // gives 20, shown with a leading minus. It is skipped if either price is missing.
            if (!TextUtils.isEmpty(parser.getYesterdayPrice()) && !TextUtils.isEmpty(parser.getTotalPrice())) {
                Float temp = (Float.parseFloat(parser.getYesterdayPrice())) - (Float.parseFloat(parser.getTotalPrice()));
                ((TextView) findViewById(R.id.textView6)).setText("-￥" + Urls.PRICE_FORMAT_2.format(temp));
                ((TextView) findViewById(R.id.textView3)).setText(Html.fromHtml(getString(R.string.libao_des2, temp)));
            }

            ((TextView) findViewById(R.id.textView7)).setText("￥" + parser.getTotalPrice());
            ((TextView) findViewById(R.id.textView9)).setText(Html.fromHtml(getString(R.string.tx_total_price, parser.getTotalPrice())));
        } else if (request instanceof ShopCartSubmitRequest) {
            // The cart reply is parsed before the added-to-cart toast is shown.
            new XmlElementRequest().parse(responseString);
            showToast(true, R.string.HINT_ADD_TROLLEY);
        }

    }


    @Override
    public int getContentLayoutId() {
        return R.layout.activity_gift_detail;
    }

    public void sumTotal() {
        for (int i = 0; i < goodsList.size(); i++) {
            totalNum += goodsList.get(i).getCount();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the detail screen for the tapped goods, passed under the Goods class name.
        startActivity(new Intent(this, GoodsDetail.class).putExtra(Goods.class.getName(), goodsList.get(position)));
    }

    int buyNum = 1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                buyNum -= 1;
                numberEdit.setText(String.valueOf(buyNum));
                break;
            case R.id.button2:
                buyNum += 1;
                numberEdit.setText(String.valueOf(buyNum));
                break;
            case R.id.btn1:
                // The order screen gets the full goods list, both prices as received, the summed
                // item count and the chosen number of bundles.
                startActivity(new Intent(this, OrderConfirmGifts.class)
                        .putExtra(Goods.class.getSimpleName(), goodsList)
                        .putExtra("price", price)
                        .putExtra("y_price", yPrice)
                        .putExtra("libao_id", libaoId)
                        .putExtra("num", totalNum)
                        .putExtra("buynum", buyNum)
                        .putExtra("name", giftName));

                break;

        }
    }

    String price = "", yPrice = "";
    String giftName = "";

    /**
     * Only message 21 does anything: it adds msg.obj to the cart for the current city. Every
     * message is reported as handled.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Goods goods = (Goods) msg.obj;
            switch (msg.what) {
                case 21:
                    sendRequest(new ShopCartSubmitRequest(goods, getCity().getId()), -1);
                    break;
            }
            return true;
        }
    });
}
