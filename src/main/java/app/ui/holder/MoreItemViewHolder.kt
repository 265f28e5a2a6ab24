/*
 * Binds one labelled row with an optional icon and a hidden "more" label, and sets the bottom
 * divider from the index of the row after it.
 */
package app.ui.holder

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.model.ComponentInfo
import app.data.model.IconLabel
import app.util.loadUrl
import com.jalsaria.app.R

class MoreItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val icon: ImageView = itemView.findViewById(R.id.ivIcon)
    private val titleView: TextView = itemView.findViewById(R.id.tv_title)
    private val moreView: TextView = itemView.findViewById(R.id.tv_more)
    private val footLine: View = itemView.findViewById(R.id.view_foot_line)
    fun bindItem(
        context: Context,
        model: IconLabel,
        position: Int,
        mDataModel: ArrayList<ComponentInfo>,
        listener: View.OnClickListener,
    ) {
        // An empty name keeps whatever title the recycled view showed last.
        if (!TextUtils.isEmpty(model.name))
            titleView.text = model.name
        // Loads the icon only for a non-empty value containing "http"; anything else hides it.
        if (!TextUtils.isEmpty(model.icon) &&
            model.icon.contains("http")
        ) {
            icon.visibility = View.VISIBLE
            icon.loadUrl(context, model.icon)

        } else icon.visibility = View.GONE
        moreView.visibility = View.GONE
        try {
            // Runs only when at least two rows follow and the next row has extras. For example,
            // position 2 of 5 rows checks row 3: index 4 to 6 hides the divider, 1 to 3 shows it,
            // and anything else leaves it unchanged.
            if (mDataModel.lastIndex > position + 1
                && mDataModel[position + 1].extras != null
            ) {
                when (mDataModel[position + 1].index) {

                    4, 5, 6 -> {
                        footLine.visibility = View.GONE
                    }
                    1, 2, 3 -> footLine.visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
        }
    }
}
