/*
 * Callback that DeviceConnector gives each discovered device while CastManager waits for the last
 * used one.
 */
package app.cast.base;

public interface ReconnectListener {
    void onDeviceFound(CastDevice castDevice);
}
