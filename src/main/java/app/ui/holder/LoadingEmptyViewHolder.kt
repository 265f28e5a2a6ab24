/*
 * Binds the status row for an empty list: the container and message always show, the spinner shows
 * only for the loading and normal states, and the text is the status string.
 */
package app.ui.holder

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalsaria.app.R

class LoadingEmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val emptyView =
        itemView.findViewById<LinearLayout>(R.id.data_loading_layout)
    private val progressBar: ProgressBar =
        itemView.findViewById(R.id.loading_view)
    private val messageView: TextView =
        itemView.findViewById(R.id.loading_tv)

    fun showStatus(emptyStatus: EmptyType, errorMessage: String) {
        emptyView.visibility = View.VISIBLE
        messageView.visibility = View.VISIBLE
        when (emptyStatus) {
            EmptyType.EMPTY_TYPE_LOAD, EmptyType.EMPTY_TYPE_NORMAL ->
                progressBar.visibility = View.VISIBLE

            EmptyType.EMPTY_TYPE_NULL, EmptyType.EMPTY_TYPE_FAIL ->
                progressBar.visibility = View.GONE
        }
        // A failure with a non-empty message shows "<status text>: <message>"; every other case
        // shows the status text alone.
        if (emptyStatus == EmptyType.EMPTY_TYPE_FAIL && !TextUtils.isEmpty(errorMessage))
            messageView.text = "${emptyStatus.str}: $errorMessage"
        else messageView.text = emptyStatus.str
    }
}
