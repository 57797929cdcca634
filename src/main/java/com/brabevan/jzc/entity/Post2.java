/*
 * Holds one job posting as plain strings so that it can travel between screens inside an Intent.
 * The setters fill it, and writeToParcel packs every field into a Bundle under a key equal to the
 * field name. CREATOR rebuilds a new instance by reading the same fourteen keys back through the
 * setters. Adding a field means adding it to both sides with an identical key, or the value is
 * silently dropped.
 */
package com.brabevan.jzc.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class Post2 implements Parcelable {

    /**
     * Server-side record id; the add-post screen marks an edited post "update" only when this is
     * non-empty.
     */
    private String id;
    /**
     * Decimal string of the chosen catalog Post's real id; the add-post screen requires it before
     * returning a result.
     */
    private String postId;
    private String postName;
    /**
     * 兼职or全职
     */
    private String postType;
    /**
     * Headcount kept as the trimmed text the user typed; the screen rejects empty text and the
     * literal "0".
     */
    private String postNumber;
    /**
     * Display text of the chosen salary; salaryId holds the matching id.
     */
    private String postSalary;
    /**
     * Selected welfare names joined with commas, for example "A,B".
     */
    private String postWelfare;
    /**
     * true or false
     */
    private String postState;

    /**
     * new or update
     */
    private String state;

    /**
     * The full-time screen always writes "3" here, alongside postType "全职".
     */
    private String postTypeId;
    private String salaryId;
    private String salaryType;
    /**
     * Decimal form of the int industry id read from the host intent.
     */
    private String industryId;
    private String industry;

    public String getIndustry() {
        return industry;
    }


    public String getIndustryId() {
        return industryId;
    }


    public void setIndustry(String industry) {
        this.industry = industry;
    }


    public void setIndustryId(String industryId) {
        this.industryId = industryId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getPostNumber() {
        return postNumber;
    }

    public void setPostNumber(String postNumber) {
        this.postNumber = postNumber;
    }

    public String getPostSalary() {
        return postSalary;
    }

    public void setPostSalary(String postSalary) {
        this.postSalary = postSalary;
    }

    public String getPostWelfare() {
        return postWelfare;
    }

    public void setPostWelfare(String postWelfare) {
        this.postWelfare = postWelfare;
    }

    public String getPostState() {
        return postState;
    }

    public void setPostState(String postState) {
        this.postState = postState;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPostTypeId() {
        return postTypeId;
    }

    public void setPostTypeId(String postTypeId) {
        this.postTypeId = postTypeId;
    }

    public String getSalaryId() {
        return salaryId;
    }

    public void setSalaryId(String salaryId) {
        this.salaryId = salaryId;
    }

    public String getSalaryType() {
        return salaryType;
    }

    public void setSalaryType(String salaryType) {
        this.salaryType = salaryType;
    }

    @Override
    public int describeContents() {
        // 0 tells the platform that the parcel carries no special objects such as file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values are stored by key rather than by position, so field order does not matter, but
        // each key must match the one read in createFromParcel. A null field is written as null
        // and reads back as null.
        Bundle bundle = new Bundle();
        bundle.putString("id", this.id);
        bundle.putString("postId", this.postId);
        bundle.putString("postName", this.postName);
        bundle.putString("postType", this.postType);
        bundle.putString("postNumber", this.postNumber);
        bundle.putString("postSalary", this.postSalary);
        bundle.putString("postWelfare", this.postWelfare);
        bundle.putString("postState", this.postState);
        bundle.putString("state", this.state);
        bundle.putString("postTypeId", this.postTypeId);
        bundle.putString("salaryId", this.salaryId);
        bundle.putString("salaryType", this.salaryType);
        bundle.putString("industryId", this.industryId);
        bundle.putString("industry", this.industry);
        dest.writeBundle(bundle);
    }

    public static final Parcelable.Creator<Post2> CREATOR = new Parcelable.Creator<Post2>() {
        @Override
        public Post2 createFromParcel(Parcel source) {
            // The Bundle holds only strings, so reading it with the default class loader is
            // enough.
            Bundle bundle = source.readBundle();
            // A fresh instance is built through the setters, so every field is restored from its
            // key; a key that is absent yields null.
            Post2 post = new Post2();
            post.setId(bundle.getString("id"));
            post.setPostId(bundle.getString("postId"));
            post.setPostName(bundle.getString("postName"));
            post.setPostType(bundle.getString("postType"));
            post.setPostNumber(bundle.getString("postNumber"));
            post.setPostSalary(bundle.getString("postSalary"));
            post.setPostWelfare(bundle.getString("postWelfare"));
            post.setPostState(bundle.getString("postState"));
            post.setState(bundle.getString("state"));
            post.setPostTypeId(bundle.getString("postTypeId"));
            post.setSalaryId(bundle.getString("salaryId"));
            post.setSalaryType(bundle.getString("salaryType"));
            post.setIndustryId(bundle.getString("industryId"));
            post.setIndustry(bundle.getString("industry"));
            return post;
        }

        @Override
        public Post2[] newArray(int size) {
            // Required by Parcelable.Creator for typed arrays; the slots start as null.
            return new Post2[size];
        }
    };


    @Override
    public String toString() {
        // Every field is quoted, so a null field prints as 'null'.
        return "Post2{" +
                "id='" + id + '\'' +
                ", postId='" + postId + '\'' +
                ", postName='" + postName + '\'' +
                ", postType='" + postType + '\'' +
                ", postNumber='" + postNumber + '\'' +
                ", postSalary='" + postSalary + '\'' +
                ", postWelfare='" + postWelfare + '\'' +
                ", postState='" + postState + '\'' +
                ", state='" + state + '\'' +
                ", postTypeId='" + postTypeId + '\'' +
                ", salaryId='" + salaryId + '\'' +
                ", salaryType='" + salaryType + '\'' +
                ", industryId='" + industryId + '\'' +
                ", industry='" + industry + '\'' +
                '}';
    }
}
