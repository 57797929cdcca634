/*
 * Welfare option; it declares no members beyond those BaseData provides.
 */
package com.brabevan.jzc.entity;

public class Welfare extends BaseData{
}
