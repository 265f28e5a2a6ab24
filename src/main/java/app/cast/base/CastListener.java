/*
 * Callbacks for the outcome of one cast request: success, an error carrying the media and its
 * code, or a device that is not connected.
 */
package app.cast.base;

import app.media.model.MediaBase;

public interface CastListener {
    void onError(MediaBase mediaBase, int i);

    void onNotConnected();

    void onSuccess();
}
