// Replacement for the Baidu LBS cloud search SDK, which searches through this machine's replacement server: a search of a table around a point ("lng,lat") within radius metres.
package com.baidu.mapapi.cloud;

public class NearbySearchInfo {
    public String ak;
    public int geoTableId;
    public String location;
    public int radius;
    public String q;
    public String filter;
    public String sortby;
    public int pageIndex;
    public int pageSize;
}
