/*
 * Binds the load-more footer from the listener's current load status. The spinner shows while
 * loading, hides for end, fail and finish, and keeps its previous visibility for any other status;
 * the message always shows the status text.
 */
package app.ui.holder

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalsaria.app.R

class LoadingMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val progressBar: ProgressBar =
        itemView.findViewById(R.id.loading_view)
    private val messageView: TextView =
        itemView.findViewById(R.id.loading_tv)

    fun bindStatus(listener: LoadableState) {
        val loadStatus = listener.getLoadStatus()
        when (loadStatus) {
            LoadStatus.STATUS_LOAD_ING -> progressBar.visibility = View.VISIBLE
            LoadStatus.STATUS_LOAD_END,
            LoadStatus.STATUS_LOAD_FAIL,
            LoadStatus.STATUS_LOAD_FINISH -> progressBar.visibility = View.GONE
            else -> {}
        }
        messageView.visibility = View.VISIBLE
        messageView.text = loadStatus.str
    }
}
