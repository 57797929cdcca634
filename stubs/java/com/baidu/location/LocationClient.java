// Plain stand-in for the Baidu location SDK (the device's position source). The device stands still at a fixed
// position; fixes are posted to the main looper, never delivered inside the call that asks for them.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final double LATITUDE = 39.915;
    private static final double LONGITUDE = 116.404;
    private static final String ADDRESS = "北京市东城区东长安街";
    private static final float RADIUS = 30f;
    private static final int MIN_SCAN_SPAN = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private boolean pending;
    private boolean pendingRepeat;

    private final Runnable delivery = new Runnable() {
        @Override
        public void run() {
            pending = false;
            BDLocation location = new BDLocation();
            location.setLatitude(LATITUDE);
            location.setLongitude(LONGITUDE);
            location.setRadius(RADIUS);
            if (option.needAddress) {
                location.addrStr = ADDRESS;
            }
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= MIN_SCAN_SPAN) {
                post(option.scanSpan, true);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
        if (!started) {
            return;
        }
        if (option.scanSpan >= MIN_SCAN_SPAN) {
            post(option.scanSpan, true);
        } else if (pending && pendingRepeat) {
            handler.removeCallbacks(delivery);
            pending = false;
        }
    }

    /** Fixes the position right away, in place of a repeat that may be waiting. */
    public void start() {
        started = true;
        handler.removeCallbacks(delivery);
        pending = false;
        post(0, false);
    }

    /** Ends locating: no fix is delivered until the next start(). */
    public void stop() {
        started = false;
        handler.removeCallbacks(delivery);
        pending = false;
    }

    public void requestLocation() {
        if (started) {
            post(0, false);
        }
    }

    /** Posts one delivery unless one is already waiting: a start() and a requestLocation() give a single fix. */
    private void post(long delay, boolean repeat) {
        if (pending) {
            return;
        }
        pending = true;
        pendingRepeat = repeat;
        handler.postDelayed(delivery, delay);
    }
}
