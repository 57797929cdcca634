// Plain stand-in for the Baidu map renderer (draws no map): a marker the map holds, with the app's extra info.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Marker extends Overlay {
    private final LatLng position;
    final List<BitmapDescriptor> icons;
    final int zIndex;
    final int period;
    private Bundle extraInfo;

    Marker(BaiduMap map, MarkerOptions options) {
        super(map);
        position = options.position;
        icons = options.icons;
        zIndex = options.zIndex;
        period = options.period;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
