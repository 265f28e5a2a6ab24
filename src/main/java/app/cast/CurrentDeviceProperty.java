/*
 * Backs DeviceConnector's currentDevice value. ObservableProperty stores each assigned device and
 * then calls afterChange, which disconnects the replaced device and then notifies the owning
 * connector through DeviceConnector.onNetworkChanged.
 */
package app.cast;

import app.cast.base.CastDevice;

import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;

public final class CurrentDeviceProperty extends ObservableProperty {

    @Override
    public void afterChange(KProperty property, Object oldValue, Object newValue) {
        Intrinsics.checkNotNullParameter(property, "property");
        CastDevice newDevice = (CastDevice) newValue;
        CastDevice oldDevice = (CastDevice) oldValue;
        // Devices are compared with equals, so assigning the same device again leaves it
        // connected. Clearing the value to null disconnects whatever device was current before.
        if (!Intrinsics.areEqual(oldDevice, newDevice) && oldDevice != null) {
            oldDevice.disconnect();
        }

        DeviceConnector.onNetworkChanged(this.connector);
    }

    public final DeviceConnector connector;

    public final Object captured;

    public CurrentDeviceProperty(Object captured, Object initialValue, DeviceConnector connector) {
        super(initialValue);
        this.captured = captured;
        this.connector = connector;
    }


}
