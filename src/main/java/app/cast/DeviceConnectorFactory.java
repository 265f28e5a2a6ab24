/*
 * Supplies the initializer for DeviceConnector's lazy singleton. The shared INSTANCE is passed to
 * LazyKt.lazy, and invoke builds a fresh connector that still needs init(Context) before use.
 */
package app.cast;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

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
