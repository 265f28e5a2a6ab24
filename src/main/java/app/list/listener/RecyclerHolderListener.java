/*
 * Click and long-click callback for RecyclerView rows bound to a MediaRecord, given with the row's
 * holder and position.
 */
package app.list.listener;

import androidx.recyclerview.widget.RecyclerView;

import app.lapp.model.MediaRecord;

public interface RecyclerHolderListener {

    void onItemClick(RecyclerView.ViewHolder holder, int position, MediaRecord dataRecord);

    boolean onItemLongClick(RecyclerView.ViewHolder holder, int position, MediaRecord dataRecord);

}
