/*
 * Stand-in for ConnectSDK's com.connectsdk.service.DLNAService (not served): a DLNA media
 * renderer found by SSDPDiscoveryProvider. playMedia sends the media to the renderer and stop
 * stops it, over the HTTP calls of DeviceService.
 */
package com.connectsdk.service;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.discovery.DiscoveryFilter;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.config.ServiceConfig;
import com.connectsdk.service.config.ServiceDescription;

public class DLNAService extends DeviceService implements MediaPlayer, MediaControl {
    public static final String ID = "DLNA";

    public DLNAService(ServiceDescription serviceDescription, ServiceConfig serviceConfig) {
        super(serviceDescription, serviceConfig);
    }

    public static DiscoveryFilter discoveryFilter() {
        return new DiscoveryFilter(ID, "urn:schemas-upnp-org:device:MediaRenderer:1");
    }

    @Override
    public void playMedia(MediaInfo mediaInfo, boolean shouldLoop, final LaunchListener listener) {
        playMedia(this, mediaInfo, listener);
    }

    @Override
    public void stop(ResponseListener<Object> listener) {
        send("/stop", new String[0], listener);
    }

    static void playMedia(final DeviceService service, MediaInfo mediaInfo, final LaunchListener listener) {
        service.send("/play", new String[]{
                "url", mediaInfo.getUrl(),
                "mime", mediaInfo.getMimeType(),
                "title", mediaInfo.getTitle(),
                "description", mediaInfo.getDescription(),
                "icon", mediaInfo.getIcon()}, new ResponseListener<Object>() {
            @Override
            public void onSuccess(Object object) {
                if (listener != null) {
                    listener.onSuccess(new MediaLaunchObject((MediaControl) service));
                }
            }

            @Override
            public void onError(ServiceCommandError error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }
}
