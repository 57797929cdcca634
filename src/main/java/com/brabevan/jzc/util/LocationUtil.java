package com.brabevan.jzc.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationUtil {

    /**
     * Configures a high-accuracy fix without GPS, in bd09ll coordinates, with address and location
     * description.
     */
    private static void initLocation (LocationClient client) {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setIsNeedAddress(true);//设置需要地址信息
        option.setOpenGps(false);//设置不使用gps
        option.setIsNeedLocationDescribe(true);//设置需要位置语义化结果
        client.setLocOption(option);
    }

    public static void location(Context context, final BDLocationListener listener) {
        // The application context keeps the client from holding a reference to the calling
        // activity. A new client is created on every call and stopped at its first fix.
        final LocationClient client = new LocationClient(context.getApplicationContext());
        initLocation(client);
        client.registerLocationListener(new BDLocationListener() {    //注册监听函数
            @Override
            public void onReceiveLocation(BDLocation location) {
                client.unRegisterLocationListener(this);
                client.stop();
                listener.onReceiveLocation(location);
            }
        });
        client.start();
        client.requestLocation();
    }
}
