/*
 * Place from a search result with name, address and coordinates; since its Location field is
 * Serializable as well, a whole Poi can go through Java serialization, for example as an Intent
 * extra.
 */
package com.brabevan.jzc.entity;

import java.io.Serializable;

/**
 * 地点（百度地点检索结果的一项，由fastjson填充）
 */
public class Poi implements Serializable {
    private String name;
    private String address;
    private Location location;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
