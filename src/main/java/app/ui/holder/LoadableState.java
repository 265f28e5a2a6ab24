/*
 * Contract for a loader that exposes its loading flags and current LoadStatus, and can retry.
 */
package app.ui.holder;

public interface LoadableState {

    boolean isLoading();
    void retry();
    boolean isFinished();
    LoadStatus getLoadStatus();

}
