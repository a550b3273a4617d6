// Stand-in for the AMap SDK (com.amap.api.maps.model.BitmapDescriptor): an icon for the map, here a drawable resource
// that the map view loads when it draws.
package com.amap.api.maps.model;

public class BitmapDescriptor {

    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
