// Stand-in for the AMap search SDK (com.amap.api.services.geocoder.RegeocodeQuery): which point to find the address of.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

    private LatLonPoint point;
    private float radius;
    private String latLonType;

    /**
     * radius in metres; latLonType GeocodeSearch.AMAP.
     */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        // Stored but never read in this stub, whereas AMap searches within this radius.
        this.radius = radius;
        this.latLonType = latLonType;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
