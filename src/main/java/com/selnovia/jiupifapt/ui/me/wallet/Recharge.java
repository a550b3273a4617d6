/*
 * Lets the user type a recharge amount, which an input filter limits to two decimal places, then
 * requests an order for it and opens the order page. A text watcher enables the submit button only
 * while the field is non-empty. onClick rejects amounts that parse to zero and otherwise sends the
 * order request. onRequestSuccess reads the order id and starts RechargeOrder with the amount and
 * id, then closes this screen.
 */
package com.selnovia.jiupifapt.ui.me.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.net.request.OrderGenRequest;
import com.selnovia.jiupifapt.http.response.wallet.OrderResponse;
import com.selnovia.jiupifapt.ui.Base;

import org.cj.net.request.ApiRequest;

/**
 * Description:充值
 */

public class Recharge extends Base implements View.OnClickListener
{

    /**
     * 金额输入框
     */
    EditText amountInput;
    String orderId = "";

    /**
     * 小数点后的位数
     */
    private static final int DECIMAL_DIGITS = 2;

    /**
     * 过滤器
     */
    private InputFilter amountFilter = new InputFilter()
    {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            // Every filter call logs its arguments through the application logger before anything
            // is decided.
            MyApplication.getInstance().getLogger().log("source=" + source + ",start=" + start + ",end=" + end + ",dest=" + dest.toString()
                    + ",dstart=" + dstart + ",dend=" + dend);
            // 不允许以小数点开头
            if (dest.length() == 0 && source.equals("."))
            {
                // When the field is empty and the typed text is ".", the inserted text becomes
                // "0." instead.
                return "0.";
            }
            // The current text is split on a literal dot; "12.34" gives ["12","34"], and because
            // the digits after the dot already number two, any insertion is rejected with "".
            // "12." gives only ["12"], since split drops trailing empty strings, so digits after
            // the dot are still allowed.
            String[] splitArray = dest.toString().split("\\.");
            // 当存在小数点，而且小数在输入2位后就不让输了
            if (splitArray.length > 1)
            {
                String smallString = splitArray[1];
                if (smallString.length() == DECIMAL_DIGITS)
                { return ""; }
            }
            // Returning null keeps the typed text as it is.
            return null;
        }
    };

    @Override
    public void initView(Bundle b)
    {
        super.initView(b);
        setTitle(R.string.button_recharge);
        initNavigation();
        amountInput = (EditText) findViewById(R.id.editText1);
        amountInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            // Submit's colour and enabled state follow whether the field is empty, so onClick
            // never parses an empty string.
            @Override
            public void afterTextChanged(Editable s)
            {
                ((Button) findViewById(R.id.button1)).setTextColor(amountInput.getText().toString().equals("") ? 
                		getResources().getColor(R.color.alpha_white) : getResources().getColor(R.color.white));
                ((Button) findViewById(R.id.button1)).setEnabled(!amountInput.getText().toString().equals(""));
            }
        });
        amountInput.setFilters(new InputFilter[] { amountFilter });
        findViewById(R.id.button1).setOnClickListener(this);
    }

    @Override
    public int getContentLayoutId()
    {
        return R.layout.me_wallet_recharge;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.button1:
            // Text such as "0", "0." or "0.00" parses to zero and is rejected; setting the text to
            // "" also fires the watcher, which disables submit.
            if (Float.parseFloat(amountInput.getText().toString()) == 0)
            {
                showToast("\u91d1\u989d\u4e3a0\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
                amountInput.setText("");
                break;
            }
            // The amount is sent as the typed text, not the parsed number.
            sendRequest(new OrderGenRequest(amountInput.getText().toString()), -1);
            break;
        }
    }

    @Override
    public void onRequestSuccess(ApiRequest r, String json) throws Exception
    {
        super.onRequestSuccess(r, json);
        if (r instanceof OrderGenRequest)
        {
            OrderResponse res = new OrderResponse();
            res.parse(json);
            // The returned order id is kept in orderId and passed with the typed amount to
            // RechargeOrder; finish() then closes this screen, so Back from the order page does
            // not return here.
            orderId = res.getOrderId();
            // 进入充值订单页面
            startActivity(new Intent(this, RechargeOrder.class).putExtra("money", amountInput.getText().toString())
                    .putExtra("order_id", orderId));
            finish();
        }
    }

}
