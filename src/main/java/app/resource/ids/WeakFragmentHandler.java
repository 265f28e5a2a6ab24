/*
 * Adds only the weak owner reference to Handler and leaves message handling to subclasses.
 */
package app.resource.ids;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A main-looper Handler that holds its owner only weakly, so a message arriving after the owner
 * is gone finds null in weakReference.
 */
public class WeakFragmentHandler<T> extends Handler {
    public final WeakReference<T> weakReference;

    public WeakFragmentHandler(T owner) {
        // Always bound to the main looper, whatever thread builds it.
        super(Looper.getMainLooper());
        this.weakReference = new WeakReference<>(owner);
    }
}
