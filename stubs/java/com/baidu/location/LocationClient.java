package com.baidu.location;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client. This host has no positioning, so the fix comes
 * from settings (system properties): baidu.location.type (default 62, "no basis to locate"),
 * baidu.location.latitude and baidu.location.longitude (default 4.9E-324, "none"),
 * baidu.location.city and baidu.location.address. Once started, the client delivers a fix on the
 * main thread for each start and request (one fix each; the scan interval is not repeated).
 */
public class LocationClient {

    private final Handler handler;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            BDLocation location = new BDLocation(Integer.getInteger("baidu.location.type", 62),
                    Double.parseDouble(System.getProperty("baidu.location.latitude", "4.9E-324")),
                    Double.parseDouble(System.getProperty("baidu.location.longitude", "4.9E-324")),
                    System.getProperty("baidu.location.city", ""), System.getProperty("baidu.location.address", ""));
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public void requestLocation() {
        if (started) {
            handler.removeCallbacks(deliver);
            handler.post(deliver);
        }
    }

    public void requestOfflineLocation() {
        requestLocation();
    }
}
