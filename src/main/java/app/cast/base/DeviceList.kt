/*
 * Keeps the known cast devices in insertion order and notifies registered ReconnectListeners of
 * changes: addDevice passes each newly added device, while removeDevice and clear pass null.
 * Lookups by service description compare JSON strings, and the list can be iterated directly or
 * copied to an array.
 */
package app.cast.base

import app.cast.service.ServiceCastDevice
import com.connectsdk.service.config.ServiceDescription

class DeviceList : Iterable<CastDevice> {
    private val deviceList = ArrayList<CastDevice>()
    private var listeners = ArrayList<ReconnectListener>()

    // Devices are matched by the JSON form of their service description
    fun findDevice(serviceDescription: ServiceDescription): CastDevice? {
        // Only ServiceCastDevice entries can match; any other CastDevice in the list is skipped,
        // and the first match wins.
        for (iterator in deviceList) {
            if (iterator is ServiceCastDevice) {
                if (iterator.deviceService.serviceDescription.toJSONObject()
                        .toString() == serviceDescription.toJSONObject().toString()
                ) {
                    return iterator
                }
            }
        }
        return null
    }

    fun addDevice(device: CastDevice) {
        // contains relies on equals, so adding a device equal to one already stored neither
        // duplicates it nor notifies listeners.
        if (!deviceList.contains(device)) {
            deviceList.add(device)
            // A listener may remove itself when called (the reconnect does), so a copy is walked.
            for (listener in ArrayList(listeners)) {
                listener.onDeviceFound(device)
            }
        }
    }

    fun addListener(listener: ReconnectListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun getDeviceArray(): Array<CastDevice> {
        // Returns a copy, so later adds and removes do not change the array.
        return deviceList.toTypedArray()
    }

    fun removeDevice(device: CastDevice?) {
        if (deviceList.contains(device)) {
            deviceList.remove(device)
            for (listener in listeners) {
                listener.onDeviceFound(null)
            }
        }
    }

    fun removeListener(listener: ReconnectListener) {
        listeners.remove(listener)
    }

    fun clear() {
        deviceList.clear()
        for (listener in listeners) {
            listener.onDeviceFound(null)
        }
    }

    override fun iterator(): Iterator<CastDevice> {
        return deviceList.iterator()
    }
}
