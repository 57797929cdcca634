// Plain stand-in for the Baidu map renderer (draws no map): the description of a marker.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MarkerOptions extends OverlayOptions {
    LatLng position;
    List<BitmapDescriptor> icons = Collections.emptyList();
    int zIndex;
    int period;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        icons = Collections.singletonList(icon);
        return this;
    }

    /** Frames shown in turn, one every period. */
    public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
        this.icons = new ArrayList<BitmapDescriptor>(icons);
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions period(int period) {
        this.period = period;
        return this;
    }
}
