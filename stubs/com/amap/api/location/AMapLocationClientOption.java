// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationClientOption): how AMapLocationClient locates.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        /** network only */
        Battery_Saving,
        /** GPS only */
        Device_Sensors,
        /** every provider, the newest fix wins */
        Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean onceLocation = false;
    /**
     * The interval always stays at 2000 ms, because no setter is offered. The SDK's option lets
     * setInterval change it.
     */
    private long interval = 2000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    /**
     * true: one fix per startLocation; false: a fix every interval until stopLocation.
     */
    public AMapLocationClientOption setOnceLocation(boolean once) {
        this.onceLocation = once;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public long getInterval() {
        return interval;
    }
}
