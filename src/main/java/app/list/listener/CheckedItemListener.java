/*
 * Callback for list rows holding a LappStatus: row click, long click with a boolean result, and a
 * check change that reports the new checked state.
 */
package app.list.listener;

import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import app.lapp.model.LappStatus;

public interface CheckedItemListener {

    void onItemClick(RecyclerView.ViewHolder holder, int position, LappStatus model);

    boolean onItemLongClick(RecyclerView.ViewHolder holder, final int position, final LappStatus model);

    void onCheckedChanged2(CompoundButton buttonView, boolean isChecked, LappStatus stat);

}
