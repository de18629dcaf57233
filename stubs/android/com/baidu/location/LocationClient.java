// Stand-in for the Baidu location SDK: there is no device position here, so start() hands each registered
// listener the position of the setting "baidu.location" ("latitude,longitude,city"), by default the
// coordinates the app already sends (39.987734, 116.320621, 北京), on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        String[] s = System.getProperty("baidu.location", "39.987734,116.320621,北京").split(",");
        final BDLocation location = new BDLocation(Double.parseDouble(s[0]), Double.parseDouble(s[1]), s[2]);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }

    public int requestLocation() {
        return started ? 0 : 1;
    }

    public void stop() {
        started = false;
    }
}
