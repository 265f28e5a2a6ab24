package app.cast.base

import app.cast.service.ServiceCastDevice

/**
 * Devices are kept in insertion order with no duplicates by equals. Listeners are called
 * synchronously on the calling thread.
 */
class DeviceList : Iterable<Device> {
    private val deviceList = ArrayList<Device>()
    private var listeners = ArrayList<ReconnectListener>()

    // Devices are matched by the JSON form of their service description
    fun findDevice(serviceDescription: e.e.d.g.b): Device? {
        // Only ServiceCastDevice entries can match. Other devices are skipped even if they
        // describe the same service.
        for (iterator in deviceList) {
            if (iterator is ServiceCastDevice) {
                if (iterator.service.serviceDescription.toJSONObject()
                        .toString() == serviceDescription.toJSONObject().toString()
                ) {
                    return iterator
                }
            }
        }
        return null
    }

    fun addDevice(device: Device) {
        // Adding a device already in the list does nothing and fires no callback.
        if (!deviceList.contains(device)) {
            deviceList.add(device)
            for (listener in listeners) {
                listener.onDeviceFound(device)
            }
        }
    }

    fun addListener(listener: ReconnectListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun getDeviceArray(): Array<Device?> {
        // Returns a new array, so later list changes do not reach callers holding it.
        return deviceList.toArray(arrayOfNulls<Device>(0))
    }

    fun removeDevice(device: Device?) {
        if (deviceList.contains(device)) {
            deviceList.remove(device)
            for (listener in listeners) {
                // A removal is reported as onDeviceFound(null). Nothing is sent when the device
                // was not in the list.
                listener.onDeviceFound(null)
            }
        }
    }

    fun removeListener(listener: ReconnectListener) {
        listeners.remove(listener)
    }

    fun clear() {
        // Listeners are notified even when the list was already empty.
        deviceList.clear()
        for (listener in listeners) {
            listener.onDeviceFound(null)
        }
    }

    override fun iterator(): Iterator<Device> {
        return deviceList.iterator()
    }
}
