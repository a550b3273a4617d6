// Stand-in for the AMap SDK (com.amap.api.maps.AMap): the map behind a MapView. It keeps the camera, markers and the
// user's location, and hands taps, the loaded event and location fixes to the listeners the app sets. No map data is
// fetched; MapView draws a plain map.
package com.amap.api.maps;

import android.location.Location;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public static final int LOCATION_TYPE_LOCATE = 1;
    public static final int LOCATION_TYPE_MAP_FOLLOW = 2;
    public static final int LOCATION_TYPE_MAP_ROTATE = 3;

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    OnMapClickListener mapClickListener;
    OnMapLoadedListener mapLoadedListener;
    private InfoWindowAdapter infoWindowAdapter;
    private LocationSource locationSource;
    private boolean myLocationEnabled = false;
    private boolean sourceActive = false;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    MyLocationStyle myLocationStyle = new MyLocationStyle();
    Location myLocation;
    final List<Marker> markers = new ArrayList<Marker>();
    Marker infoWindowMarker;
    /** Beijing at zoom 10, where AMap starts. */
    LatLng cameraTarget = new LatLng(39.90923, 116.397428);
    float zoom = 10;

    private final Marker.Host markerHost = new Marker.Host() {
        @Override
        public void onMarkerRemoved(Marker marker) {
            markers.remove(marker);
            if (infoWindowMarker == marker) {
                infoWindowMarker = null;
                mapView.setInfoWindow(null);
            }
            mapView.invalidate();
        }

        @Override
        public void onShowInfoWindow(Marker marker) {
            View window = null;
            if (infoWindowAdapter != null) {
                window = infoWindowAdapter.getInfoWindow(marker);
                if (window == null) {
                    window = infoWindowAdapter.getInfoContents(marker);
                }
            }
            if (window == null) {
                TextView text = new TextView(mapView.getContext());
                text.setText(marker.getTitle() == null ? marker.getSnippet() : marker.getTitle());
                text.setBackgroundColor(0xFFFFFFFF);
                window = text;
            }
            infoWindowMarker = marker;
            mapView.setInfoWindow(window);
        }
    };

    private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location == null || !sourceActive) {
                return;
            }
            boolean first = myLocation == null;
            myLocation = location;
            // Follow and rotate are treated alike: the camera only recentres on each fix. Unlike
            // AMap with LOCATION_TYPE_MAP_ROTATE, the map is never turned to the device's heading.
            if (first || myLocationType != LOCATION_TYPE_LOCATE) {
                cameraTarget = new LatLng(location.getLatitude(), location.getLongitude());
                mapView.requestLayout();
            }
            mapView.invalidate();
        }
    };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        this.mapLoadedListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void setLocationSource(LocationSource source) {
        if (sourceActive && locationSource != null) {
            locationSource.deactivate();
            sourceActive = false;
        }
        this.locationSource = source;
        updateLocationSource();
    }

    /**
     * Turns the user's location on (the location source is activated) or off (deactivated).
     */
    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
        updateLocationSource();
    }

    public void setMyLocationType(int type) {
        this.myLocationType = type;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        this.myLocationStyle = style;
        mapView.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markerHost);
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    /**
     * Moves the camera (at once: the stand-in does not animate) and then tells the callback it has finished.
     */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        if (update.target != null) {
            cameraTarget = update.target;
        }
        zoom = Math.max(3, Math.min(20, update.zoom));
        mapView.requestLayout();
        mapView.invalidate();
        if (callback != null) {
            callback.onFinish();
        }
    }

    private void updateLocationSource() {
        if (myLocationEnabled && locationSource != null && !sourceActive) {
            sourceActive = true;
            locationSource.activate(locationListener);
        } else if (!myLocationEnabled && sourceActive) {
            sourceActive = false;
            myLocation = null;
            if (locationSource != null) {
                locationSource.deactivate();
            }
            mapView.invalidate();
        }
    }

    void destroy() {
        if (sourceActive && locationSource != null) {
            sourceActive = false;
            locationSource.deactivate();
        }
        markers.clear();
        infoWindowMarker = null;
    }

    public interface OnMapClickListener {

        void onMapClick(LatLng point);
    }

    public interface OnMapLoadedListener {

        void onMapLoaded();
    }

    public interface InfoWindowAdapter {

        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {

        void onFinish();

        void onCancel();
    }
}
