/*
 * Stand-in for ConnectSDK's com.connectsdk.service.AirPlayService (not served): an AirPlay
 * receiver found by ZeroconfDiscoveryProvider; it may ask for a PIN on connect (see
 * DeviceService). Media and stop go over the same HTTP calls as DLNAService.
 */
package com.connectsdk.service;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.discovery.DiscoveryFilter;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.config.ServiceConfig;
import com.connectsdk.service.config.ServiceDescription;

public class AirPlayService extends DeviceService implements MediaPlayer, MediaControl {
    public static final String ID = "AirPlay";

    public AirPlayService(ServiceDescription serviceDescription, ServiceConfig serviceConfig) {
        super(serviceDescription, serviceConfig);
    }

    public static DiscoveryFilter discoveryFilter() {
        return new DiscoveryFilter(ID, "_airplay._tcp.local.");
    }

    @Override
    public void playMedia(MediaInfo mediaInfo, boolean shouldLoop, LaunchListener listener) {
        DLNAService.playMedia(this, mediaInfo, listener);
    }

    @Override
    public void stop(ResponseListener<Object> listener) {
        send("/stop", new String[0], listener);
    }
}
