/*
 * Verifies a phone number by SMS code, either to change the device binding or, under action 204,
 * to reset the pay password. Opening the screen sends a code at once. A successful send starts the
 * countdown, and timerHandler updates the button until the countdown ends and re-enables it.
 * Submitting a non-empty code either opens PayPwdSet with the code or sends ModifyImeiRequest,
 * whose success returns REQUEST_REFRESH to the caller.
 */
package com.selnovia.jiupifapt.ui.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.XmlElementRequest;
import com.selnovia.jiupifapt.parser.config.VerifyCodeParser;
import com.selnovia.jiupifapt.request.ModifyImeiRequest;
import com.selnovia.jiupifapt.api.request.account.SendSmsRequest;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.me.wallet.PayPwdSet;

import org.cj.BaseAppCompatFragmentActivity;
import org.cj.net.request.ApiRequest;
import org.cj.timer.CountdownTimer;

public class VertifyTel extends Base implements View.OnClickListener {

    TextView tipText;
    EditText codeInput;
    Button getCodeButton, submitButton;
    CountdownTimer countdown;
    /**
     * True from a successful send until the countdown finishes.
     */
    boolean codeSent;
    String phone = "";
    /**
     * 204: OrderPay's forgot pay password; the code then opens PayPwdSet.
     */
    int action;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        setTitleText("验证登录");
        // The caller must pass extras. Under action 204 the stored user's phone replaces the
        // passed one.
        phone = getIntent().getExtras().getString("phone");
        action = getIntent().getIntExtra("action", 0);
        if (action == 204) {
            phone = getUserInfo().getPhone();
            setTitleText("找回支付密码");
        }
        tipText = (TextView) findViewById(R.id.textView1);
        codeInput = (EditText) findViewById(R.id.editText1);
        getCodeButton = (Button) findViewById(R.id.btn1);
        submitButton = (Button) findViewById(R.id.btn2);
        countdown = new CountdownTimer();
        // Ticks and the finish are delivered to timerHandler as messages 1 and 2.
        countdown.init(timerHandler, 120L);
        tipText.setText(getString(R.string.ac_vertify, phone));
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Sends the first code as soon as the screen opens.
        getCodeButton.performClick();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_me_vertify_tel;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn1:
                sendRequest(new SendSmsRequest(phone), new BaseAppCompatFragmentActivity.RequestCallback() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onSuccess(String response) throws Exception {
                        super.onSuccess(response);
                        VerifyCodeParser parser = new VerifyCodeParser();
                        parser.parse(response);
                        // The countdown and disabled button start only after the server accepts
                        // the send, so a failed send can be retried at once.
                        countdown.start();
                        codeSent = true;
                        getCodeButton.setEnabled(false);
                    }
                });
                break;

            case R.id.btn2:
                // Only emptiness is checked before the code is used.
                if (validateCode()) {
                    if (action == 204) {
                        // The pay password screen receives the code as "vccode" and checks it
                        // itself; this screen closes.
                        startActivity(new Intent(this, PayPwdSet.class).putExtra("vccode", codeInput.getText().toString()));
                        finish();
                    } else
                    sendRequest(new ModifyImeiRequest(codeInput.getText().toString()), R.string.wait);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestSuccess(ApiRequest request, String response) throws Exception {
        super.onRequestSuccess(request, response);
        if (request instanceof ModifyImeiRequest) {
            new XmlElementRequest().parse(response);
            // The caller receives REQUEST_REFRESH as the result code.
            setResult(PersonalInfo.REQUEST_REFRESH);
            finish();
        }
    }

    public boolean validateCode() {
        boolean bool = true;
        String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            bool = false;

        }
        return bool;
    }

    // 1: countdown tick with remaining milliseconds, 2: countdown finished
    Handler timerHandler = new Handler(new Handler.Callback() {

        @SuppressLint("NewApi")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ((Button) findViewById(R.id.btn1)).setText(getString(R.string.tx_get_code,
                            Long.valueOf((String) msg.obj) / 1000));
                    break;
                case 2:
                    // Finishing re-enables the button and restores its label, so the user can ask
                    // for a new code.
                    codeSent = false;
                    ((Button) findViewById(R.id.btn1)).setEnabled(true);
                    ((Button) findViewById(R.id.btn1)).setText(R.string.bt_get_code);
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
