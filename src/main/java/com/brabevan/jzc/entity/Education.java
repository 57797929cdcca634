package com.brabevan.jzc.entity;

/**
 * 数据模型：学历
 */
public class Education extends BaseData {

}
