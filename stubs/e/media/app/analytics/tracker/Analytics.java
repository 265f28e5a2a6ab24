package e.media.app.analytics.tracker;

import android.content.Context;

/**
 * Stand-in for the usage-analytics SDK the app reports to (not available): init only records the
 * application context; nothing is sent anywhere.
 */
public final class Analytics {
    private static final Analytics INSTANCE = new Analytics();
    private Context context;

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
