/*
 * Builds connect-sdk DeviceService objects from discovered service descriptions, using a static
 * map from service id to the class to instantiate. registerDeviceClass fills the map. createDevice
 * looks the class up by the description's service id and constructs it by reflection.
 */
package app.cast.base;

import com.connectsdk.service.DLNAService;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.config.ServiceConfig;
import com.connectsdk.service.config.ServiceDescription;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class DeviceFactory {
    public static final DeviceFactory INSTANCE = new DeviceFactory();
    public static final HashMap<String, Class<? extends DeviceService>> deviceClasses = new HashMap();

    public final void registerDeviceClass(String serviceId, Class<? extends DeviceService> deviceClass) {
        Intrinsics.checkNotNullParameter(serviceId, "name");
        Intrinsics.checkNotNullParameter(deviceClass, "deviceClass");
        // A second registration under the same id replaces the first class.
        deviceClasses.put(serviceId, deviceClass);
    }

    public final DeviceService createDevice(ServiceDescription description) {
        Intrinsics.checkNotNullParameter(description, "description");
        // The result is null when the id is unregistered, when a DLNA description has no location
        // XML, or when reflection fails.
        Class cls = deviceClasses.get(description.getServiceID());
        DeviceService deviceService = null;
        // A DLNA service needs its location XML
        if (cls != null && (!Intrinsics.areEqual(cls, DLNAService.class) || description.getLocationXML() != null)) {
            try {
                // The class needs a public constructor taking a ServiceDescription and a
                // ServiceConfig; any failure is printed and leaves the result null.
                Object newInstance = cls.getConstructor(new Class[]{ServiceDescription.class, ServiceConfig.class}).newInstance(new Object[]{description, new ServiceConfig(description)});
                deviceService = (DeviceService) newInstance;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (deviceService != null) {
                deviceService.setServiceDescription(description);
            }
        }
        return deviceService;
    }
}
