// Replacement for the Baidu geocoder SDK, which asks the reverse geocoding of this machine's replacement server: the listener the app implements.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
