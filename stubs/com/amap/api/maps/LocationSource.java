// Stand-in for the AMap SDK (com.amap.api.maps.LocationSource): where the map gets the user's location from.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    /**
     * The map starts showing the user's location; hand each fix to the listener.
     */
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {

        void onLocationChanged(Location location);
    }
}
