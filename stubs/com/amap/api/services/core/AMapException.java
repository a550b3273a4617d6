// Stand-in for the AMap search SDK (com.amap.api.services.core.AMapException): the result codes of a search.
package com.amap.api.services.core;

public class AMapException extends Exception {

    public static final int CODE_AMAP_SUCCESS = 1000;
    /** The search could not be done (no geocoder on this device, or it failed). */
    public static final int CODE_AMAP_CLIENT_UNKNOWN_ERROR = 1900;
}
