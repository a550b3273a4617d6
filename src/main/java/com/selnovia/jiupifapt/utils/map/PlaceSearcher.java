/*
 * Looks up coordinates for an address text through AMap forward geocoding. search starts an
 * asynchronous query on a fresh GeocodeSearch. The callback passes the first match to the
 * listener, or reports failure.
 */
package com.selnovia.jiupifapt.utils.map;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.selnovia.jiupifapt.bean.LocationInfo;

/**
 * 高德地理编码：由输入的地址查经纬度。找到时回调 onAddressLocated（取第一个结果），否则 onLocationFailed
 */
public class PlaceSearcher implements GeocodeSearch.OnGeocodeSearchListener {
	private PlaceSearchListener placeSearchListener;

	public void setPlaceSearchListener(PlaceSearchListener listener) {
		this.placeSearchListener = listener;
	}

	public void search(Context context, String address) {
		// A new GeocodeSearch is created per call, each with this object as listener, so several
		// searches can run at once and all report to the same listener.
		GeocodeSearch geocodeSearch = new GeocodeSearch(context);
		geocodeSearch.setOnGeocodeSearchListener(this);
		// The city argument is empty.
		geocodeSearch.getFromLocationNameAsyn(new GeocodeQuery(address, ""));
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// With no listener set, results are dropped, failures included.
		if (placeSearchListener == null)
			return;
		if (rCode != AMapException.CODE_AMAP_SUCCESS || result == null || result.getGeocodeAddressList() == null
				|| result.getGeocodeAddressList().isEmpty()) {
			placeSearchListener.onLocationFailed();
			return;
		}
		// Only the first match is used; its coordinates come from the response, not from the
		// input.
		GeocodeAddress found = result.getGeocodeAddressList().get(0);
		LocationInfo info = new LocationInfo();
		info.setName("");
		info.setAddress(found.getFormatAddress());
		info.setLatitude(String.valueOf(found.getLatLonPoint().getLatitude()));
		info.setLongitude(String.valueOf(found.getLatLonPoint().getLongitude()));
		placeSearchListener.onAddressLocated(info);
	}

	/**
	 * Only forward queries are sent here, so this does nothing.
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
	}

	public interface PlaceSearchListener {
		void onAddressLocated(LocationInfo address);

		void onLocationFailed();
	}
}
