// Replacement for the Baidu LBS cloud search SDK: each search is asked of this machine's replacement server
// (GET /geosearch/v3/nearby or /geosearch/v3/local) off the main thread, and exactly one answer is posted to the main
// looper, for the listener set when the search was asked: (result, 0), or (null, -1) when the server can't be
// reached or answers badly.
package com.baidu.mapapi.cloud;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudManager {
    private static final String URL = "http://api.service.example:9080/geosearch/v3/";
    private static final int TIMEOUT_MS = 10000;
    private static final CloudManager INSTANCE = new CloudManager();

    private CloudListener listener;

    private CloudManager() {
    }

    public static CloudManager getInstance() {
        return INSTANCE;
    }

    public void init(CloudListener listener) {
        this.listener = listener;
    }

    public boolean nearbySearch(NearbySearchInfo info) {
        search("nearby?ak=" + encode(info.ak) + "&geotable_id=" + info.geoTableId
                + "&location=" + encode(info.location) + "&radius=" + info.radius
                + "&q=" + encode(info.q) + "&filter=" + encode(info.filter) + "&sortby=" + encode(info.sortby)
                + "&page_index=" + info.pageIndex + "&page_size=" + info.pageSize);
        // Always true here, even when the request later fails; the SDK returns false when it could
        // not send the search.
        return true;
    }

    public boolean localSearch(LocalSearchInfo info) {
        search("local?ak=" + encode(info.ak) + "&geotable_id=" + info.geoTableId
                + "&region=" + encode(info.region)
                + "&q=" + encode(info.q) + "&filter=" + encode(info.filter) + "&sortby=" + encode(info.sortby)
                + "&page_index=" + info.pageIndex + "&page_size=" + info.pageSize);
        // Same as nearbySearch: true whatever happens to the request.
        return true;
    }

    private void search(final String query) {
        final CloudListener target = listener;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                CloudSearchResult found;
                try {
                    found = parse(get(URL + query));
                } catch (Exception e) {
                    found = null;
                }
                final CloudSearchResult result = found;
                if (target != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            target.onGetSearchResult(result, result != null ? 0 : -1);
                        }
                    });
                }
            }
        }, "CloudManager");
        thread.setDaemon(true);
        thread.start();
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /** One CloudPoiInfo per row: location is [lng, lat]; the row's other non-null columns go to extras. */
    private static CloudSearchResult parse(String body) throws IOException {
        JSONObject answer = JSON.parseObject(body);
        if (answer == null || !Integer.valueOf(0).equals(answer.getInteger("status"))) {
            throw new IOException("search failed: " + body);
        }
        CloudSearchResult result = new CloudSearchResult();
        result.poiList = new ArrayList<CloudPoiInfo>();
        JSONArray contents = answer.getJSONArray("contents");
        for (int i = 0; contents != null && i < contents.size(); i++) {
            JSONObject row = contents.getJSONObject(i);
            JSONArray location = row.getJSONArray("location");
            CloudPoiInfo poi = new CloudPoiInfo();
            poi.title = row.getString("title");
            poi.longitude = location.getDoubleValue(0);
            poi.latitude = location.getDoubleValue(1);
            Map<String, Object> extras = new HashMap<String, Object>();
            for (Map.Entry<String, Object> column : row.entrySet()) {
                Object value = column.getValue();
                if ("title".equals(column.getKey()) || "location".equals(column.getKey()) || value == null) {
                    continue;
                }
                if (value instanceof Number && !(value instanceof Integer)) {
                    value = ((Number) value).doubleValue();
                }
                extras.put(column.getKey(), value);
            }
            poi.extras = extras;
            result.poiList.add(poi);
        }
        return result;
    }
}
