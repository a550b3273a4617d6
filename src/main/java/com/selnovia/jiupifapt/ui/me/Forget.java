/*
 * Resets a forgotten password using a phone number and an SMS code. The get-code button checks the
 * number and sends SendSmsRequest; on success it starts a countdown and disables itself. The timer
 * reports back through countDownHandler, which updates the button label and re-enables the button
 * when the countdown ends. A receiver registered for incoming SMS writes any code it extracts into
 * the code field, and onDestroy unregisters it and stops the timer. Submitting runs validateForm
 * and sends RetrievePwdRequest, and onRequestSuccess shows a toast and closes the screen.
 */
package com.selnovia.jiupifapt.ui.me;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.XmlElementRequest;
import com.selnovia.jiupifapt.parser.config.VerifyCodeParser;
import com.selnovia.jiupifapt.request.RetrievePwdRequest;
import com.selnovia.jiupifapt.api.request.account.SendSmsRequest;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.service.SmsBroadcastReceiver;

import org.cj.net.request.ApiRequest;
import org.cj.timer.CountdownTimer;
import org.cj.util.Validator;

public class Forget extends Base implements TextWatcher,View.OnClickListener {
	EditText phoneEdit;
	TextView codeEdit,newPasswordEdit;
	EditText confirmPasswordEdit;
	CountdownTimer countDownTimer;
	String phone = "";
	String resetToken;
	Button submitButton,getCodeButton;
	boolean codeSent;
	SmsBroadcastReceiver smsReceiver;
	/**
	 * Message what 1 carries the remaining time as a String in obj; what 2 marks the end of the
	 * countdown.
	 */
	Handler countDownHandler = new Handler(new Handler.Callback() {

		@SuppressLint("NewApi")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 1:

					// The value is divided by 1000 before formatting, so an obj of "45000" shows
					// 45 on the button.
					getCodeButton.setText(getString(R.string.tx_get_code,Long.valueOf((String) msg.obj)/1000));

					break;
				case 2:
					// Clearing codeSent lets onTextChanged enable the button again.
					codeSent = false;
					getCodeButton.setEnabled(true);
					getCodeButton.setText(R.string.bt_get_code);
					break;
				default:
					break;
			}

			// Returning false lets the Handler's own handleMessage run after this callback as
			// well.
			return false;
		}
	});

	@SuppressLint("NewApi")
	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setTitle(R.string.usr_forget);
		initNavigation();
		phoneEdit = (EditText) findViewById(R.id.editText1);
		codeEdit = (TextView) findViewById(R.id.editText2);
		newPasswordEdit = (TextView) findViewById(R.id.editText3);
		confirmPasswordEdit = (EditText) findViewById(R.id.editText4);
		submitButton = (Button) findViewById(R.id.button1);
		getCodeButton = (Button) findViewById(R.id.button2);
		submitButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		countDownTimer = new CountdownTimer();
		// The timer is bound to the handler once here; each successful code request calls start()
		// on this same instance.
		countDownTimer.init(countDownHandler, 120);
		// An optional "tel" extra prefills the phone field when it is not empty.
		String tel =getIntent().getExtras().getString("tel");
		if (!TextUtils.isEmpty(tel)){phoneEdit.setText(tel);}

		smsReceiver = new SmsBroadcastReceiver();
		// 最高优先级会接收到短信广播
		IntentFilter filter = new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED");
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(smsReceiver, filter);
		// The listener is attached after registration; any code the receiver extracts replaces the
		// code field's text.
		smsReceiver.setListener(new SmsBroadcastReceiver.SmsCodeListener() {
			@Override
			public void onCodeReceived(String code) {
				codeEdit.setText(code);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		countDownTimer.stop();
		// This pairs with registerReceiver in initView; both must stay together.
		unregisterReceiver(smsReceiver);
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_forget;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button1:
				if(validateForm()){
					// The arguments go in the order new password, code, phone.
					sendRequest(new RetrievePwdRequest(newPasswordEdit.getText().toString(), codeEdit.getText().toString(),phoneEdit.getText().toString()));
				}
				break;
			case R.id.button2:
				phone = phoneEdit.getText().toString();
				// Both checks must pass, so a ten-digit number shows the error toast and sends
				// nothing.
				if (Validator.isMobile(phoneEdit.getText().toString())&&phoneEdit.getText().toString().length()==11) {
					sendRequest(new SendSmsRequest(phone), new RequestCallback() {

						@SuppressLint("NewApi")
						@Override
						public void onSuccess(String resultXml) throws Exception {
							super.onSuccess(resultXml);
							VerifyCodeParser parser = new VerifyCodeParser();
							parser.parse(resultXml);
							resetToken = parser.getVerifyCode();
							countDownTimer.start();
							codeSent = true;
							getCodeButton.setEnabled(false);
						}
					});
				}else {
					showToast(R.string.PHONE_NOT_RIGHT);
				}
				break;
		}
	}
	/** 检测文本框文字是否输入完 */
	boolean validateForm() {
		// Fields are checked in the order phone, code, new password, confirmation, and only the
		// first failure shows a toast.
		boolean can = false;
		if (phoneEdit.getText().toString().equals("")) {
			showToast("\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
		} else if (codeEdit.getText().toString().equals("")) {
			showToast("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
		} else if (TextUtils.isEmpty(newPasswordEdit.getText().toString())) {
			showToast(R.string.NEW_PW_NOT_RIGHT);
		} else if (!newPasswordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
			showToast(R.string.PW_NOT_SAME);
		} else {
			can = true;
		}
		return can;
	}
	@Override
	public void onRequestSuccess(ApiRequest request, String resultXml) throws Exception {
		super.onRequestSuccess(request, resultXml);
		XmlElementRequest stringParser = new XmlElementRequest();
		// If parsing throws, the toast and finish are skipped and the screen stays open.
		stringParser.parse(resultXml);
		showToast(R.string.PW_RESET_SUCCESS);

		finish();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@SuppressLint("NewApi")
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// With an empty phone field the button is disabled; otherwise it is enabled only while no
		// countdown is running.
		if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
			getCodeButton.setEnabled(false);
		} else {
			if (!codeSent) {
				getCodeButton.setEnabled(true);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
