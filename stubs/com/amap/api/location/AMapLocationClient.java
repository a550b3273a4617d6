// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationClient): no AMap service is reached. The fix is
// the device's last known location from Android's LocationManager (the providers the mode allows), with its address
// from Android's Geocoder when there is one, handed to the listener on the main thread. Without a known location (or
// without the location permission) no fix is handed over.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private volatile boolean started = false;

    private final Runnable locateTask = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            // looked up on the main thread: the device's own location service answers at once, and no
            // worker thread outlives the screen
            AMapLocation fix = locate();
            // When locate finds nothing, the listener is not called at all. AMap instead delivers
            // a fix whose error code is not 0, so setErrorCode is never used here.
            if (fix != null && listener != null) {
                listener.onLocationChanged(fix);
            }
            if (option.isOnceLocation()) {
                started = false;
            } else {
                mainHandler.postDelayed(locateTask, option.getInterval());
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option == null ? new AMapLocationClientOption() : option;
    }

    public void startLocation() {
        mainHandler.removeCallbacks(locateTask);
        started = true;
        mainHandler.post(locateTask);
    }

    public void stopLocation() {
        started = false;
        mainHandler.removeCallbacks(locateTask);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        List<String> providers = new ArrayList<String>();
        switch (option.getLocationMode()) {
            case Battery_Saving:
                providers.add(LocationManager.NETWORK_PROVIDER);
                break;
            case Device_Sensors:
                providers.add(LocationManager.GPS_PROVIDER);
                break;
            default:
                providers.addAll(manager.getAllProviders());
                break;
        }
        Location best = null;
        for (String provider : providers) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                return null;
            } catch (IllegalArgumentException e) {
                // provider not on this device
            }
        }
        if (best == null) {
            return null;
        }
        AMapLocation fix = new AMapLocation(best);
        if (Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    fix.setPoiName(address.getFeatureName());
                    if (address.getMaxAddressLineIndex() >= 0) {
                        fix.setAddress(address.getAddressLine(0));
                    } else {
                        fix.setAddress(address.getThoroughfare());
                        fix.setStreetNum(address.getSubThoroughfare());
                    }
                }
            } catch (Exception e) {
                // no address for this fix
            }
        }
        return fix;
    }
}
