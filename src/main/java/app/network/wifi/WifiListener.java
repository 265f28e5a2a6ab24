/*
 * Callback that WifiMonitor calls when a polled Wi-Fi SSID differs from the previous reading.
 */
package app.network.wifi;

public interface WifiListener {
    void onWifiChanged();
}
