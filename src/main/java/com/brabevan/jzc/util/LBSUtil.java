/*
 * Runs Baidu LBS cloud searches over a geotable and hands the results to the caller's
 * CloudListener. searchByNear searches within a radius of a point, nearest first, 50 per page.
 * searchByLocal searches one fixed region, 30 per page, sorted by a field chosen by table id. Both
 * register the listener with the CloudManager singleton before sending, then build the same query
 * text and filter.
 */
package com.brabevan.jzc.util;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudManager;
import com.baidu.mapapi.cloud.LocalSearchInfo;
import com.baidu.mapapi.cloud.NearbySearchInfo;
import com.baidu.mapapi.model.LatLng;

import java.util.List;
import java.util.Map;

public class LBSUtil {
    public static void searchByNear(int geoTableId, int pageIndex, int radius, LatLng latlng, Map<String, String> filter, List<String> keywordList, CloudListener cloudListener) {
        CloudManager.getInstance().init(cloudListener);
        NearbySearchInfo info = new NearbySearchInfo();
        info.ak = "YOUR_BAIDU_LBS_AK";
        info.geoTableId = geoTableId;
        // Longitude comes first: longitude 116.3 and latitude 39.9 give "116.3,39.9".
        info.location = latlng.longitude + "," + latlng.latitude;
        info.pageIndex = pageIndex;
        info.sortby = "distance:1";
        info.radius = radius;
        info.pageSize = 50;
        StringBuilder q = new StringBuilder();
        if(keywordList != null && keywordList.size() > 0) {
            for(String keyword : keywordList) {
                q.append(keyword+",");
            }
            // Drops the trailing comma, so keywords [a, b] give "a,b". With no keywords q stays
            // empty.
            q.deleteCharAt(q.length() - 1);
        }
        info.q = q.toString();
        StringBuilder stringBuilder = new StringBuilder();
        // filter must not be null. Each entry becomes a range whose two ends are the same value,
        // and the leading "|" is cut: {type=2, area=5} gives "type:2,2|area:5,5" in map order. An
        // empty map leaves info.filter unset.
        if(filter.size() > 0) {
            for(Map.Entry<String, String> entry : filter.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                stringBuilder.append("|" + key + ":" + value + "," + value);
            }
            stringBuilder.deleteCharAt(0);
            info.filter = stringBuilder.toString();
        }
        CloudManager.getInstance().nearbySearch(info);
    }

    public static void searchByLocal(int geoTableId, int pageIndex, Map<String, String> filter, List<String> keywordList, CloudListener cloudListener) {
        CloudManager.getInstance().init(cloudListener);
        LocalSearchInfo info = new LocalSearchInfo();
        info.ak = "YOUR_BAIDU_LBS_AK";
        info.geoTableId = geoTableId;
        info.pageIndex = pageIndex;
        info.pageSize = 30;
        info.region = "北京市";
        // Table 130717 sorts by postCreateTime and any other table by resumeId; -1 orders
        // descending, as ":1" above orders ascending.
        if (geoTableId == 130717) {
            info.sortby = "postCreateTime:-1";
        } else {
            info.sortby = "resumeId:-1";
        }
        // Keywords and filter follow the same rules as in searchByNear.
        StringBuilder q = new StringBuilder();
        if(keywordList != null && keywordList.size() > 0) {
            for(String keyword : keywordList) {
                q.append(keyword+",");
            }
            q.deleteCharAt(q.length() - 1);
        }
        info.q = q.toString();

        StringBuilder stringBuilder = new StringBuilder();
        if(filter.size() > 0) {
            for(Map.Entry<String, String> entry : filter.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                stringBuilder.append("|" + key + ":" + value + "," + value);
            }
            stringBuilder.deleteCharAt(0);
            info.filter = stringBuilder.toString();
        }
        CloudManager.getInstance().localSearch(info);
    }
}
