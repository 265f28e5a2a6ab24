/*
 * Supplies the address bar's suggestion list. One shared SuggestFilter builds completion items for
 * the typed text, and publishResults swaps them into items, which getView renders. Suggestions
 * come from ApiClient.search, and each becomes a URL or word item depending on whether its second
 * value is a web URL. addClipboardItem can seed an empty list with a pasted-URL entry before any
 * filtering. Only non-empty results replace the list.
 */
package app.browser.addressbar

import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import app.api.ApiClient
import app.webcast.UrlItem
import app.util2.UrlUtils
import com.jalsaria.app.R

class SuggestAdapter(private val mContext: Context) : BaseAdapter(), Filterable {
    private val items = ArrayList<BaseCompletionItem>()
    private val filter: SuggestFilter = SuggestFilter()
    /**
     * Runs only while the list is empty. It takes the first item of a plain-text primary clip and
     * adds a paste entry only when that text is a web URL. Otherwise it just notifies, and with no
     * clip description it does nothing.
     */
    fun addClipboardItem(context: Context) {
        if(items.isEmpty()) {
            val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val description = cm?.primaryClipDescription
            if (description != null) {
                if (cm.hasPrimaryClip()) {
                    val desc = cm.primaryClipDescription
                    if (desc!!.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                        val data = cm.primaryClip
                        val item = data?.getItemAt(0)
                        // valueText is null when the clip has no first item or that item has no
                        // text.
                        var valueText = if (item != null && item.text != null) item.text.toString() else null
                        if (valueText != null && UrlUtils.isWebUrl(valueText)) {
                            val clipDataContent = context.getString(R.string.clipdata)
                            items.add(PasteCompletionItem(clipDataContent, valueText))
                            notifyDataSetChanged()
                            return
                        }
                    }
                }
                notifyDataSetChanged()
            }
        }
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getFilter(): Filter {
        return filter
    }

    override fun getItem(i: Int): Any {
        return items[i]
    }

    /**
     * The position doubles as the id, so the same id can point to different items after a new
     * filter result.
     */
    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getItemViewType(i: Int): Int {
        val item = items[i]
        return CompletionViewTypes.typeOf(item)
    }

    /**
     * Inflates one shared layout for every type and caches its views in a ViewHolder tag, so
     * recycled rows skip findViewById. Each type then sets its icon and which text lines show.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView: View? = convertView
        val type: Int = getItemViewType(position)
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                .inflate(R.layout.item_address_completion, null)
            convertView.tag = ViewHolder(
                convertView.findViewById<ImageView>(R.id.icon),
                convertView.findViewById<TextView>(R.id.primary_text),
                convertView.findViewById<TextView>(R.id.secondary_text),
                convertView.findViewById<ImageView>(R.id.return_icon)
            )
        }
        val holder = convertView!!.tag as ViewHolder
        val item: BaseCompletionItem = items[position]
        holder.primaryView.text = item.text
        when (item) {
            is WordCompletionItem -> {
                holder.secondaryView.visibility = View.GONE
                holder.iconView.setImageResource(R.drawable.completion_item_word)
            }
            is UrlCompletionItem -> {
                holder.secondaryView.visibility = View.VISIBLE
                holder.secondaryView.text = item.url
                holder.iconView.setImageResource(R.drawable.completion_item_url)
            }
            is PasteCompletionItem -> {
                holder.secondaryView.visibility = View.VISIBLE
                holder.secondaryView.text = item.text
                holder.primaryView.text = item.content
                holder.iconView.setImageResource(R.drawable.ic_paste)
            }
            else -> {
            }
        }
        return convertView
    }

    override fun getViewTypeCount(): Int {
        return CompletionViewTypes.count()
    }

    class ViewHolder(val iconView: ImageView,
                     val primaryView: TextView, val secondaryView: TextView, returnIcon: ImageView)

    private inner class SuggestFilter : Filter() {
        /**
         * Filter runs this on a worker thread, so the ApiClient.search call stays off the UI
         * thread. A null constraint returns empty results, which publishResults ignores.
         */
        public override fun performFiltering(constraint: CharSequence?): FilterResults {
            if (constraint == null) {
                return FilterResults()
            }
            val suggestions: ArrayList<BaseCompletionItem> = ArrayList<BaseCompletionItem>()
            try {
                // no history entries are loaded, so this list stays empty
                val urlItems: ArrayList<UrlItem> = ArrayList()
                if (urlItems.size > 1) {
                    urlItems.sortWith(RecentFirstComparator())
                }
                if (!urlItems.isEmpty()) {
                    for (d in urlItems) {
                        suggestions.add(UrlCompletionItem(d.title, d.url))
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            val suggestList: List<Pair<String, String>> =
                ApiClient.search(mContext, constraint.toString())
            // For example, a pair whose second value is a web URL gives a URL item with that value
            // as both title and URL, and any other pair gives a word item; the first value is not
            // used.
            for (pair in suggestList) {
                if (UrlUtils.isWebUrl(pair.second)) {
                    suggestions.add(UrlCompletionItem(pair.second, pair.second))
                } else {
                    suggestions.add(WordCompletionItem(pair.second))
                }
            }
            val results: FilterResults = FilterResults()
            results.values = suggestions
            results.count = suggestions.size
            return results
        }

        /**
         * Runs on the UI thread. Results with a count of zero leave the current items untouched,
         * including any clipboard entry; otherwise the whole list is replaced.
         */
        public override fun publishResults(
            constraint: CharSequence?,
            results: FilterResults?
        ) {
            if (results != null && results.count > 0) {
                items.clear()
                items.addAll(results.values as List<BaseCompletionItem>)
                try {
                    notifyDataSetChanged()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }

        /**
         * Orders items by visitCount from highest to lowest, because o2 is compared against o1.
         */
        private inner class RecentFirstComparator : kotlin.Comparator<UrlItem> {
            override fun compare(o1: UrlItem, o2: UrlItem): Int {
                return kotlin.comparisons.compareValues(o2.visitCount, o1.visitCount)
            }
        }
    }
}
