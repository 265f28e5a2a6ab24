/*
 * Wraps Otto's Bus so getInstance always returns the same MainThreadBus, and register, unregister
 * and post all go to that one object.
 */
package app.bus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's one event bus: an Otto bus that posters and subscribers share. Posts may come from
 * any thread; subscribers always receive them on the main thread.
 */
public final class EventBus {
    private static final Bus BUS = new MainThreadBus();

    private EventBus() {
    }

    public static Bus getInstance() {
        return BUS;
    }

    private static final class MainThreadBus extends Bus {
        private final Handler handler = new Handler(Looper.getMainLooper());

        MainThreadBus() {
            // ANY turns off Otto's own thread check, since post does its own switch to the main
            // thread.
            super(ThreadEnforcer.ANY);
        }

        @Override
        public void post(final Object event) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MainThreadBus.super.post(event);
                    }
                });
            }
        }
    }
}
