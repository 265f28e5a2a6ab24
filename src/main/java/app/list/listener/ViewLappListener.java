/*
 * Click and long-click callback for plain View rows holding a MediaEntry.
 */
package app.list.listener;

import android.view.View;

import app.lapp.model.MediaEntry;

public interface ViewLappListener {

    void onItemClick(View holder, int position, MediaEntry item);

    boolean onItemLongClick(View holder, int position, MediaEntry item);

}
