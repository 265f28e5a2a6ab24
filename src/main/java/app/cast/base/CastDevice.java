/*
 * Base type for every cast target: it holds the resolved address and display name and declares the
 * connect, cast, pairing and stop operations that each device kind implements. saveToPreferences
 * is the shared step that marks a device current in DeviceConnector and stores its address,
 * service id and name. CastManager later reads these values to reconnect.
 */
package app.cast.base;

import android.content.Context;

import app.cast.DeviceConnector;
import app.media.model.MediaBase;
import app.media.model.VideoItem;
import app.util2.PreferenceUtilsKt;

import kotlin.jvm.internal.Intrinsics;

import java.net.InetAddress;

public abstract class CastDevice {
    public final String deviceName;
    public final InetAddress ipAddress;

    public abstract void castMedia(Context context, MediaBase mediaBase, CastListener castListener);

    public abstract void castVideo(Context context, VideoItem videoItem, CastListener castListener, String str);

    public abstract void connect(Context context, ConnectListener connectListener);

    public abstract void disconnect();

    public abstract String getServiceId();

    public abstract String getType();

    public abstract boolean isConnected();

    public abstract void sendPairingKey(Context context, String str, ConnectListener connectListener);

    public abstract void stopPlayback(Context context);

    public CastDevice(String ipStr, String name) {
        try {
            Intrinsics.checkNotNullParameter(ipStr, "ipStr");
            Intrinsics.checkNotNullParameter(name, "name");
            this.deviceName = name;
            // InetAddress.getByName parses a literal IP directly but does a DNS lookup for a host
            // name. Its checked UnknownHostException is rethrown undeclared through sneakyThrow.
            InetAddress byName = InetAddress.getByName(ipStr);
            Intrinsics.checkNotNullExpressionValue(byName, "InetAddress.getByName(ipStr)");
            this.ipAddress = byName;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final InetAddress getIpAddress() {
        return this.ipAddress;
    }

    public final String getName() {
        return this.deviceName;
    }

    public final void saveToPreferences(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        DeviceConnector.Companion.getInstance().setCurrentDevice(this);
        String hostAddress = this.ipAddress.getHostAddress();
        Intrinsics.checkNotNullExpressionValue(hostAddress, "ip.hostAddress");
        PreferenceUtilsKt.putString(context, "lastconnectedip", hostAddress);
        // getServiceId comes from the subclass, so the stored id tells a reconnect which kind of
        // device to wait for.
        PreferenceUtilsKt.putString(context, "lastusedserviceid", getServiceId());
        PreferenceUtilsKt.putString(context, "lastuseddevicename", this.deviceName);
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
