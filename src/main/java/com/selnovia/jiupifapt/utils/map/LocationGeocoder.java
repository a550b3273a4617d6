/*
 * Wraps an AMap GeocodeSearch that is registered with this object as its listener and looks up an
 * address for a coordinate. reverseGeocode stores the coordinate and starts an asynchronous query.
 * onRegeocodeSearched builds a LocationInfo from the formatted address and the stored coordinate
 * and passes it to the listener.
 */
package com.selnovia.jiupifapt.utils.map;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.selnovia.jiupifapt.bean.LocationInfo;

/**
 * 高德逆地理编码：由经纬度查地址，查到后交给 GeocodeListener.onAddressPicked
 */
public class LocationGeocoder implements GeocodeSearch.OnGeocodeSearchListener {
	private GeocodeSearch geocodeSearch;
	private GeocodeListener geocodeListener;
	/**
	 * Coordinates of the latest request. The result is reported with these rather than a point
	 * taken from the response.
	 */
	private double latitude, longitude;

	public LocationGeocoder(Context context) {
		geocodeSearch = new GeocodeSearch(context);
		geocodeSearch.setOnGeocodeSearchListener(this);
	}

	public void setGeocodeListener(GeocodeListener listener) {
		this.geocodeListener = listener;
	}

	public void reverseGeocode(double latitude, double longitude) {
		// Because these fields are overwritten, overlapping requests all report the coordinates of
		// the last call.
		this.latitude = latitude;
		this.longitude = longitude;
		// 200 米范围内，坐标为高德坐标系
		geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latitude, longitude), 200, GeocodeSearch.AMAP));
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// A failed code, a missing or empty address, or no listener all return without any
		// callback, so callers get no failure signal.
		if (rCode != AMapException.CODE_AMAP_SUCCESS || result == null || result.getRegeocodeAddress() == null
				|| TextUtils.isEmpty(result.getRegeocodeAddress().getFormatAddress()) || geocodeListener == null)
			return;
		LocationInfo info = new LocationInfo();
		info.setName("");
		info.setAddress(result.getRegeocodeAddress().getFormatAddress());
		info.setLatitude(String.valueOf(latitude));
		info.setLongitude(String.valueOf(longitude));
		geocodeListener.onAddressPicked(info);
	}

	/**
	 * Only reverse queries are sent from this object, so this forward-geocode callback does
	 * nothing.
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	public interface GeocodeListener {
		void onAddressPicked(LocationInfo address);
	}
}
