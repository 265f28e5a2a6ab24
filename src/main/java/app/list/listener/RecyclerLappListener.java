/*
 * Click and long-click callback for RecyclerView rows bound to a LappRecord; the long click
 * returns a boolean.
 */
package app.list.listener;

import androidx.recyclerview.widget.RecyclerView;

import app.lapp.model.LappRecord;

public interface RecyclerLappListener {

    void onItemClick(RecyclerView.ViewHolder holder, int position, LappRecord lapp);

    boolean onItemLongClick(RecyclerView.ViewHolder holder, int position, LappRecord lapp);

}
