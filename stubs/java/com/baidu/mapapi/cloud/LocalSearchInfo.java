// Replacement for the Baidu LBS cloud search SDK, which searches through this machine's replacement server: a search of a table within a region.
package com.baidu.mapapi.cloud;

public class LocalSearchInfo {
    public String ak;
    public int geoTableId;
    public String region;
    public String q;
    public String filter;
    public String sortby;
    public int pageIndex;
    public int pageSize;
}
