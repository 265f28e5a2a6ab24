/*
 * Turns a connect-sdk launch result for a video into CastListener calls. Before reporting an error
 * it logs the failing code, URL and message to AppConfig.ErrorLogStore.
 */
package app.cast.service;

import app.cast.base.CastListener;
import app.media.model.VideoItem;
import app.config.AppConfig;

import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.command.ServiceCommandError;

import kotlin.jvm.internal.Intrinsics;

public final class VideoPlaybackCallback implements MediaPlayer.LaunchListener {
    public final CastListener castListener;
    public final VideoItem video;

    public VideoPlaybackCallback(CastListener castListener, VideoItem video) {
        this.castListener = castListener;
        this.video = video;
    }

    @Override
    public void onSuccess(MediaPlayer.MediaLaunchObject mediaLaunchObject) {
        Intrinsics.checkNotNullParameter(mediaLaunchObject, "success");
        this.castListener.onSuccess();
    }

    @Override
    public void onError(ServiceCommandError error) {
        Intrinsics.checkNotNullParameter(error, "error");
        Object payload = error.getPayload();
        // i works as a flag: 1 means the error is a real failure to log and report, and 0 means it
        // is treated as not connected.
        int i = 0;
        // An IllegalArgumentException payload with the message "Input Description is null", or the
        // code 8978, skips logging and ends in onNotConnected. For example, a null payload with
        // code 500 is logged and reported as onError(video, 500).
        if (payload == null || !(payload instanceof IllegalArgumentException) || !Intrinsics.areEqual(((IllegalArgumentException) payload).getMessage(), "Input Description is null")) {
            if (error.getCode() != 8978) {
                i = 1;
            }
            if (i != 0) {
                AppConfig.ErrorLogStore.logCode(error.getCode());
                AppConfig.ErrorLogStore.logUrl(this.video.getUrl());
                AppConfig.ErrorLogStore.logMessage(error.getMessage());
                this.castListener.onError(this.video, error.getCode());
                return;
            }
        }
        this.castListener.onNotConnected();
    }
}
