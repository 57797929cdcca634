// Replacement for the Baidu geocoder SDK, which asks the reverse geocoding of this machine's replacement server: the answer to a forward geocoding, which the app never asks.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
