/*
 * Callback for a paged load: each batch with its current and next URL, completion, or failure.
 */
package app.list.listener;

import java.util.ArrayList;

public interface DataCallback<T> {

    void onLoaded(ArrayList<T> lappList, String currUrl, String nextUrl);

    void onFinished();

    void onError(Throwable e);

}
