/*
 * Id, name and a selection flag shared by the dictionary entries; the flag is what the list
 * adapters read to colour a row.
 */
package com.brabevan.jzc.entity;

/**
 * 基础数据模型：行业、岗位、薪资、区域等字典数据的父类，由DbUtils缓存。
 * realID是服务器上的id；选中状态只属于界面，不入库。
 */
public class BaseData {
    private int realID;
    private String name;
    /**
     * transient keeps the flag out of Java serialization, and every new instance starts
     * unselected.
     */
    private transient boolean isSelected;

    public int getRealID() {
        return realID;
    }

    public void setRealID(int realID) {
        this.realID = realID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
