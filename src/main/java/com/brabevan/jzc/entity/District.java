/*
 * Base data with an area id added, which can be set but not read here.
 */
package com.brabevan.jzc.entity;

/**
 * 数据模型：商圈
 */
public class District extends BaseData {
    private int areaID;

    public void setAreaID(int areaID) {
        this.areaID = areaID;
    }
}
