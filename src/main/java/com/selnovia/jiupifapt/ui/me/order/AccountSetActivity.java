/*
 * Lets the user pick a bank and enter an account number for an order, then saves both to the
 * server and to the local cache. Tapping the bank button opens BankListActivity for a result, and
 * the chosen BankInfo fills the button. Submitting validates both fields and sends
 * BankAccountRequest. On success it updates the cached user, sets result code 170, opens an in-app
 * browser page for offline payment of this order and closes the screen.
 */
package com.selnovia.jiupifapt.ui.me.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.XmlElementRequest;
import com.selnovia.jiupifapt.api.request.account.BankAccountRequest;
import com.selnovia.jiupifapt.bean.BankInfo;
import com.selnovia.jiupifapt.bean.Order;
import com.selnovia.jiupifapt.bean.UserInfo;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.me.BankListActivity;
import com.selnovia.jiupifapt.ui.web.IBrowser;

import org.cj.net.request.ApiRequest;

public class AccountSetActivity extends Base implements View.OnClickListener {
	Button bankView;
	EditText accountEdit;
	public final static int REQUEST_BANK_LIST = 171;
	BankInfo bankInfo = new BankInfo();
	Order order = new Order();

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		initNavigation();
		setTitleText("银行账户设置");
		// The caller must put the Order in the extras under the simple class name. An Intent with
		// no extras makes getExtras() return null, and this line then throws.
		order = (Order) getIntent().getExtras().get(Order.class.getSimpleName());
		bankView = (Button) findViewById(R.id.editText1);
		accountEdit = (EditText) findViewById(R.id.editText2);
		findViewById(R.id.editText1).setOnClickListener(this);
		findViewById(R.id.btn2).setOnClickListener(this);
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_me_account;
	}

	@Override
	public void onRequestSuccess(ApiRequest request, String response) throws Exception {
		super.onRequestSuccess(request, response);
		if (request instanceof BankAccountRequest) {
			XmlElementRequest xmlElementRequest = new XmlElementRequest();
			xmlElementRequest.parse(response);

			UserInfo userInfo = getUserInfo();
			// Copies the values just sent, the chosen bank name and the current field text, into
			// the cached user, which is stored back under the key "USR".
			userInfo.setBankName(bankInfo.getName());
			userInfo.setBankAccount(accountEdit.getText().toString());
			MyApplication.getInstance().put("USR", userInfo);
			setResult(170);
			// The order id goes into the page's query string, so an id of 42 gives
			// "yh_sp_zh_fwf_zz_1_0.html?id=42&".
			startActivity(new Intent(this, IBrowser.class).putExtra("TITLE", "线下付款").putExtra("URL", "yh_sp_zh_fwf_zz_1_0.html?id=" + order.getId()+"&"));
			finish();
		}
	}

	public boolean validateInput() {
		boolean result = false;
		// The bank is checked first, so when both fields are blank only the bank prompt shows.
		if (bankInfo.getName().equals("")) {
			showToast("请选择开户银行");
		} else if (TextUtils.isEmpty(accountEdit.getText().toString())) {
			showToast("请填写银行账号");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editText1:
			startActivityForResult(new Intent(this, BankListActivity.class), REQUEST_BANK_LIST);
			break;
		case R.id.btn2:
			if (validateInput()) {
				sendRequest(new BankAccountRequest(bankInfo.getName(), accountEdit.getText().toString()));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_BANK_LIST:
			if (data != null) {
				// Any resultCode is accepted as long as data came back. The bank is read under the
				// full class name key, while the order above uses the simple name.
				bankInfo = (BankInfo) data.getExtras().get(BankInfo.class.getName());
				bankView.setText(bankInfo.getName());

			}
			break;

		default:
			break;
		}
	}
}
