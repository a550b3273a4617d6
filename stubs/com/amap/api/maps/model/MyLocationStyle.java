// Stand-in for the AMap SDK (com.amap.api.maps.model.MyLocationStyle): how the map draws the user's location.
package com.amap.api.maps.model;

public class MyLocationStyle {

    private int strokeColor = 0x800000FF;
    private int radiusFillColor = 0x200000FF;
    private BitmapDescriptor myLocationIcon;

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.myLocationIcon = icon;
        return this;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getRadiusFillColor() {
        return radiusFillColor;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return myLocationIcon;
    }
}
