// Stand-in for the AMap search SDK (com.amap.api.services.geocoder.GeocodeSearch): no AMap service is reached; addresses
// and points come from Android's Geocoder (when the device has one), looked up at once, and the listener hears the
// result on the main thread with code AMapException.CODE_AMAP_SUCCESS, or CODE_AMAP_CLIENT_UNKNOWN_ERROR and a null result.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Finds the address at the query's point.
     */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        // The Geocoder lookup runs right here on the calling thread and may block on the network.
        // AMap's Asyn searches instead return at once and search in the background. Only the
        // listener call is posted to the main thread.
        RegeocodeResult result = null;
        int code = AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR;
        try {
            if (Geocoder.isPresent()) {
                LatLonPoint point = query.getPoint();
                List<Address> found = new Geocoder(context, Locale.CHINA)
                        .getFromLocation(point.getLatitude(), point.getLongitude(), 1);
                RegeocodeAddress address = found == null || found.isEmpty() ? null
                        : new RegeocodeAddress(format(found.get(0)));
                result = new RegeocodeResult(address);
                code = AMapException.CODE_AMAP_SUCCESS;
            }
        } catch (Exception e) {
            result = null;
        }
        deliverRegeocode(result, code);
    }

    /**
     * Finds the places of the query's address, within its city when one is given.
     */
    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        GeocodeResult result = null;
        int code = AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR;
        try {
            if (Geocoder.isPresent()) {
                String name = query.getLocationName();
                String city = query.getCity();
                if (city != null && city.length() > 0 && !name.contains(city)) {
                    name = city + name;
                }
                List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocationName(name, 10);
                List<GeocodeAddress> addresses = new ArrayList<GeocodeAddress>();
                if (found != null) {
                    for (Address a : found) {
                        if (a.hasLatitude() && a.hasLongitude()) {
                            addresses.add(new GeocodeAddress(format(a), new LatLonPoint(a.getLatitude(), a.getLongitude())));
                        }
                    }
                }
                result = new GeocodeResult(addresses);
                code = AMapException.CODE_AMAP_SUCCESS;
            }
        } catch (Exception e) {
            result = null;
        }
        deliverGeocode(result, code);
    }

    private void deliverRegeocode(final RegeocodeResult result, final int code) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, code);
                }
            }
        });
    }

    private void deliverGeocode(final GeocodeResult result, final int code) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(result, code);
                }
            }
        });
    }

    /**
     * The address lines run together, or else its parts from province to house number, as Chinese addresses are written.
     */
    private static String format(Address address) {
        StringBuilder sb = new StringBuilder();
        if (address.getMaxAddressLineIndex() >= 0) {
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                sb.append(address.getAddressLine(i));
            }
            return sb.toString();
        }
        String[] parts = {address.getAdminArea(), address.getLocality(), address.getSubLocality(),
                address.getThoroughfare(), address.getSubThoroughfare(), address.getFeatureName()};
        for (String part : parts) {
            if (part != null && sb.indexOf(part) < 0) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    public interface OnGeocodeSearchListener {

        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
