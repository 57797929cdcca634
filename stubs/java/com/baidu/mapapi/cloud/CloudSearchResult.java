// Replacement for the Baidu LBS cloud search SDK, which searches through this machine's replacement server: one page of found rows.
package com.baidu.mapapi.cloud;

import java.util.List;

public class CloudSearchResult {
    public List<CloudPoiInfo> poiList;
}
