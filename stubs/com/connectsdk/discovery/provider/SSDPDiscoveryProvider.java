/*
 * Stand-in for ConnectSDK's com.connectsdk.discovery.provider.SSDPDiscoveryProvider (not served).
 * Finds DLNA renderers at the addresses in the system property "connectsdk.ssdp.hosts" (default
 * 127.0.0.1:18900, the stand-in TV) by reading each one's UPnP device description
 * (GET /description.xml) instead of an SSDP multicast search.
 */
package com.connectsdk.discovery.provider;

import android.content.Context;

import com.connectsdk.discovery.DiscoveryFilter;
import com.connectsdk.service.config.ServiceDescription;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SSDPDiscoveryProvider extends HostListDiscoveryProvider {
    public static final String HOSTS_PROPERTY = "connectsdk.ssdp.hosts";

    public SSDPDiscoveryProvider(Context context) {
        super(context);
    }

    @Override
    protected String hostsProperty() {
        return HOSTS_PROPERTY;
    }

    @Override
    protected String defaultHosts() {
        return "127.0.0.1:18900";
    }

    @Override
    protected List<ServiceDescription> probe(String host, int port) throws IOException {
        String xml = get(host, port, "/description.xml");
        List<ServiceDescription> result = new ArrayList<>();
        for (DiscoveryFilter filter : filters) {
            if (filter.getServiceFilter().equals(element(xml, "deviceType"))) {
                ServiceDescription desc = new ServiceDescription(filter.getServiceId(), element(xml, "UDN"), host, port);
                desc.setFriendlyName(element(xml, "friendlyName"));
                desc.setLocationXML(xml);
                result.add(desc);
            }
        }
        return result;
    }
}
