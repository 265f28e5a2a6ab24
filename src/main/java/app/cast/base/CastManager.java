/*
 * Tries to reconnect to the last used cast device. startReconnect reads the address and service id
 * that CastDevice.saveToPreferences stored, registers a listener with DeviceConnector, starts
 * discovery and arms an 8-second timeout on the main-thread handler. A matching device posts a
 * DeviceConnectedEvent on the EventBus and stops the search; the timeout stops it through
 * ClearTask. The static active flag records whether a search is pending.
 */
package app.cast.base;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import app.cast.DeviceConnector;
import app.bus.EventBus;
import app.util2.PreferenceUtilsKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public final class CastManager {
    public static boolean active;
    public static final CastManager INSTANCE = new CastManager();
    public static String lastConnectedIp = "";
    public static String lastUsedServiceId = "";
    /**
     * MainHandlerProvider creates this handler on first use, so the timeout runs on the main
     * thread.
     */
    public static final Lazy handler$delegate = LazyKt.lazy(MainHandlerProvider.INSTANCE);
    // Reconnects to the last used device once discovery finds it again
    public static final ReconnectListener reconnectListener = new ReconnectListener() {
        @Override
        public void onDeviceFound(CastDevice device) {
            if (device != null && Intrinsics.areEqual(device.getIpAddress().getHostAddress(), lastConnectedIp)
                    && Intrinsics.areEqual(lastUsedServiceId, device.getServiceId())) {
                EventBus.getInstance().post(new DeviceConnectedEvent(device));
                CastManager.INSTANCE.stopReconnect();
            }
        }
    };

    public static final class DeviceConnectedEvent {
        public final CastDevice device;

        public DeviceConnectedEvent(CastDevice device) {
            Intrinsics.checkNotNullParameter(device, "device");
            this.device = device;
        }

        public final CastDevice getDevice() {
            return this.device;
        }
    }

    public final Handler getHandler() {
        return (Handler) handler$delegate.getValue();
    }

    public final void startReconnect(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        lastConnectedIp = PreferenceUtilsKt.getString(context, "lastconnectedip", "");
        lastUsedServiceId = PreferenceUtilsKt.getString(context, "lastusedserviceid", "");
        // If nothing is saved there is nothing to look for, so discovery is not started and active
        // stays false.
        if (!TextUtils.isEmpty(lastConnectedIp) && !TextUtils.isEmpty(lastUsedServiceId)) {
            DeviceConnector.Companion.getInstance().addListener(reconnectListener);
            // ClearTask ends the search after 8000 ms if no match arrived first.
            getHandler().postDelayed(ClearTask.INSTANCE, 8000);
            DeviceConnector.Companion.getInstance().startDiscover();
            active = true;
        }
    }

    public final boolean isActive() {
        return active;
    }

    public final void stopReconnect() {
        DeviceConnector.Companion.getInstance().removeListener(reconnectListener);
        DeviceConnector.Companion.getInstance().stopDiscover();
        // Removing the pending ClearTask keeps an old timeout from stopping a search started after
        // this one.
        getHandler().removeCallbacks(ClearTask.INSTANCE);
        active = false;
    }

    public final boolean cancelReconnect() {
        if (!active) {
            return false;
        }
        // Unlike stopReconnect, this leaves discovery running and clears every callback and
        // message on the handler. It returns whether a search was pending.
        DeviceConnector.Companion.getInstance().removeListener(reconnectListener);
        getHandler().removeCallbacksAndMessages(null);
        active = false;
        return true;
    }
}
