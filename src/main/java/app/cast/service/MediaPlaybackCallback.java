/*
 * Turns a connect-sdk launch result for non-video media into CastListener calls: success maps to
 * onSuccess, and each error becomes either not-connected or a coded error.
 */
package app.cast.service;

import app.cast.base.CastListener;
import app.media.model.MediaBase;

import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.command.ServiceCommandError;

import kotlin.jvm.internal.Intrinsics;

public final class MediaPlaybackCallback implements MediaPlayer.LaunchListener {
    public final CastListener castListener;
    public final MediaBase media;

    public MediaPlaybackCallback(CastListener castListener, MediaBase media) {
        this.castListener = castListener;
        this.media = media;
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
        // Not-connected is reported when the payload is an IllegalArgumentException with the
        // message "Input Description is null" or when the code is 8978. For example, a null
        // payload with code 500 goes to onError(media, 500).
        if (payload == null || !(payload instanceof IllegalArgumentException) || !Intrinsics.areEqual(((IllegalArgumentException) payload).getMessage(), "Input Description is null")) {
            if (error.getCode() != 8978) {
                this.castListener.onError(this.media, error.getCode());
                return;
            }
        }
        this.castListener.onNotConnected();
    }
}
