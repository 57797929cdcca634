/*
 * Sub-industry record that, beyond BaseData, keeps the ID of its parent industry.
 */
package com.brabevan.jzc.entity;

/**
 * 数据模型：子行业
 */
public class ChildIndustry extends BaseData {
    private int industryID;

    public int getIndustryID() {
        return industryID;
    }

    public void setIndustryID(int industryID) {
        this.industryID = industryID;
    }
}
