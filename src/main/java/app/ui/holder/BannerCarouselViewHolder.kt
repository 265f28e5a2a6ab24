/*
 * Finds the banner view once per holder; on each bind it gives the banner the row's items, a new
 * adapter and the caller's delegate.
 */
package app.ui.holder

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.data.model.BannerItem
import app.data.model.ItemList
import com.jalsaria.app.R
import com.jalsaria.app.widget.bgabanner.BGABanner

class BannerCarouselViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val banner: BGABanner = itemView.findViewById(R.id.item_banner_content)

    /**
     * Each bind builds a new BannerItemBinder and replaces the adapter and delegate from any
     * earlier bind.
     */
    fun bindBanner(context: Context, bannerModel: ItemList, delegate: BGABanner.Delegate<View, BannerItem>) {
        val adapter = BannerItemBinder<View, BannerItem>(context)
        // The data goes in before the adapter and delegate are attached.
        banner.setData(R.layout.layout_lapp_banner_item, bannerModel.items, null)
        banner.setAdapter(adapter)
        banner.setDelegate(delegate)
    }
}
