/*
 * Type entry that extends BaseData without declaring any members.
 */
package com.brabevan.jzc.entity;

public class Type extends BaseData {
}
