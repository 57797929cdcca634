// Replacement for the Baidu LBS cloud search SDK, which searches through this machine's replacement server: one found row; extras holds its other columns.
package com.baidu.mapapi.cloud;

import java.util.Map;

public class CloudPoiInfo {
    public String title;
    public double latitude;
    public double longitude;
    public Map<String, Object> extras;
}
