/*
 * Holds one callback interface that receives the LocationInfo of an address highlighted on the
 * map.
 */
package com.selnovia.jiupifapt.utils.map;

import com.selnovia.jiupifapt.bean.LocationInfo;

/**
 * 地址选择页的回调
 */
public class SearchCallbacks {

	/**
	 * 地址在地图上被突出显示时
	 */
	public interface AddressCallback {
		void onAddressHighlighted(LocationInfo info);
	}
}
