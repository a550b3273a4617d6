// Stand-in for the AMap search SDK (com.amap.api.services.geocoder.RegeocodeResult).
package com.amap.api.services.geocoder;

public class RegeocodeResult {

    private RegeocodeAddress address;

    RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    /**
     * null when nothing is known at the point.
     */
    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
