package com.brabevan.jzc.entity;

/**
 * 行业数据模型
 */
public class Industry extends BaseData {
}
