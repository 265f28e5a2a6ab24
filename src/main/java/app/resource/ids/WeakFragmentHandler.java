package app.resource.ids;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its fragment or activity weakly, so a queued message does not
 * keep a closed screen alive.
 */
public class WeakFragmentHandler<T> extends Handler {
    public final WeakReference<T> weakReference;

    public WeakFragmentHandler(T target) {
        super(Looper.getMainLooper());
        this.weakReference = new WeakReference<>(target);
    }
}
