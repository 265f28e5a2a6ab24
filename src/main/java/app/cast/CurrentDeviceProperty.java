package app.cast;

import app.cast.base.Device;

import g.a0.d.Intrinsics;
import g.b0.ObservableProperty;
import g.e0.KProperty;

public final class CurrentDeviceProperty extends ObservableProperty {

    @Override
    public void afterChange(KProperty property, Object oldValue, Object newValue) {
        Intrinsics.c(property, "property");
        Device newDevice = (Device) newValue;
        Device oldDevice = (Device) oldValue;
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
