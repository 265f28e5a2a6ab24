/*
 * Stand-in for ConnectSDK's com.connectsdk.service.capability.MediaPlayer (not served): sends a
 * media item to the device to play.
 */
package com.connectsdk.service.capability;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.service.capability.listeners.ResponseListener;

public interface MediaPlayer {
    void playMedia(MediaInfo mediaInfo, boolean shouldLoop, LaunchListener listener);

    interface LaunchListener extends ResponseListener<MediaLaunchObject> {
    }

    /**
     * Holds only the media control. ConnectSDK's MediaLaunchObject also carries a launch session
     * and a playlist control.
     */
    class MediaLaunchObject {
        public MediaControl mediaControl;

        public MediaLaunchObject(MediaControl mediaControl) {
            this.mediaControl = mediaControl;
        }
    }
}
