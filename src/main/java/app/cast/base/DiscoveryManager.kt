/*
 * Runs service discovery for the cast device list. Each addDiscovery call registers a device class
 * with DeviceFactory under the filter's service id and attaches the filter to a shared provider,
 * creating that provider on first use and listening to it. Services found by providers become
 * ServiceCastDevice entries in the DeviceConnector's DeviceList unless a matching device is
 * already there, and removed services are dropped from it. start and stop toggle the running flag
 * and start or stop every stored provider.
 */
package app.cast.base

import android.content.Context
import android.text.TextUtils
import android.util.Log
import app.cast.DeviceConnector
import app.cast.service.ServiceCastDevice
import app.util2.NetworkUtils2
import com.connectsdk.core.Util
import com.connectsdk.discovery.DiscoveryFilter
import com.connectsdk.discovery.DiscoveryProvider
import com.connectsdk.discovery.DiscoveryProviderListener
import com.connectsdk.service.DeviceService
import com.connectsdk.service.command.ServiceCommandError
import com.connectsdk.service.config.ServiceDescription
import com.jalsaria.app.SnailApplication

class DiscoveryManager : DiscoveryProviderListener {
    /**
     * Providers are shared across service types: addDiscovery reuses a stored provider whose class
     * is discoveryClass or a superclass of it, so a stored P serves a request for a subclass of P
     * and no subclass instance is created.
     */
    private val providers = ArrayList<DiscoveryProvider>()

    private var running = false

    private object NoOpRunnable : Runnable {
        override fun run() {}
    }


    fun iterateProviders() {
        for (prov in providers) {
        }
    }

    fun addDiscovery(
        context: Context,
        deviceClass: Class<out DeviceService>,
        discoveryFilters: DiscoveryFilter,
        discoveryClass: Class<out DiscoveryProvider>
    ) {
        if (!DeviceService::class.java.isAssignableFrom(deviceClass)) return
        if (!DiscoveryProvider::class.java.isAssignableFrom(discoveryClass)) return

        try {
            // The device class is registered before any provider work, so it stays registered even
            // if creating the provider fails below.
            val serviceFilter: String = discoveryFilters.getServiceId()
            DeviceFactory.INSTANCE.registerDeviceClass(serviceFilter, deviceClass)

            var prov: DiscoveryProvider? = null

            for (iterator in providers) {
                val discovery: DiscoveryProvider = iterator
                if (discovery.javaClass.isAssignableFrom(discoveryClass)) {
                    prov = iterator
                    break
                }
            }
            if (prov == null) {
                // The provider class must have a public constructor taking a Context, else
                // NoSuchMethodException is caught below; it receives the application context
                // rather than the caller's.
                prov = discoveryClass.getConstructor(Context::class.java)
                    ?.newInstance(context.applicationContext) as DiscoveryProvider

                prov.addListener(this)

                providers.add(prov)
            }
            // A new or reused provider gets this service type's filter.
            prov.addDeviceFilter(discoveryFilters)
            // A manager that is already running restarts the provider so its search includes the
            // filter just added.
            if (this.running) prov.restart()

        } catch (e: SecurityException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }


    // A service went away: drop its device
    override fun onServiceRemoved(provider: DiscoveryProvider, serviceDescription: ServiceDescription) {
        val device = DeviceConnector.getInstance().listeners.findDevice(serviceDescription)
        if (device != null) {
            DeviceConnector.getInstance().listeners.removeDevice(device)
        }
    }

    fun start() {
        if (!this.running) {
            // running is set before the Wi-Fi check, so without Wi-Fi no provider starts and
            // further start calls do nothing until stop resets the flag.
            this.running = true
            providers.size
            if (NetworkUtils2.isWifi(SnailApplication.instance)) {
                for (iterator in providers) {
                    val discovery: DiscoveryProvider = iterator
                    discovery.start()
                }
            } else {
                Log.w(Util.T, "Wifi is not connected yet")
                Util.runOnUI(NoOpRunnable)
            }
        }
    }



    // A service was found: add a device for it unless one is known already
    override fun onServiceAdded(provider: DiscoveryProvider, serviceDescription: ServiceDescription) {
        val device = DeviceConnector.getInstance().listeners.findDevice(serviceDescription)
        if (device == null) {
            val DeviceClass = DeviceFactory.INSTANCE.createDevice(serviceDescription)
            if (DeviceClass != null) {
                // isEmpty covers both null and blank, so a missing address reaches
                // ServiceCastDevice as an empty string.
                if (TextUtils.isEmpty(serviceDescription.ipAddress))
                    serviceDescription.ipAddress = ""

                DeviceConnector.getInstance().listeners.addDevice(
                    ServiceCastDevice(
                        serviceDescription.ipAddress,
                        DeviceClass
                    )
                )
            }
        }

    }

    override fun onServiceDiscoveryFailed(provider: DiscoveryProvider, error: ServiceCommandError) {
    }

    fun stop() {
        // Only a running manager stops its providers; repeated calls do nothing.
        if (this.running) {
            this.running = false
            for (iterator in providers) {
                val discovery: DiscoveryProvider = iterator
                discovery.stop()
            }
        }
    }
}
