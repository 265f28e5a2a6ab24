/*
 * Stand-in for ConnectSDK's com.connectsdk.discovery.DiscoveryFilter (not served): a service id
 * ("DLNA", "AirPlay") and the device type a provider looks for.
 */
package com.connectsdk.discovery;

public class DiscoveryFilter {
    private final String serviceId;
    private final String serviceFilter;

    public DiscoveryFilter(String serviceId, String serviceFilter) {
        this.serviceId = serviceId;
        this.serviceFilter = serviceFilter;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceFilter() {
        return serviceFilter;
    }
}
