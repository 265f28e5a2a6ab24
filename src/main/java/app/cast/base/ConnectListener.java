/*
 * Callbacks for a connection attempt: connected, failed, or waiting for a pairing key to be sent.
 */
package app.cast.base;

public interface ConnectListener {
    void onConnected();

    void onFailure();

    void onPairingRequired();
}
