/*
 * Base data with a city id added, which can be set but not read here.
 */
package com.brabevan.jzc.entity;

/**
 * 数据模型：区域
 */
public class Area extends BaseData {
    private int cityID;

    public void setCityID(int cityID) {
        this.cityID = cityID;
    }
}
