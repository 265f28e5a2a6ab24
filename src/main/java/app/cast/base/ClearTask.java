/*
 * Timeout task posted by CastManager.startReconnect; running it ends the reconnect search through
 * stopReconnect.
 */
package app.cast.base;

public final class ClearTask implements Runnable {
    public static final ClearTask INSTANCE = new ClearTask();

    @Override
    public final void run() {
        CastManager.INSTANCE.stopReconnect();
    }
}
