// Plain stand-in for the Baidu location SDK (the device's position source): the listener the app implements.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
