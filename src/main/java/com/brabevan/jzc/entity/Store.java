/*
 * Plain holder for one store as listed: id, name, post count, auth status and image paths, all
 * kept as Strings with no parsing.
 */
package com.brabevan.jzc.entity;

/**
 * 数据模型：店铺
 */
public class Store {
    private String id;
    private String name;
    /**
     * Text, not a number, so callers show it as received.
     */
    private String postNum;
    /**
     * Can be set but not read through this class.
     */
    private String authStatus;
    /**
     * 店铺图片路径，以逗号分隔
     */
    private String image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPostNum() {
        return postNum;
    }

    public void setPostNum(String postNum) {
        this.postNum = postNum;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
