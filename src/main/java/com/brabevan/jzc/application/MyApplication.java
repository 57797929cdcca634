/*
 * Holds app-wide state in public fields that other screens read and fill in: the saved edition,
 * the logged-in user id, the latest location and address, and the view and adapter that show
 * nearby stores. On start it initialises the Baidu map SDK and reads the saved edition. When a
 * phone and a password are both stored, it logs in again in the background. MyLocationListener
 * records each fix, shows its address in mLocationResult and starts a search for nearby catering
 * places, whose results refill the store adapter. Results and addresses reach the screen only
 * while those view and adapter fields are set.
 */
package com.brabevan.jzc.application;

import android.app.Application;
import android.content.Context;
import android.os.Vibrator;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.brabevan.jzc.R;
import com.brabevan.jzc.adapter.NearbyStoreAdapter;
import com.brabevan.jzc.entity.HTTPRequest;
import com.brabevan.jzc.entity.Poi;
import com.brabevan.jzc.util.LocationUtil;
import com.brabevan.jzc.util.SharedPreferencesUtil;
import com.brabevan.jzc.util.TextUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这是app的配置数据类
 * 提供了数据读取、保存功能
 */
public class MyApplication extends Application {
    /**
     * Set by the LocationUtil callback registered in onCreate, and null until that callback has
     * run.
     */
    public LatLng location;
    /**
     * Read from the preference key "Edition" in onCreate, or -1 when nothing was saved.
     */
    public int edition;
    /**
     * Set by login when the server answers with status "1".
     */
    public String userId;

    public String address;
    /**
     * Latitude and longitude joined by a comma, e.g. "31.2,121.5", which is the form passed as the
     * search location.
     */
    public String locations;
    public double x;
    public double y;
    public LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;
    public TextView mLocationResult;
    public ListView nearByList;
    public NearbyStoreAdapter adapter;
    public Vibrator mVibrator;

    private static String ak = "YOUR_BAIDU_MAP_AK";
    private String baiduPlaceSearchUrl;
    /**
     * Results asked for per search; the search always requests page 0.
     */
    private static int page_size = 10;

    /**
     * One shared instance whose latitude, longitude and radius are overwritten on each fix, so
     * holders of this reference see the latest values.
     */
    public BDLocation bdlocation = new BDLocation();


    @Override
    public void onCreate() {
        super.onCreate();
        baiduPlaceSearchUrl = getString(R.string.baiduPlaceSearchUrl);
        SDKInitializer.initialize(getApplicationContext());
        edition = SharedPreferencesUtil.readInt(this, "Edition", -1);

        //自动登录
        String phone = SharedPreferencesUtil.readString(this, "Phone", null);
        String password = SharedPreferencesUtil.readString(this, "Password", null);
        // Both values must be non-empty, so a half-saved pair skips auto-login.
        if (!TextUtil.isEmpty(phone) && !TextUtil.isEmpty(password)) {
            login(phone, password);
        }

        mLocationClient = new LocationClient(getApplicationContext()); //声明LocationClient类
        mMyLocationListener = new MyLocationListener();
        // Fixes from this client go to MyLocationListener, which also triggers the nearby store
        // search.
        mLocationClient.registerLocationListener(mMyLocationListener); //注册监听函数
        mVibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        // A separate location request whose only effect is to store the coordinates in the
        // location field.
        LocationUtil.location(this, new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                MyApplication.this.location = new LatLng(location.getLatitude(), location.getLongitude());
            }
        });
    }

    /**
     * 自动登录
     *
     * @param phone
     * @param password
     */
    private void login(final String phone, final String password) {
        HTTPRequest httpRequest = new HTTPRequest(this);
        httpRequest.setUrl(getResources().getString(R.string.authentication_user_url));
        httpRequest.setMethod(HTTPRequest.POST);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        httpRequest.setParams(params);
        httpRequest.setOnResponseListener(new HTTPRequest.OnResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("status");
                    // Only status "1" counts as success. Any other status clears the saved
                    // ResumeId but leaves the stored phone and password as they are.
                    if ("1".equals(status)) {
                        userId = jsonObject.getString("id");
                        // Credentials are written back on success so the next start can log in
                        // again.
                        SharedPreferencesUtil.writeString(MyApplication.this, "Phone", phone);
                        SharedPreferencesUtil.writeString(MyApplication.this, "Password", password);
                        // Presence is tested on the serialised response text before the key is
                        // read.
                        if (jsonObject.toString().contains("resumeId"))
                            SharedPreferencesUtil.writeString(MyApplication.this, "ResumeId", jsonObject.getString("resumeId"));
                    } else {
                        SharedPreferencesUtil.writeString(MyApplication.this, "ResumeId", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        httpRequest.request();
    }


    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            address = location.getAddrStr();
            // Example: latitude 31.2 and longitude 121.5 give "31.2,121.5".
            locations = location.getLatitude() + "," + location.getLongitude();

            bdlocation.setLatitude(location.getLatitude());
            bdlocation.setLongitude(location.getLongitude());
            bdlocation.setRadius(location.getRadius());

            // The address is shown before the search starts, so it appears even if the search
            // fails.
            setCurrentAddress(location.getAddrStr());
            try {
                setNearbyStoreList(locations);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }


    }

    public void setNearbyStoreList(String location) throws UnsupportedEncodingException {
        HTTPRequest httpRequest = new HTTPRequest(this);
        httpRequest.setMethod(HTTPRequest.GET);
        // Asks for catering places within a radius of 1000 around the given location, with the
        // filter sorting by distance. %7C is the URL-encoded '|' that separates filter terms, and
        // the keyword is URL-encoded as UTF-8.
        httpRequest.setUrl(
                builderSearchUrl(ak, "industry_type:" + "cater" + "%7C" + "sort_name:distance%7Csort_rule:1",
                        131,
                        0,
                        page_size,
                        URLEncoder.encode("美食", "UTF-8"),
                        location,
                        "1000").toString());
        httpRequest.setOnResponseListener(new HTTPRequest.OnResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // A response without "results" throws JSONException, which is printed and
                    // leaves the shown list unchanged.
                    List<Poi> pois = JSON.parseArray(jsonObject.getString("results"), Poi.class);
                    // The position page may have closed, and let go of its adapter, meanwhile.
                    if (pois != null && adapter != null) {
                        // Clearing before refilling makes each fix replace the shown stores rather
                        // than add to them.
                        adapter.clear();
                        for (Poi poi : pois) {
                            adapter.addPoiItem(poi);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        httpRequest.request();
    }


    public void setCurrentAddress(String addrStr) {
        try {
            // Stays null until a screen attaches a TextView; until then the address is dropped.
            if (mLocationResult != null) {
                mLocationResult.setText(addrStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拼接百度地点检索URL
     *
     * @param query 检索关键字
     * @param tags  检索过滤条件，作为filter参数
     * @return
     */
    private StringBuilder builderSearchUrl(String ak, String tags, int region, int page_num,
                                           int page_size, String query, String location, String radius) {
        // Every parameter, the first included, gets a leading '&', and baiduPlaceSearchUrl is used
        // as-is with no '?' added here. Example: with location "31.2,121.5" the tail reads
        // &region=131&page_num=0&page_size=10&q=<encoded keyword>&location=31.2,121.5&radius=1000.
        StringBuilder builder = new StringBuilder();
        builder.append(baiduPlaceSearchUrl)
                .append("&ak=")
                .append(ak)
                .append("&filter=")
                .append(tags)
                .append("&region=")
                .append(region)
                .append("&page_num=")
                .append(page_num)
                .append("&page_size=")
                .append(page_size)
                .append("&q=")
                .append(query)
                .append("&location=")
                .append(location)
                .append("&radius=")
                .append(radius);
        return builder;
    }
}
