/*
 * Adapts a connect-sdk DeviceService found by discovery into a CastDevice. Connecting and pairing
 * each install a fresh DeviceServiceListener, then start the service call. On success that
 * listener saves the device through saveToPreferences and forwards results to the caller's
 * ConnectListener. Casting builds a MediaInfo from the item and asks the service to play it only
 * when connected and the service implements MediaPlayer; results come back through
 * MediaPlaybackCallback or VideoPlaybackCallback. The service name serves as the service id, and
 * equality follows the service description.
 */
package app.cast.service;

import android.content.Context;

import app.cast.base.CastDevice;
import app.cast.base.CastListener;
import app.cast.base.ConnectListener;
import app.media.model.AudioItem;
import app.media.model.MediaBase;
import app.media.model.VideoItem;
import app.config.AppConfig;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ServiceCastDevice extends CastDevice {
    public final DeviceService deviceService;

    public ServiceCastDevice(String ipStr, DeviceService deviceService) {
        // The display name is the friendly name from the service's description.
        super(ipStr, deviceService.getServiceDescription().getFriendlyName());
        Intrinsics.checkNotNullParameter(ipStr, "ipStr");
        Intrinsics.checkNotNullParameter(deviceService, "deviceService");
        this.deviceService = deviceService;
    }

    public final DeviceService getDeviceService() {
        return this.deviceService;
    }

    @Override
    public boolean isConnected() {
        // State comes straight from the service, so it changes when the service connects or drops.
        return this.deviceService.isConnected();
    }

    @Override
    public void disconnect() {
        this.deviceService.disconnect();
    }

    @Override
    public void connect(final Context context, final ConnectListener connectDeviceListener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(connectDeviceListener, "connectDeviceListener");
        // setListener replaces any earlier listener, so only the most recent connect or
        // sendPairingKey caller hears the results.
        this.deviceService.setListener(new DeviceService.DeviceServiceListener() {
            @Override
            public void onCapabilitiesUpdated(DeviceService service, List<String> addedCaps, List<String> removedCaps) {
            }

            @Override
            public void onConnectionSuccess(DeviceService service) {
                // Saving before onConnected means the device is already current and stored when
                // the caller reacts.
                ServiceCastDevice.this.saveToPreferences(context);
                connectDeviceListener.onConnected();
                boolean isMediaControl = ServiceCastDevice.this.getDeviceService() instanceof MediaControl;
            }

            @Override
            public void onConnectionFailure(DeviceService service, Error error) {
                connectDeviceListener.onFailure();
            }

            @Override
            public void onDisconnect(DeviceService service, Error error) {
            }

            @Override
            public void onPairingRequired(DeviceService service, DeviceService.PairingType pairingType, Object payload) {
                // The caller can answer with sendPairingKey, which installs its own listener to
                // report the outcome.
                connectDeviceListener.onPairingRequired();
            }
        });
        this.deviceService.connect();
    }

    @Override
    public void sendPairingKey(final Context context, String pairingKey, final ConnectListener connectDeviceListener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(pairingKey, "pin");
        Intrinsics.checkNotNullParameter(connectDeviceListener, "connectDeviceListener");
        // This listener ignores further pairing requests and reports only whether the key led to a
        // connection.
        this.deviceService.setListener(new DeviceService.DeviceServiceListener() {
            @Override
            public void onCapabilitiesUpdated(DeviceService service, List<String> addedCaps, List<String> removedCaps) {
            }

            @Override
            public void onConnectionSuccess(DeviceService service) {
                ServiceCastDevice.this.saveToPreferences(context);
                connectDeviceListener.onConnected();
            }

            @Override
            public void onConnectionFailure(DeviceService service, Error error) {
                connectDeviceListener.onFailure();
            }

            @Override
            public void onDisconnect(DeviceService service, Error error) {
            }

            @Override
            public void onPairingRequired(DeviceService service, DeviceService.PairingType pairingType, Object payload) {
            }
        });
        this.deviceService.sendPairingKey(pairingKey);
    }

    @Override
    public void castMedia(Context context, MediaBase media, CastListener castListener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(media, "media");
        Intrinsics.checkNotNullParameter(castListener, "castListener");
        // The media's own URL and MIME type describe the stream; audio items also get their title,
        // with the artist as description.
        MediaInfo.Builder builder = new MediaInfo.Builder(media.getUrl(), media.getMimeType());
        if (media instanceof AudioItem) {
            AudioItem soundItem = (AudioItem) media;
            builder.setTitle(soundItem.getTitle());
            builder.setDescription(soundItem.getArtist());
        }
        MediaInfo mediaInfo = builder.build();
        Intrinsics.checkNotNullExpressionValue(mediaInfo, "builder.build()");
        // When the device is connected but the service is not a MediaPlayer, nothing is played and
        // castListener hears nothing.
        if (isConnected()) {
            DeviceService service = this.deviceService;
            if (service instanceof MediaPlayer) {
                ((MediaPlayer) service).playMedia(mediaInfo, false, new MediaPlaybackCallback(castListener, media));
                return;
            }
            return;
        }
        // Only a disconnected service leads to onNotConnected here.
        castListener.onNotConnected();
    }

    @Override
    public void castVideo(Context context, VideoItem video, CastListener castListener, String eventSuffix) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(video, "video");
        Intrinsics.checkNotNullParameter(castListener, "castListener");
        Intrinsics.checkNotNullParameter(eventSuffix, "statKey");
        // The URL is logged before the connection check, so it is recorded even when no cast is
        // attempted.
        AppConfig.ErrorLogStore.logVideoUrl(video.getUrl());
        MediaInfo.Builder builder = new MediaInfo.Builder(video.getUrl(), video.getMimeType());
        builder.setTitle(video.getTitle());
        // The web page icon is passed as the MediaInfo icon for the video.
        builder.setIcon(video.getPageIcon());
        MediaInfo mediaInfo = builder.build();
        Intrinsics.checkNotNullExpressionValue(mediaInfo, "MediaInfo.Builder(video.…con)\n            .build()");
        if (isConnected()) {
            DeviceService service = this.deviceService;
            if (service instanceof MediaPlayer) {
                ((MediaPlayer) service).playMedia(mediaInfo, false, new VideoPlaybackCallback(castListener, video));
                return;
            }
            return;
        }
        castListener.onNotConnected();
    }

    @Override
    public void stopPlayback(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (isConnected()) {
            DeviceService service = this.deviceService;
            if (service instanceof MediaControl) {
                ((MediaControl) service).stop(null);
            }
        }
    }

    @Override
    public String getType() {
        try {
            // The service's JSON, indented by 4, is returned as the type string; a JSONException
            // is rethrown undeclared.
            String json = this.deviceService.toJSONObject().toString(4);
            Intrinsics.checkNotNullExpressionValue(json, "mainDeviceService.toJSONObject().toString(4)");
            return json;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String getServiceId() {
        // This name is what saveToPreferences stores and what a reconnect compares against.
        String serviceName = this.deviceService.getServiceName();
        Intrinsics.checkNotNullExpressionValue(serviceName, "mainDeviceService.serviceName");
        return serviceName;
    }

    @Override
    public boolean equals(Object other) {
        boolean z = false;
        if (!(other instanceof ServiceCastDevice)) {
            return false;
        }
        // Two devices are equal when their services share an equal ServiceDescription, whatever
        // addresses they hold.
        if (Intrinsics.areEqual(((ServiceCastDevice) other).deviceService.getServiceDescription(), this.deviceService.getServiceDescription())) {
            z = true;
        }
        return z;
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
