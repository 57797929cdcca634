/*
 * Post record that, beyond BaseData, keeps the ID of the industry it belongs to.
 */
package com.brabevan.jzc.entity;

/**
 * 数据模型：岗位
 */
public class Post extends BaseData {
    private int industryID;

    public int getIndustryID() {
        return industryID;
    }

    public void setIndustryID(int industryID) {
        this.industryID = industryID;
    }
}
