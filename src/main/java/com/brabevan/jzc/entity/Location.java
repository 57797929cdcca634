/*
 * Latitude and longitude pair held by Poi; it is Serializable because Java serialization of a Poi
 * needs every field's type to be Serializable too.
 */
package com.brabevan.jzc.entity;

import java.io.Serializable;

/**
 * 地点坐标（百度地点检索结果的location）
 */
public class Location implements Serializable {
    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
