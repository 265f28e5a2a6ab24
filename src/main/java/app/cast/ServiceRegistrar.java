/*
 * Registers the two cast protocols this app discovers with a DiscoveryManager: DLNA renderers,
 * found through SSDP, and AirPlay receivers, found through Zeroconf. Each call pairs a service
 * class with its own discovery filter and the provider class that searches for it.
 */
package app.cast;

import android.content.Context;
import android.util.Log;

import app.cast.base.DiscoveryManager;

import com.connectsdk.discovery.DiscoveryFilter;
import com.connectsdk.discovery.provider.SSDPDiscoveryProvider;
import com.connectsdk.discovery.provider.ZeroconfDiscoveryProvider;
import com.connectsdk.service.AirPlayService;
import com.connectsdk.service.DLNAService;

import kotlin.jvm.internal.Intrinsics;

public final class ServiceRegistrar {
    public static final ServiceRegistrar INSTANCE = new ServiceRegistrar();

    public final void registerServices(DiscoveryManager discoveryManager, Context context) {
        Intrinsics.checkNotNullParameter(discoveryManager, "discoveryManager");
        Intrinsics.checkNotNullParameter(context, "context");
        DiscoveryFilter dlnaFilter = DLNAService.discoveryFilter();
        Intrinsics.checkNotNullExpressionValue(dlnaFilter, "DLNAService.discoveryFilter()");
        // The filter from DLNAService decides which SSDP answers count as DLNA devices; AirPlay
        // uses the Zeroconf provider instead because AirPlay receivers are announced over mDNS.
        discoveryManager.addDiscovery(context, DLNAService.class, dlnaFilter, SSDPDiscoveryProvider.class);
        DiscoveryFilter airPlayFilter = AirPlayService.discoveryFilter();
        Intrinsics.checkNotNullExpressionValue(airPlayFilter, "AirPlayService.discoveryFilter()");
        discoveryManager.addDiscovery(context, AirPlayService.class, airPlayFilter, ZeroconfDiscoveryProvider.class);
        Log.v("ServiceRegistrar", "register normal");
    }
}
