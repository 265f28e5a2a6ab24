/*
 * Subclasses supply doInBackground and may override the pre and post callbacks, which do nothing
 * here; callers launch with start instead of execute.
 */
package app.resource.ids;

import android.os.AsyncTask;

/**
 * The app's AsyncTask base: start() runs the task on the shared thread pool. The callbacks are
 * public so subclasses in other packages override and call them alike.
 */
public abstract class SimpleAsyncTask<P, Pr, R> extends AsyncTask<P, Pr, R> {

    @SafeVarargs
    public final void start(P... params) {
        // THREAD_POOL_EXECUTOR lets several tasks run at once, while plain execute runs them one
        // after another.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    @Override
    public abstract R doInBackground(P... params);

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onPostExecute(R result) {
    }
}
