// Stand-in for the AMap search SDK (com.amap.api.services.geocoder.GeocodeResult).
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {

    private List<GeocodeAddress> addresses;

    GeocodeResult(List<GeocodeAddress> addresses) {
        this.addresses = addresses;
    }

    /**
     * Empty when nothing is found.
     */
    public List<GeocodeAddress> getGeocodeAddressList() {
        return addresses;
    }
}
