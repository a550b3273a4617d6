/*
 * Picks a delivery address for redeeming a points item and submits the exchange. initView reads
 * the Goods from the intent, requests the saved addresses and shows them; the first entry, or any
 * tapped row, is copied into the name, phone and address fields by fillAddress. The right-hand
 * button runs checkInput, which copies valid field text into the shared address object before
 * PointsGoodsOpRequest sends it with the goods id. On success the screen toasts, returns result
 * code 18 and finishes.
 */
package com.selnovia.jiupifapt.ui.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.XmlElementRequest;
import com.selnovia.jiupifapt.parser.account.AddressListResponse;
import com.selnovia.jiupifapt.request.AddressListRequest;
import com.selnovia.jiupifapt.api.points.PointsGoodsOpRequest;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.bean.LocationInfo;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.adapter.LocationChangeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.cj.net.request.ApiRequest;
import org.cj.util.Validator;

/**
 * 
 * @ClassName: IntegralExchangeGoodLoc
 * @Description:选择商品兑换的收货地址
 */
public class IntegralExchangeGoodLoc extends Base implements AdapterView.OnItemClickListener {
	ListView listView;
	LocationChangeAdapter adapter;
	EditText nameEdit, phoneEdit, addressEdit;
	Goods goods;
	List<LocationInfo> addresses = new ArrayList<LocationInfo>();
	/**
	 * The single object sent with the exchange; checkInput overwrites only its name, phone and
	 * address, and no other field is set here.
	 */
	LocationInfo address = new LocationInfo();

	@Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        this.initNavigation();
        this.setTitle(R.string.tx_sel_loc);
        this.showRightText(R.string.bt_exchange);
        // The Goods is read under its full class name, and getExtras must be non-null here.
        this.goods = (Goods) this.getIntent().getExtras().get(Goods.class.getName());
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        adapter = new LocationChangeAdapter(this, addresses);
        listView.setAdapter(adapter);
        nameEdit = (EditText) findViewById(R.id.editText1);
        phoneEdit = (EditText) findViewById(R.id.editText2);
        addressEdit = (EditText) findViewById(R.id.editText3);
        this.sendRequest(new AddressListRequest(), -1);
    }

	@Override
	protected void onRightButtonClick() {
		super.onRightButtonClick();
		// The request is sent only after checkInput has returned true and filled address from the
		// fields.
		if (checkInput())
			sendRequest(new PointsGoodsOpRequest(getUserInfo(), goods.getId(), address));
	}

	@Override
	public void onRequestSuccess(ApiRequest request, String result) throws Exception {
		super.onRequestSuccess(request, result);
		if (request instanceof AddressListRequest) {
			AddressListResponse parser = new AddressListResponse();
			parser.parse(result);
			addresses.clear();
			addresses.addAll(parser.getAddresses());
			adapter.setData(addresses);
			// Selection is reset to the first row even when the list is empty.
			adapter.setSelectedPosition(0);
			if (addresses.size() > 0)
				fillAddress(addresses.get(0));
			findViewById(R.id.loading_layout).setVisibility(View.GONE);
			findViewById(R.id.empty_layout).setVisibility(addresses.size() == 0 ? View.VISIBLE : View.GONE);
		} else if (request instanceof PointsGoodsOpRequest) {
			XmlElementRequest parser = new XmlElementRequest();
			parser.parse(result);
			showToast(R.string.HINT_EXCHANGE_SUC);
			// Result code 18 is what this screen returns to its caller after a successful
			// exchange.
			setResult(18);
			finish();
		}
	}

	public void fillAddress(LocationInfo location) {
		nameEdit.setText(location.getName());
		phoneEdit.setText(location.getPhone());
		// Parts are joined with no separator: province "A", city "B" and address "C" fill the
		// field with "ABC", and that text is what gets submitted.
		addressEdit.setText(location.getProvince() + location.getCity() + location.getAddress());
	}

	/**
	 * Checks run in order and only the first failure is toasted. The phone must be numeric,
	 * exactly 11 characters long and start with "1", so "13800000000" passes and "23800000000"
	 * fails.
	 */
	public boolean checkInput() {
		boolean isRight = false;
		if (TextUtils.isEmpty(nameEdit.getText().toString()))
			showToast(R.string.HINT_LINK_NAME_);
		else if (TextUtils.isEmpty(phoneEdit.getText().toString()))
			showToast(R.string.HINT_LINK_TEL_);
		else if (!Validator.isNumeric(phoneEdit.getText().toString()) 
				|| !(phoneEdit.getText().toString().length() == 11)
				|| !phoneEdit.getText().toString().subSequence(0, 1).equals("1"))
			showToast(R.string.PHONE_NOT_RIGHT);
		else if (TextUtils.isEmpty(addressEdit.getText().toString()))
			showToast(R.string.HINT_LINK_ADDRESS_);
		else {
			address.setName(nameEdit.getText().toString());
			address.setPhone(phoneEdit.getText().toString());
			address.setAddress(addressEdit.getText().toString());
			isRight = true;

		}
		return isRight;
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_integral_exchange_loc;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		adapter.setSelectedPosition(position);
		// Here the position indexes addresses directly, with no header offset.
		fillAddress(addresses.get(position));
	}
}
