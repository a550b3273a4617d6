/*
 * Changes the account's phone number in two steps. button1 validates the new number and asks
 * SendSmsRequest for a code. button2 then checks that all three fields are filled and sends
 * ModifyTelRequest with the number, the code and the login password. newPhone is read from the
 * field again at each step, so the number saved is whatever was in the box when confirm was
 * pressed. On success, the stored USR user gets the new phone and the screen closes.
 */
package com.selnovia.jiupifapt.ui.me;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.XmlElementRequest;
import com.selnovia.jiupifapt.api.request.account.SendSmsRequest;
import com.selnovia.jiupifapt.bean.UserInfo;
import com.selnovia.jiupifapt.parser.config.VerifyCodeParser;
import com.selnovia.jiupifapt.request.ModifyTelRequest;
import com.selnovia.jiupifapt.ui.Base;

import org.cj.net.request.ApiRequest;
import org.cj.util.Validator;

/**
 * 更换手机号：新手机号收验证码，再用登录密码确认
 */
public class ChangePhone extends Base implements View.OnClickListener {

    EditText phoneEdit, codeEdit, pwdEdit;
    Button getCodeButton;
    /**
     * Holds the number from the latest button press so that onRequestSuccess can write it into the
     * saved user.
     */
    String newPhone = "";

    /**
     * Counts down 120000 ms in 1000 ms ticks. For example, with 45300 ms left the button reads
     * 45秒后重发, because the division truncates.
     */
    CountDownTimer countDownTimer = new CountDownTimer(120000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setText((millisUntilFinished / 1000) + "秒后重发");
        }

        @Override
        public void onFinish() {
            // Enables the send button again after the success callback disabled it.
            getCodeButton.setEnabled(true);
            getCodeButton.setText("获取验证码");
        }
    };

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        setTitleText("更换手机号");
        phoneEdit = (EditText) findViewById(R.id.editText1);
        codeEdit = (EditText) findViewById(R.id.editText2);
        pwdEdit = (EditText) findViewById(R.id.editText3);
        getCodeButton = (Button) findViewById(R.id.button1);
        getCodeButton.setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_me_change_phone;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so that no tick touches the button after the activity is gone.
        countDownTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                newPhone = phoneEdit.getText().toString();
                // Both the Validator check and an exact length of 11 must pass; for example, a
                // 10-digit entry fails the length check whatever isMobile says.
                if (Validator.isMobile(newPhone) && newPhone.length() == 11) {
                    sendRequest(new SendSmsRequest(newPhone), new RequestCallback() {
                        @Override
                        public void onSuccess(String response) throws Exception {
                            super.onSuccess(response);
                            // If parse throws, the lines below are skipped and the button stays
                            // enabled for another try.
                            new VerifyCodeParser().parse(response);
                            getCodeButton.setEnabled(false);
                            countDownTimer.start();
                        }
                    });
                } else {
                    showToast("手机号格式错误");
                }
                break;
            case R.id.button2:
                // Fields are checked in screen order and only for emptiness, so the first blank
                // one is the one reported.
                if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    showToast("请输入新手机号");
                } else if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                    showToast("请输入验证码");
                } else if (TextUtils.isEmpty(pwdEdit.getText().toString())) {
                    showToast("请输入登录密码");
                } else {
                    newPhone = phoneEdit.getText().toString();
                    sendRequest(new ModifyTelRequest(newPhone, codeEdit.getText().toString(), pwdEdit.getText().toString()), R.string.wait);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestSuccess(ApiRequest request, String response) throws Exception {
        super.onRequestSuccess(request, response);
        if (request instanceof ModifyTelRequest) {
            new XmlElementRequest().parse(response);
            // 自动登录用新手机号
            UserInfo info = getUserInfo();
            info.setPhone(newPhone);
            // The user object from getUserInfo is changed in place and then stored again under
            // "USR".
            MyApplication.getInstance().put("USR", info);
            showToast("手机号修改成功");
            finish();
        }
    }
}
