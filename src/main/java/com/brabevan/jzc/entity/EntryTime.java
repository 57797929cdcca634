package com.brabevan.jzc.entity;

/**
 * 数据模型：入职时间
 */
public class EntryTime extends BaseData {

}
