/*
 * Job posting record carried between Android components as a Parcelable. Plain getters and setters
 * hold every field. writeToParcel packs all nineteen fields into one Bundle keyed by field name,
 * and CREATOR reads that Bundle back into a new Job through the setters. The map position is the
 * one field not stored as a String: it is flattened to a "latitude-longitude" string on write and
 * split back into a LatLng on read, so a Job needs a location set before it is parcelled.
 */
package com.brabevan.jzc.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

/**
 * 这是一个职位实体类
 * 该类只有职位相关属性
 */
public class Job implements Parcelable {
    /**
     * Every field except jobLocation is a String, including numeric-looking ones such as jobSalary
     * and jobPeopleNumber. Each is parcelled under a key equal to its field name.
     */
    private String jobId;
    private String jobName;
    private String jobSalary;
    private String jobStoreName;
    private String jobRange;
    private String jobImageURL;
    private String jobPeopleNumber;
    private String jobWelfare;
    private String jobContact;
    private String jobContactPhone1;
    private String jobContactPhone2;
    private String jobRemark;
    /**
     * The only non-String field. writeToParcel reads its latitude and longitude directly, so it
     * must be non-null by then.
     */
    private LatLng jobLocation;
    private String jobAddress;
    private String jobType;
    /**
     * To add a field, add it to both writeToParcel and createFromParcel under the same key, or it
     * is lost on the way through a Parcel.
     */
    private String loginName;
    private String applyedId;
    private String date;
    private String state;


    public String getApplyedId() {
        return applyedId;
    }

    public void setApplyedId(String applyedId) {
        this.applyedId = applyedId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public String getJobPeopleNumber() {
        return jobPeopleNumber;
    }

    public void setJobPeopleNumber(String jobPeopleNumber) {
        this.jobPeopleNumber = jobPeopleNumber;
    }

    public String getJobWelfare() {
        return jobWelfare;
    }

    public void setJobWelfare(String jobWelfare) {
        this.jobWelfare = jobWelfare;
    }

    public String getJobContact() {
        return jobContact;
    }

    public void setJobContact(String jobContact) {
        this.jobContact = jobContact;
    }

    public String getJobContactPhone1() {
        return jobContactPhone1;
    }

    public void setJobContactPhone1(String jobContactPhone1) {
        this.jobContactPhone1 = jobContactPhone1;
    }

    public String getJobContactPhone2() {
        return jobContactPhone2;
    }

    public void setJobContactPhone2(String jobContactPhone2) {
        this.jobContactPhone2 = jobContactPhone2;
    }

    public String getJobRemark() {
        return jobRemark;
    }

    public void setJobRemark(String jobRemark) {
        this.jobRemark = jobRemark;
    }

    public LatLng getJobLocation() {
        return jobLocation;
    }

    public void setJobLocation(LatLng jobLocation) {
        this.jobLocation = jobLocation;
    }

    public String getJobAddress() {
        return jobAddress;
    }

    public void setJobAddress(String jobAddress) {
        this.jobAddress = jobAddress;
    }

    public String getJobImageURL() {
        return jobImageURL;
    }

    public void setJobImageURL(String jobImageURL) {
        this.jobImageURL = jobImageURL;
    }

    public String getJobRange() {
        return jobRange;
    }

    public void setJobRange(String jobRange) {
        this.jobRange = jobRange;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getJobSalary() {
        return jobSalary;
    }

    public void setJobSalary(String jobSalary) {
        this.jobSalary = jobSalary;
    }

    public String getJobStoreName() {
        return jobStoreName;
    }

    public void setJobStoreName(String jobStoreName) {
        this.jobStoreName = jobStoreName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wrapping the fields in a Bundle lets createFromParcel read them by key in any order,
        // instead of matching the write order value by value.
        Bundle bundle = new Bundle();
        bundle.putString("jobId", jobId);
        bundle.putString("jobName", jobName);
        bundle.putString("jobSalary", jobSalary);
        bundle.putString("jobStoreName", jobStoreName);
        bundle.putString("jobRange", jobRange);
        bundle.putString("jobImageURL", jobImageURL);
        bundle.putString("jobPeopleNumber", jobPeopleNumber);
        bundle.putString("jobWelfare", jobWelfare);
        bundle.putString("jobContact", jobContact);
        bundle.putString("jobContactPhone1", jobContactPhone1);
        bundle.putString("jobContactPhone2", jobContactPhone2);
        bundle.putString("jobRemark", jobRemark);
        // Example: latitude 31.2 and longitude 121.5 are written as "31.2-121.5".
        bundle.putString("jobLocation", jobLocation.latitude + "-" + jobLocation.longitude);
        bundle.putString("jobAddress", jobAddress);
        bundle.putString("jobType", jobType);
        bundle.putString("loginName", loginName);
        bundle.putString("applyedId", applyedId);
        bundle.putString("date", date);
        bundle.putString("state", state);
        dest.writeBundle(bundle);
    }

    /**
     * The framework looks up this public static field by its exact name to rebuild Job objects
     * from a Parcel.
     */
    public static final Parcelable.Creator<Job> CREATOR = new Creator<Job>() {
        @Override
        public Job createFromParcel(Parcel source) {
            // Reads the single Bundle written by writeToParcel. A key that is absent gives null
            // for that String field.
            Bundle bundle = source.readBundle();
            Job job = new Job();
            job.setJobId(bundle.getString("jobId"));
            job.setJobName(bundle.getString("jobName"));
            job.setJobSalary(bundle.getString("jobSalary"));
            job.setJobStoreName(bundle.getString("jobStoreName"));
            job.setJobRange(bundle.getString("jobRange"));
            job.setJobImageURL(bundle.getString("jobImageURL"));
            job.setJobPeopleNumber(bundle.getString("jobPeopleNumber"));
            job.setJobWelfare(bundle.getString("jobWelfare"));
            job.setJobContact(bundle.getString("jobContact"));
            job.setJobContactPhone1(bundle.getString("jobContactPhone1"));
            job.setJobContactPhone2(bundle.getString("jobContactPhone2"));
            job.setJobRemark(bundle.getString("jobRemark"));

            // Split on "-" and parsed with Double.valueOf: "31.2-121.5" gives s[0] "31.2" and s[1]
            // "121.5", which become LatLng(31.2, 121.5).
            String location = bundle.getString("jobLocation");
            String[] s = location.split("-");
            LatLng latLng = new LatLng(Double.valueOf(s[0]), Double.valueOf(s[1]));
            job.setJobLocation(latLng);
            job.setJobAddress(bundle.getString("jobAddress"));
            job.setJobType(bundle.getString("jobType"));
            job.setLoginName(bundle.getString("loginName"));
            job.setApplyedId(bundle.getString("applyedId"));
            job.setDate(bundle.getString("date"));
            job.setState(bundle.getString("state"));
            return job;
        }

        @Override
        public Job[] newArray(int size) {
            // Used when arrays of Job are unparcelled. The elements start as null and are filled
            // by the framework.
            return new Job[size];
        }
    };
}
