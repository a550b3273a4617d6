/*
 * Runs the sign-up form: phone, SMS code, password entered twice and an agreement box. The code
 * button checks the phone and sends an SMS request; on success it starts a countdown reported to
 * countdownHandler, and an SMS receiver can fill in the code field. Submit validates the form into
 * user; after registration succeeds, user is stored under "USR" and a login follows, and the login
 * reply is stored before the identity screen opens. With the FIRST flag set, leaving the form
 * starts Main.
 */
package com.selnovia.jiupifapt.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.parser.config.VerifyCodeParser;
import com.selnovia.jiupifapt.api.parser.user.RegisterResponse;
import com.selnovia.jiupifapt.parser.account.UserInfoResponse;
import com.selnovia.jiupifapt.api.request.account.SendSmsRequest;
import com.selnovia.jiupifapt.request.LoginRequest;
import com.selnovia.jiupifapt.request.RegisterSubmitRequest;
import com.selnovia.jiupifapt.bean.UserInfo;
import com.selnovia.jiupifapt.ui.me.Identity;
import com.selnovia.jiupifapt.ui.service.SmsBroadcastReceiver;
import com.selnovia.jiupifapt.ui.web.IBrowser;

import org.cj.BaseAppCompatFragmentActivity;
import org.cj.net.request.ApiRequest;
import org.cj.timer.CountdownTimer;
import org.cj.util.Validator;
import org.cj.util.security.ChecksumUtil;

public class Rigister extends Base implements View.OnClickListener {

	EditText phoneEdit;
	EditText codeEdit;
	EditText pwdEdit;
	EditText confirmPwdEdit;
	String phone = "";
	/**
	 * Taken from getUserInfo() in initView; validateForm writes the phone and encrypted password
	 * into it.
	 */
	UserInfo user = new UserInfo();
	/**
	 * When true, both the back key and the left button start Main before finishing.
	 */
	boolean isFirstLaunch = false;
	CountdownTimer countDownTimer;
	SmsBroadcastReceiver smsReceiver;
	CheckBox agreeCheckBox;
	boolean codeSent;

	@Override
	@SuppressLint("ResourceAsColor")
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		initNavigation();
		setTitle(R.string.rigist);
		user = getUserInfo();
		initForm();
		if (getIntent().hasExtra("FIRST")) {
			isFirstLaunch = getIntent().getExtras().getBoolean("FIRST");
		}
		smsReceiver = new SmsBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		// Uses the highest filter priority, so this receiver gets ordered SMS broadcasts before
		// receivers with lower priority.
		intentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(smsReceiver, intentFilter);
		// A code taken from an incoming SMS replaces whatever is in the code field.
		smsReceiver.setListener(new SmsBroadcastReceiver.SmsCodeListener() {

			@Override
			public void onCodeReceived(String code) {
				codeEdit.setText(code);
			}
		});
		agreeCheckBox = (CheckBox) this.findViewById(R.id.checkBox1);
		findViewById(R.id.btn1).setOnClickListener(this);
		findViewById(R.id.btn2).setOnClickListener(this);
		findViewById(R.id.textView8).setOnClickListener(this);

	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_rigist;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left:
			if (isFirstLaunch) {
				startActivity(new Intent(this, Main.class));
			}
			finish();
			break;
		case R.id.btn1:
			phone = phoneEdit.getText().toString();
			// The phone must pass Validator.isMobile and be exactly 11 characters long, so a
			// 10-digit entry is rejected before any request is sent.
			if (!Validator.isMobile(phoneEdit.getText().toString()) || phoneEdit.getText().toString().length() != 11) {
				showToast(R.string.PHONE_NOT_RIGHT);
			} else {
				sendRequest(new SendSmsRequest(phone), new BaseAppCompatFragmentActivity.RequestCallback() {
					@SuppressLint("NewApi")
					@Override
					public void onSuccess(String content) throws Exception {
						super.onSuccess(content);
						VerifyCodeParser p = new VerifyCodeParser();
						p.parse(content);
						// The countdown starts and the button is disabled only after the SMS
						// request succeeds.
						countDownTimer.start();
						codeSent = true;
						((Button) findViewById(R.id.btn1)).setEnabled(false);
					}
				});

			}

			break;
		case R.id.btn2:
			if (validateForm())
				sendRequest(new RegisterSubmitRequest(user, codeEdit.getText().toString()));
			break;
		case R.id.textView8:
			startActivity(new Intent(this, IBrowser.class).putExtra("TITLE", "用户协议").putExtra("URL", "gg_user_protocol_1_0.html?id="+"1"+"&"));
			break;
		}
	}

	/**
	 * Credentials come from getUserInfo(), not from the user field; the register reply handler
	 * stores user under USR just before calling this.
	 */
	public void goToLogin() {
		sendRequest(new LoginRequest(getUserInfo().getPhone(), getUserInfo().getPassword(),""), -1);
	}

	/**
	 * Checks the form in order and shows a toast only for the first problem: empty phone, bad
	 * phone, empty code, empty password, empty confirmation, mismatch, unchecked agreement. Only
	 * if every check passes does it write the phone and encrypted password into user and return
	 * true.
	 */
	public boolean validateForm() {
		boolean re = false;
		if (phoneEdit.getText().toString().equals("")) {
			showToast("请输入手机号");
		} else if (!Validator.isMobile(phoneEdit.getText().toString()) || phoneEdit.getText().toString().length() != 11) {
			showToast(R.string.PHONE_NOT_RIGHT);
		}
		else if (codeEdit.getText().toString().equals("")) {
			showToast("请输入验证码");
		} else if (TextUtils.isEmpty(pwdEdit.getText().toString())) {
			showToast(R.string.hint_pwd);
		}
		else if (TextUtils.isEmpty(confirmPwdEdit.getText().toString())) {
			showToast(R.string.hint_con_pwd);
		} else if (!pwdEdit.getText().toString().equals(confirmPwdEdit.getText().toString())) {
			showToast(R.string.PW_NOT_SAME);
		} else if (!agreeCheckBox.isChecked()) {
			showToast("请先同意用户协议");
		} else {
			phone = phoneEdit.getText().toString();
			user.setPhone(phone);
			user.setPassword(ChecksumUtil.encrypt(pwdEdit.getText().toString()));
			re = true;
		}
		return re;
	}

	@Override
	public void onRequestSuccess(ApiRequest request, String response) throws Exception {
		super.onRequestSuccess(request, response);
		if (request instanceof RegisterSubmitRequest) {
			RegisterResponse p = new RegisterResponse();
			p.parse(response);
			user.setUserId(p.getUserId());
			MyApplication.getInstance().put("USR", user);
			goToLogin();
		} else if (request instanceof LoginRequest) {
			UserInfoResponse p = new UserInfoResponse();
			p.parse(response);
			UserInfo userInfo = p.getUser();
			// The encrypted password is read from the current USR entry before this login result
			// replaces it.
			userInfo.setPassword(getUserInfo().getPassword());
			MyApplication.getInstance().put("USR", userInfo);
			startActivity(new Intent(this, Identity.class));
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(smsReceiver);
	}
	public void initForm() {
		phoneEdit = (EditText) findViewById(R.id.editText1);
		codeEdit = (EditText) findViewById(R.id.editText2);
		pwdEdit = (EditText) findViewById(R.id.editText3);
		confirmPwdEdit = (EditText) findViewById(R.id.editText4);

		countDownTimer = new CountdownTimer();
		// Ticks arrive as what 1 and the end of the countdown as what 2 on countdownHandler.
		countDownTimer.init(countdownHandler, 60 * 2);
	}

	Handler countdownHandler = new Handler(new Callback() {
		@SuppressLint("NewApi")
		@Override
		public boolean handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				((Button) (findViewById(R.id.btn1))).setText(Rigister.this.getString(R.string.tx_get_code, (Long.valueOf((String) msg.obj) / 1000)));
				break;
			case 2:
				// Once the countdown ends, the code button is enabled again and gets its original
				// label back.
				codeSent = false;
				((Button) (findViewById(R.id.btn1))).setEnabled(true);
				((Button) (findViewById(R.id.btn1))).setText(R.string.bt_get_code);
				break;
			}
			return false;
		}
	});
	@Override
	public void onBackPressed() {
		if (isFirstLaunch) {
			startActivity(new Intent(this, Main.class));
		}
		finish();
	}
}
