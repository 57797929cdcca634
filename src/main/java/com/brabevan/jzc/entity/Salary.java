/*
 * Salary option entry that extends BaseData and declares no members.
 */
package com.brabevan.jzc.entity;

public class Salary extends BaseData{
}
