/*
 * Polls the current Wi-Fi SSID once a second on the main thread and tells a listener when it
 * changes. startMonitoring stores the listener and posts a Runnable that reposts itself on the
 * main-Looper handler. Each run calls checkSsid, which compares the new reading with ssid and then
 * records it. stopMonitoring clears the handler's queue, which ends the loop.
 */
package app.network.wifi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.util2.NetworkUtils2;

import kotlin.jvm.internal.Intrinsics;

public final class WifiMonitor {
    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public WifiListener listener;
    /**
     * Starts as the placeholder, which checkSsid treats as "no reading yet", so the first poll
     * only records the SSID and never notifies.
     */
    public String ssid = "DEFAULT_WIFI_PLACEHOLDER";

    public WifiMonitor(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    public final void checkSsid() {
        String wifiSsid = NetworkUtils2.getWifiSsid(this.context);
        // A null SSID from NetworkUtils2 makes this check throw inside the polling Runnable.
        Intrinsics.checkNotNullExpressionValue(wifiSsid, "NetworkUtils.getWIFISSID(context)");
        WifiListener currentListener = this.listener;
        // Notify only on a real change, not on the first reading.
        if (!(currentListener == null || Intrinsics.areEqual(wifiSsid, this.ssid) || Intrinsics.areEqual(this.ssid, "DEFAULT_WIFI_PLACEHOLDER"))) {
            currentListener.onWifiChanged();
        }
        // Recorded whether or not a listener was told, so each comparison is against the latest
        // poll. For example, readings "A", "B", "B" notify once, on the second poll.
        this.ssid = wifiSsid;
    }

    public final void startMonitoring(WifiListener wifiListener) {
        Intrinsics.checkNotNullParameter(wifiListener, "listener");
        this.listener = wifiListener;
        // Polls the SSID every second until stopMonitoring is called.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkSsid();
                handler.postDelayed(this, 1000L);
            }
        }, 1000L);
    }

    public final void stopMonitoring() {
        // A null token removes every pending callback and message on this handler, including the
        // next scheduled run. The listener field stays set, so a later startMonitoring resumes
        // with it replaced.
        this.handler.removeCallbacksAndMessages((Object) null);
    }
}
