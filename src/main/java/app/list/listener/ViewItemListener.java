/*
 * Click and long-click callback for plain View rows holding a LappEntry.
 */
package app.list.listener;

import android.view.View;

import app.lapp.model.LappEntry;

public interface ViewItemListener {

    void onItemClick(View holder, int position, LappEntry item);

    boolean onItemLongClick(View holder, int position, LappEntry item);

}
