// Stand-in for the AMap SDK (com.amap.api.maps.model.Marker): a marker placed on a map by AMap.addMarker.
package com.amap.api.maps.model;

public class Marker {

    /**
     * The map side of a marker: redraws it and shows its info window.
     */
    public interface Host {

        void onMarkerRemoved(Marker marker);

        void onShowInfoWindow(Marker marker);
    }

    private final MarkerOptions options;
    private Host host;

    public Marker(MarkerOptions options, Host host) {
        this.options = options;
        this.host = host;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public void showInfoWindow() {
        if (host != null) {
            host.onShowInfoWindow(this);
        }
    }

    public void remove() {
        if (host != null) {
            host.onMarkerRemoved(this);
        }
        host = null;
    }

    public void destroy() {
        remove();
    }
}
