// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocation): a location fix with its address, or a failed
// one (error code not 0).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private String poiName = "";
    private String address = "";
    private String streetNum = "";
    private int errorCode = 0;

    public AMapLocation(Location location) {
        super(location);
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName == null ? "" : poiName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address == null ? "" : address;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public void setStreetNum(String streetNum) {
        this.streetNum = streetNum == null ? "" : streetNum;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
