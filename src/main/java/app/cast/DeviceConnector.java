/*
 * Coordinates casting through one lazily created, shared connector. init(Context) must run first:
 * it builds the discovery manager, registers services on it, creates the Wi-Fi monitor and makes
 * the phone itself the current device. Before init, most methods throw
 * UninitializedPropertyAccessException. The current device lives in a CurrentDeviceProperty, so
 * every assignment can disconnect the replaced device. Discovery restarts on Wi-Fi changes.
 * castMedia either casts straight away or first opens a device picker.
 */
package app.cast;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.jalsaria.app.R;

import app.cast.base.CastListener;
import app.cast.base.CastDevice;
import app.cast.base.DeviceList;
import app.cast.base.DiscoveryManager;
import app.cast.base.ReconnectListener;
import app.media.model.MediaBase;
import app.network.wifi.WifiListener;
import app.network.wifi.WifiMonitor;
import app.util2.NetworkUtils2;
import app.util2.SystemUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import java.util.ArrayList;

public final class DeviceConnector {

    /**
     * Holds one reflective reference to the currentDevice property. It is passed to the delegate
     * on every get and set.
     */
    public static final KProperty[] delegates;
    public static final Companion Companion;
    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls to getInstance share a
     * single connector built by DeviceConnectorFactory.
     */
    public static final Lazy instanceDelegate;

    static {
        KProperty[] properties = new KProperty[1];
        MutablePropertyReference1Impl property = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(DeviceConnector.class), "currentDevice", "getCurrentDevice()Lapp/cast/base/CastDevice;");
        Reflection.mutableProperty1(property);
        properties[0] = property;
        delegates = properties;
        Companion = new Companion(null);
        instanceDelegate = LazyKt.lazy(DeviceConnectorFactory.INSTANCE);
    }

    public DiscoveryManager discoveryManager;
    public WifiMonitor networkChangeWatcher;
    public Context context;
    /**
     * Registered ReconnectListeners. startDiscover and every Wi-Fi change empty this list.
     */
    public final DeviceList listeners = new DeviceList();
    public final ReadWriteProperty currentDeviceDelegate;

    public DeviceConnector() {
        new ArrayList<>();
        new EmptyHolder();
        // The device starts as null. Passing this lets the property call back into this connector
        // after each change.
        currentDeviceDelegate = new CurrentDeviceProperty(null, null, this);
    }

    /**
     * Static accessor used by the Wi-Fi listener that startDiscover registers. It throws if init
     * has not run yet.
     */
    public static final DiscoveryManager getDiscoveryManager(DeviceConnector connector) {
        DiscoveryManager manager = connector.discoveryManager;
        if (manager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("discoveryManager");
            throw null;
        }
        return manager;
    }

    /**
     * CurrentDeviceProperty calls this after every assignment of the current device.
     */
    public static final void onNetworkChanged(DeviceConnector connector) {
        connector.onDeviceChanged();
    }

    public static DeviceConnector getInstance() {
        return Companion.getInstance();
    }

    public static final Lazy getInstanceDelegate() {
        return instanceDelegate;
    }

    /**
     * Reads go through the delegate with its property reference. Writes through setCurrentDevice
     * trigger CurrentDeviceProperty.afterChange.
     */
    public final CastDevice getCurrentDevice() {
        return (CastDevice) this.currentDeviceDelegate.getValue(this, delegates[0]);
    }

    public final void setCurrentDevice(CastDevice device) {
        this.currentDeviceDelegate.setValue(this, delegates[0], device);
    }

    public final void init(Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        // Only the application context is kept, so this long-lived singleton never holds on to a
        // caller's activity.
        Context applicationContext = ctx.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "ctx.applicationContext");
        this.context = applicationContext;
        DiscoveryManager manager = new DiscoveryManager();
        this.discoveryManager = manager;
        ServiceRegistrar registrar = ServiceRegistrar.INSTANCE;
        Context appContext = this.context;
        if (appContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        // Services are registered on the new manager before the Wi-Fi monitor exists and before
        // the local device is set.
        registrar.registerServices(manager, appContext);
        appContext = this.context;
        if (appContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        this.networkChangeWatcher = new WifiMonitor(appContext);
        appContext = this.context;
        if (appContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        // Runs last, so the phone is always the current device straight after init.
        this.addLocalDevice(appContext);
    }

    public final void addLocalDevice(Context context) {
        // The label comes from the play_on_the_phone string and the name from
        // SystemUtils.getPhoneName(). If a different device was already current, setting this one
        // disconnects it.
        String string = context.getString(R.string.play_on_the_phone);
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.play_on_the_phone)");
        String phoneName = SystemUtils.getPhoneName();
        Intrinsics.checkNotNullExpressionValue(phoneName, "SystemUtils.getPhoneName()");
        // The phone itself becomes the current device at the loopback address. It is not
        // connected here: connecting saves it as the last device, over the TV that reconnect looks for.
        this.setCurrentDevice(new SnailCastDevice(string, "127.0.0.1", phoneName));

    }

    public final void addListener(ReconnectListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        listeners.addListener(listener);
    }

    public final void onDeviceChanged() {
    }

    /**
     * Any exception is only printed, including the one thrown when init has not run. Calling this
     * early is therefore harmless.
     */
    public final void pauseDiscover() {
        try {
            DiscoveryManager manager = this.discoveryManager;
            if (manager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("discoveryManager");
                throw null;
            }

            manager.iterateProviders();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void startDiscover() {
        Log.d("startDiscover", "startDiscover");
        // Listeners are cleared on each start before discovery begins.
        this.listeners.clear();
        Context appContext = this.context;
        if (appContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        // The discovery manager starts here only when Wi-Fi is preferred. The Wi-Fi monitor below
        // starts in either case.
        if (NetworkUtils2.isWifiPreferred(appContext)) {
            DiscoveryManager manager = this.discoveryManager;
            if (manager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("discoveryManager");
                throw null;
            }
            manager.start();
        }

        WifiMonitor watcher = this.networkChangeWatcher;
        if (watcher == null) {
            Intrinsics.throwUninitializedPropertyAccessException("networkChangeWatcher");
            throw null;
        }

        // On a Wi-Fi change, listeners are cleared and the current device is set to null, which
        // disconnects it. Discovery is then stopped and started again, even if it was not started
        // above.
        watcher.startMonitoring(new WifiListener() {
            @Override
            public void onWifiChanged() {
                DeviceConnector.this.getListeners().clear();
                DeviceConnector.this.setCurrentDevice(null);
                DeviceConnector.getDiscoveryManager(DeviceConnector.this).stop();
                DeviceConnector.getDiscoveryManager(DeviceConnector.this).start();
            }
        });
    }

    public final DeviceList getListeners() {
        return listeners;
    }

    /**
     * Unlike pauseDiscover, this throws when init has not run, because nothing here catches the
     * exception.
     */
    public final void stopDiscover() {
        WifiMonitor watcher = this.networkChangeWatcher;
        if (watcher == null) {
            Intrinsics.throwUninitializedPropertyAccessException("networkChangeWatcher");
            throw null;
        }

        watcher.stopMonitoring();
        DiscoveryManager manager = this.discoveryManager;
        if (manager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("discoveryManager");
            throw null;
        }

        manager.stop();
    }

    /**
     * listener may be null; results for it are then dropped. If the current device is connected,
     * the media is cast at once, and DeviceDialogCallback reopens the picker if the device reports
     * it is not connected. Otherwise a picker titled connect_first is shown, and casting waits
     * until the picker reports a connection.
     */
    public final void castMedia(final MediaBase v, final FragmentActivity activity, final CastListener listener, String statKey) {
        Intrinsics.checkNotNullParameter(v, "v");
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(statKey, "statKey");
        CastDevice device = this.getCurrentDevice();
        if (device != null && device.isConnected()) {
            device.castMedia(activity, v, new DeviceDialogCallback(listener, activity));
        } else {
            DeviceListDialogFragment dialog = new DeviceListDialogFragment();
            String string = activity.getString(R.string.connect_first);
            Intrinsics.checkNotNullExpressionValue(string, "activity.getString(R.string.connect_first)");
            dialog.setTitle(string);
            dialog.setConnectedListener(new DeviceListDialogFragment.ConnectedListener() {
                @Override
                public void onConnected() {
                    // The device is read again once connected, because the picker may have changed
                    // the current device.
                    CastDevice current = DeviceConnector.this.getCurrentDevice();
                    if (current != null) {
                        // A not-connected report at this point is ignored and the picker is not
                        // reopened. Errors and success reach listener only when it is non-null.
                        current.castMedia(activity, v, new CastListener() {
                            @Override
                            public void onNotConnected() {
                            }

                            @Override
                            public void onError(MediaBase v, int errno) {
                                if (listener != null) {
                                    listener.onError(v, errno);
                                }

                            }

                            @Override
                            public void onSuccess() {
                                if (listener != null) {
                                    listener.onSuccess();
                                }

                            }
                        });
                    }

                }
            });
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            Intrinsics.checkNotNullExpressionValue(fragmentManager, "activity.supportFragmentManager");
            // Uses the same "device_dialog" tag as the picker that DeviceDialogCallback opens.
            dialog.show(fragmentManager, "device_dialog");
        }

    }

    public final void removeListener(ReconnectListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        listeners.removeListener(listener);
    }

    /**
     * Returns true when there is nothing to disconnect, that is, no device or an unconnected one.
     * Returns false when the connected device is the phone itself. In the remaining cases the
     * result of shouldShowDialog is returned, and only a true result clears the current device,
     * which disconnects it through the delegate.
     */
    public final boolean disconnect(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        CastDevice device = this.getCurrentDevice();
        if (device != null) {
            if (!device.isConnected()) {
                return true;
            }

            if (device.isConnected() && this.getCurrentDevice() instanceof SnailCastDevice) {
                return false;
            }

            boolean result = new DeviceListDialogFragment().shouldShowDialog(context);
            if (result) {
                this.setCurrentDevice(null);
            }
            return result;
        } else {
            return true;
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Each call reads the same Lazy, so every caller shares one connector. The first call
         * creates it.
         */
        public final DeviceConnector getInstance() {
            Lazy lazy = DeviceConnector.getInstanceDelegate();
            return (DeviceConnector) lazy.getValue();
        }
    }
}
