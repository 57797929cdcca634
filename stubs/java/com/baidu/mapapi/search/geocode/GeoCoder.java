// Replacement for the Baidu geocoder SDK: reverse geocoding is asked of this machine's replacement server
// (GET /geocoder/reverse?location=<lat>,<lng>) off the main thread, and the answer is posted to the main looper.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class GeoCoder {
    private static final String URL = "http://api.service.example:9080/geocoder/reverse?location=";
    private static final int TIMEOUT_MS = 10000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Releases the search: the listener is dropped, and so are answers already waiting on the main looper. */
    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    /** Always answers once: NO_ERROR with the address, or RESULT_NOT_FOUND without one. */
    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        final OnGetGeoCoderResultListener target = listener;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
                // Only the address and the error are set here, whereas the Baidu SDK also fills
                // the result's location and address details.
                result.address = lookUp(option);
                result.error = result.address != null ? SearchResult.ERRORNO.NO_ERROR : SearchResult.ERRORNO.RESULT_NOT_FOUND;
                if (target != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            target.onGetReverseGeoCodeResult(result);
                        }
                    });
                }
            }
        }, "GeoCoder");
        thread.setDaemon(true);
        thread.start();
        return true;
    }

    private static String lookUp(ReverseGeoCodeOption option) {
        if (option.location == null) {
            return null;
        }
        try {
            String location = option.location.latitude + "," + option.location.longitude;
            HttpURLConnection connection = (HttpURLConnection) new URL(URL + URLEncoder.encode(location, "UTF-8")).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                JSONObject answer = JSON.parseObject(body.toString("UTF-8"));
                if (answer == null || !Integer.valueOf(0).equals(answer.getInteger("status"))) {
                    return null;
                }
                return answer.getString("address");
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // Every failure, whether a network error, a non-OK status or unreadable JSON, ends as
            // RESULT_NOT_FOUND here, while the Baidu SDK reports network errors with ERRORNO
            // values of their own.
            return null;
        }
    }
}
