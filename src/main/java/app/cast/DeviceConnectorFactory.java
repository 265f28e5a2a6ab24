package app.cast;

import g.a0.c.Function0;
import g.a0.d.Lambda;

/**
 * Builds the DeviceConnector for instanceDelegate. Each invoke creates a new connector, so sharing
 * relies on the lazy holder.
 */
public final class DeviceConnectorFactory extends Lambda<DeviceConnector> implements Function0<DeviceConnector> {
    public static final DeviceConnectorFactory INSTANCE;

    @Override
    public final DeviceConnector invoke() {
        return new DeviceConnector();
    }

    public DeviceConnectorFactory() {
        super(0);
    }

    static {
        DeviceConnectorFactory factory = new DeviceConnectorFactory();
        INSTANCE = factory;
    }
}
