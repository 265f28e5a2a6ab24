package app.resource.ids;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A main-looper Handler that holds its owner (an activity or fragment) weakly, so pending messages
 * don't keep the owner alive; subclasses read the owner with weakReference.get().
 */
public class WeakFragmentHandler<T> extends Handler {
    public final WeakReference<T> weakReference;

    public WeakFragmentHandler(T owner) {
        super(Looper.getMainLooper());
        weakReference = new WeakReference<>(owner);
    }
}
