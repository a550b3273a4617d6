// Stand-in for the AMap search SDK (com.amap.api.services.geocoder.GeocodeQuery): which address to find the points of.
package com.amap.api.services.geocoder;

public class GeocodeQuery {

    private String locationName;
    private String city;

    /**
     * city may be null or empty for a search everywhere.
     */
    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getCity() {
        return city;
    }
}
