/*
 * Shows a submitted order: it reads the Order passed under its full class name and displays the
 * order number, a fixed cash-on-delivery payment mode, the current time and the total. Both the
 * button and the back action go to Main.
 */
package com.selnovia.jiupifapt.ui.me.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Order;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.Main;

import org.cj.util.DateFormatUtils;

public class OrderConfirmSuc extends Base implements View.OnClickListener {
    Order orderResult = new Order();

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        setTitleText("订单提交");
        // The key must match the putExtra in OrderConfirmGifts. If the extra is absent,
        // orderResult is null and the next line throws.
        orderResult = (Order) getIntent().getExtras().get(Order.class.getName());

        ((TextView) findViewById(R.id.textView1)).setText(getString(R.string.order_id, orderResult.getOrderNum()));
        ((TextView) findViewById(R.id.textView2)).setText(getString(R.string.order_pay_mode, "货到付款"));
        ((TextView) findViewById(R.id.textView3)).setText(getString(R.string.order_tm, DateFormatUtils.getCurrentTime("yyyy-MM-dd HH:mm")));
        ((TextView) findViewById(R.id.textView4)).setText(Html.fromHtml(getString(R.string.order_count, orderResult.getTotalPrice())));
        // The time shown above is the device clock when this screen opens, not a value taken from
        // the order.
        findViewById(R.id.button1).setOnClickListener(this);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.me_orderconfirm_suc;
    }

    @Override
    protected void onBackClick() {
        // Main is started before the base back handling runs, so leaving this screen always lands
        // on Main.
        startActivity(new Intent(this, Main.class));
        super.onBackClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                startActivity(new Intent(this, Main.class));
                finish();
                break;
            default:
                break;
        }
    }
}
