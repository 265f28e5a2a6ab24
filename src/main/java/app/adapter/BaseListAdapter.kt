/*
 * Binds a fixed list to a ListView. getCount and getItem read the list directly, and getView
 * reuses or inflates a row, then hands it to the subclass's bindView.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

/**
 * A ListView adapter over items: each row is inflated from layoutId and filled by bindView.
 */
abstract class BaseListAdapter<T>(
    private val layoutId: Int,
    private val context: Context,
    private val items: List<T>
) : BaseAdapter() {

    abstract fun bindView(view: View, data: T, position: Int)

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): T = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled convertView still shows an earlier row, so bindView must set every part of
        // the view it fills.
        val view = convertView ?: LayoutInflater.from(context).inflate(layoutId, parent, false)
        bindView(view, items[position], position)
        return view
    }
}
