/*
 * Stand-in for ConnectSDK's com.connectsdk.discovery.DiscoveryProvider (not served): the members
 * the app's DiscoveryManager calls.
 */
package com.connectsdk.discovery;

public interface DiscoveryProvider {
    void start();

    void stop();

    void restart();

    void addListener(DiscoveryProviderListener listener);

    void addDeviceFilter(DiscoveryFilter filter);
}
