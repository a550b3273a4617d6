/*
 * Lets the user choose a location on an AMap map and returns it to the caller. The location can
 * come from typed text, which is searched through PlaceSearcher after a one-second pause; from a
 * map tap, which is reverse-geocoded by LocationGeocoder; or from a one-shot device fix from
 * AMapLocationClient, which fills currentAddress. The callbacks update address and call
 * showAddress, which keeps at most one marker; needLocate stops it from drawing until a position
 * is known. The OK button returns address, or currentAddress as a fallback, with result code 15,
 * trimming the city prefix unless detail was requested.
 */
package com.selnovia.jiupifapt.ui.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.LocationInfo;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.utils.map.LocationGeocoder;
import com.selnovia.jiupifapt.utils.map.PlaceSearcher;
import com.selnovia.jiupifapt.utils.map.SearchCallbacks;

import org.cj.net.request.ApiRequest;

public class MapActivity extends Base implements TextWatcher, View.OnClickListener, AMapLocationListener, AMap.InfoWindowAdapter,
		 AMap.OnMapClickListener,  AMap.OnMapLoadedListener,LocationSource,SearchCallbacks.AddressCallback,
        PlaceSearcher.PlaceSearchListener, LocationGeocoder.GeocodeListener, Runnable {

	/**
	 * address is the selection being edited and returned; currentAddress holds only the first
	 * successful device fix.
	 */
	LocationInfo address, currentAddress;
	MapView mapView;
	Marker marker;
	LocationGeocoder geocoder;
	PlaceSearcher searchHelper;
	BitmapDescriptor geocodeIcon;
	EditText searchEdit;
	private AMap aMap;
	private AMapLocationClient locationClient;
	private OnLocationChangedListener locationListener;
	private AMapLocationClientOption locationOption;
	/**
	 * True when there is no starting address text; it stops showAddress from drawing a marker and
	 * lets the first device fix display itself.
	 */
	boolean needLocate = false;
	/**
	 * Created on the UI thread; it posts this activity's run() to debounce searches.
	 */
	Handler handler = new Handler();
	/**
	 * When false, OK returns the address with its city prefix trimmed and the name cleared.
	 */
	boolean needDetail = false;
	/**
	 * When true, OK overwrites the returned address with the search box text.
	 */
	boolean isOrder = false;

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_me_baidumap;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		initNavigation();
		setTitleText("地址");
		showRightText(R.string.btn_ok);
		address = new LocationInfo();
		// Without the extra, editing starts from an empty LocationInfo.
		if (getIntent().hasExtra(LocationInfo.class.getName())) {
			address = (LocationInfo) getIntent().getExtras().get(LocationInfo.class.getName());
		}
		if (getIntent().hasExtra("isNeedDetail"))
			needDetail = getIntent().getExtras().getBoolean("isNeedDetail", false);
		if (getIntent().hasExtra("isorder")) {
			isOrder = getIntent().getExtras().getBoolean("isorder", false);
		}

		searchEdit = (EditText) findViewById(R.id.tv_search);
		searchEdit.addTextChangedListener(this);
		// The watcher is already attached, so this setText fires onTextChanged and schedules a
		// search for the passed-in address one second later.
		if (address != null && !TextUtils.isEmpty(address.getAddress())) {
			searchEdit.setText(address.getAddress());
		} else
			needLocate = true;
		mapView = (MapView) findViewById(R.id.bmapView);
		// MapView needs onCreate with the saved state before getMap; the lifecycle methods below
		// forward onResume, onPause and onDestroy too.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		aMap.getUiSettings().setZoomControlsEnabled(false);

		geocoder = new LocationGeocoder(this);
		searchHelper = new PlaceSearcher();
		aMap.setOnMapClickListener(this);
		geocoder.setGeocodeListener(this);
		searchHelper.setPlaceSearchListener(this);
		aMap.setOnMapLoadedListener(this);
		aMap.setInfoWindowAdapter(this);

		aMap.setLocationSource(this);
		aMap.setMyLocationEnabled(true);
		aMap.setMyLocationType(1);
		// 定位精度范围
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		// An alpha of 0 makes both the accuracy circle's border and its fill fully transparent, so
		// only the icon is visible.
		myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.location_marker));
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.getUiSettings().setTiltGesturesEnabled(false);
		aMap.getUiSettings().setRotateGesturesEnabled(false);

		geocodeIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding);
		this.findViewById(R.id.imageButton).setOnClickListener(this);

		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (TextUtils.isEmpty(searchEdit.getText().toString())) {
						showToast("输入搜索的地址");
					}
				}
				// Returning false keeps the editor's default Done handling; an empty box only
				// shows a toast.
				return false;
			}
		});
	}

	@Override
	protected void onRightButtonClick() {
		super.onRightButtonClick();
		// Without address text or a longitude, the first located position is returned instead; before
		// any fix there is nothing to return yet.
		if (TextUtils.isEmpty(address.getAddress()) || TextUtils.isEmpty(address.getLongitude())) {
			if (currentAddress == null) {
				showToast("请重新输入位置");
				return;
			}
			address = currentAddress;
		}
		// Example: "A市B区C路" is returned with city "A市B区C路", address "C路" and an empty name.
		if (!needDetail) {
			String add = trimCity(address.getAddress());
			address.setCity(address.getAddress());
			address.setAddress(add);
			address.setName("");
		}
		if (isOrder && !TextUtils.isEmpty(searchEdit.getText().toString()))
			address.setAddress(searchEdit.getText().toString());
		// Result code 15 marks a location chosen with the OK button.
		setResult(15, new Intent().putExtra(LocationInfo.class.getName(), address));
		finish();
	}

	/**
	 * Returns the part after the first 区, else after the first 县, else after 市, but only when 市
	 * appears after index 0 and is followed by text. "X市Y区Z路" gives "Z路", "X市Y县Z" gives "Z", "X市Y"
	 * gives "Y", and "市Y" or text without 市 comes back unchanged.
	 */
	public String trimCity(String address) {
		// xxx市xxx区xxx路
		if (address.indexOf("市") > 0 && address.length() > address.indexOf("市") + 1) {
			if (address.indexOf("区") > 0 && address.length() > address.indexOf("区") + 1)
				return address.substring(address.indexOf("区") + 1, address.length());
			else if (address.indexOf("县") > 0 && address.length() > address.indexOf("县") + 1)
				return address.substring(address.indexOf("县") + 1, address.length());
			return address.substring(address.indexOf("市") + 1, address.length());
		}
		return address;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mapView != null)
			mapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mapView != null)
			mapView.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mapView != null)
			mapView.onPause();
	}

	/**
	 * Does nothing for an empty address or one not yet located. Latitude and longitude must parse as doubles. The old
	 * marker is always removed first; while needLocate is still set, no new one is drawn.
	 */
	void showAddress(LocationInfo info) {
		if (TextUtils.isEmpty(info.getAddress()) || TextUtils.isEmpty(info.getLatitude()))
			return;
		removeMarker();
		if (needLocate)
			return;
		MarkerOptions options = new MarkerOptions();
		options.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding));
		// The camera then animates to this point at zoom 14 over 700 ms.
		LatLng point = new LatLng(Double.parseDouble(info.getLatitude()), Double.parseDouble(info.getLongitude()));
		options.position(point);
		options.snippet(info.getAddress());
		options.title(info.getName());
		marker = aMap.addMarker(options);
		marker.showInfoWindow();
		CameraUpdate msu = CameraUpdateFactory.newLatLngZoom(point, 14);
		aMap.animateCamera(msu, 700, null);
		// The search box is filled only when empty, so text the user typed is never replaced.
		if(TextUtils.isEmpty(searchEdit.getText().toString()))
			searchEdit.setText(info.getAddress());
	}

	void removeMarker() {
		if (marker != null) {
			marker.remove();
			marker.destroy();
			// Nulling the field makes repeat calls no-ops.
			marker = null;
		}
	}

	@Override
	public void onMapClick(LatLng point) {
		hideKeyboard();
		// The geocoder reports its result through a listener callback rather than returning it.
		geocoder.reverseGeocode(point.latitude, point.longitude);
	}

	@Override
	public void onAddressPicked(LocationInfo address) {
		// The picked object replaces address entirely, and needLocate is cleared so showAddress
		// draws the marker.
		this.address = address;
		needLocate = false;
		showAddress(this.address);
	}

	@Override
	public void onRequestSuccess(ApiRequest request, String result) throws Exception {
		super.onRequestSuccess(request, result);
		showToast(true, "修改成功");
		address.setName("");
		// Any successful request returns RESULT_OK, not the 15 used by the OK button.
		setResult(RESULT_OK, new Intent().putExtra(LocationInfo.class.getName(), address));
		finish();
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		// AMap invokes this once this activity is the location source and my-location is enabled;
		// the listener it passes draws the location icon.
		this.locationListener = listener;
		startLocating();
	}

	void startLocating() {
		// The client is built once and reused; deactivate destroys it and nulls it, so the next
		// startLocating builds a new one.
		if (locationClient == null) {
			locationClient = new AMapLocationClient(this);
			locationOption = new AMapLocationClientOption();
			locationClient.setLocationListener(this);
			locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// One fix per startLocation call, so the locate button must call startLocating again
			// to get another.
			locationOption.setOnceLocation(true);
			locationClient.setLocationOption(locationOption);
		}
		locationClient.startLocation();
		hideKeyboard();
	}

	@Override
	public void deactivate() {
		locationListener = null;
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
		locationClient = null;
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (locationListener != null && amapLocation != null && amapLocation.getErrorCode() == 0) {
			locationListener.onLocationChanged(amapLocation);// 显示系统小蓝点
			// Only the first fix becomes currentAddress; later fixes just move the location icon. A failed
			// fix (error code not 0) is skipped.
			if (currentAddress == null) {
				currentAddress = new LocationInfo();
				currentAddress.setName(amapLocation.getPoiName());
				currentAddress.setAddress(amapLocation.getAddress()+amapLocation.getStreetNum());
				currentAddress.setLatitude(String.valueOf(amapLocation.getLatitude()));
				currentAddress.setLongitude(String.valueOf(amapLocation.getLongitude()));
				// With no starting address, the first fix fills the search box and marker;
				// needLocate is cleared first so that showAddress does not return early.
				if (needLocate) {
					needLocate = false;
					restoreCurrentLocation();
				}
			}
		}
	}

	@Override
	public void onMapLoaded() {
		// Draws the starting address once the map is ready; showAddress returns at once for an
		// empty address or one without a latitude.
		showAddress(address);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each edit writes the text into address, so OK can return typed text even before any
		// search completes.
		address.setAddress(searchEdit.getText().toString());
		// Removing the pending run before posting again restarts the 1000 ms timer, so only a
		// one-second pause after the last change triggers a search; clearing the box cancels the
		// search and removes the marker.
		handler.removeCallbacks(this);
		if (TextUtils.isEmpty(s))
			removeMarker();
		else
			handler.postDelayed(this, 1000);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onAddressHighlighted(LocationInfo info) {
	}

	@Override
	public void onAddressLocated(LocationInfo address) {
		// Only the coordinates are copied into the selection, keeping the user's text, while the
		// marker shows the located result's own address.
		this.address.setLatitude(address.getLatitude());
		this.address.setLongitude(address.getLongitude());
		showAddress(address);
		needLocate = false;
	}

	@Override
	public void onLocationFailed() {
		showToast("请重新输入位置");
		removeMarker();
	}

	@Override
	public void onClick(View v) {
		// With a fix, the button recentres on it at zoom 14 and refills an empty search box;
		// without one, it sets needLocate and asks for a new fix so the fix is displayed when it
		// arrives.
		if (currentAddress != null) {
			LatLng point = new LatLng(Double.parseDouble(currentAddress.getLatitude()), Double.parseDouble(currentAddress.getLongitude()));
			CameraUpdate msu = CameraUpdateFactory.newLatLngZoom(point, 14);
			aMap.animateCamera(msu, 700, null);
			if (TextUtils.isEmpty(searchEdit.getText().toString()))
				restoreCurrentLocation();
		} else {
			needLocate = true;
			startLocating();
		}
	}

	@Override
	public void run() {
		// 搜索位置
		searchHelper.search(this, address.getAddress());
	}

	void restoreCurrentLocation() {
		// The watcher is detached so that showAddress filling the search box does not schedule
		// another search for that text.
		searchEdit.removeTextChangedListener(this);
		showAddress(this.currentAddress);
		searchEdit.addTextChangedListener(this);
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// The info window shows the marker's snippet, which showAddress sets to the address text,
		// not to the title.
		TextView infoWindow = (TextView) getLayoutInflater().inflate(R.layout.view_infowindow, null);
		infoWindow.setText(marker.getSnippet());
		return infoWindow;
	}

	@Override
	public View getInfoContents(Marker arg0) {
		// Returning null is fine because getInfoWindow already supplies the whole window.
		return null;
	}
}
