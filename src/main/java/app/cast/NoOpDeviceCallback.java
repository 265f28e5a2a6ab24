/*
 * Implements ConnectListener with empty handlers, so connections, pairing requests and failures
 * are all ignored.
 */
package app.cast;

import app.cast.base.ConnectListener;

public final class NoOpDeviceCallback implements ConnectListener {
    @Override
    public void onConnected() {
    }

    @Override
    public void onPairingRequired() {
    }

    @Override
    public void onFailure() {
    }
}
