/*
 * Plain holder for one job seeker row as the server describes it. Every field except location is a
 * String, so values such as age, sex and state stay text and are compared as text.
 */
package com.brabevan.jzc.entity;

import com.baidu.mapapi.model.LatLng;

/**
 * 数据模型：求职者
 */
public class JobSeeker {
    /**
     * 应聘记录id或收藏id
     */
    private String id;
    /**
     * A separate id from id above, which names the application or favourite record rather than the
     * resume.
     */
    private String resumeId;
    private String name;
    private String sex;
    private String age;
    private String postType;
    private String post;
    private String postId;
    private String address;
    private String phone;
    /**
     * 0收到，1已阅，2结束
     */
    private String authState;
    /**
     * Kept as received, with no parsing into a date.
     */
    private String time;
    /**
     * 距离文字，如“1.2公里”
     */
    private String range;
    /**
     * A map-library LatLng with a setter but no getter, so nothing can read it through this class.
     */
    private LatLng location;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getResumeId() {
        return resumeId;
    }

    public void setResumeId(String resumeId) {
        this.resumeId = resumeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAuthState() {
        return authState;
    }

    public void setAuthState(String authState) {
        this.authState = authState;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }
}
