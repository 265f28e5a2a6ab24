/*
 * Fills one BGABanner page: when both the page view and its BannerItem are present, Glide loads
 * the item's image URL into the page's image view and its title goes into the text view.
 */
package app.ui.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.data.model.BannerItem
import com.jalsaria.app.R
import com.jalsaria.app.widget.bgabanner.BGABanner
import com.bumptech.glide.Glide

/**
 * @param <V>  itemView的类型
 * @param <M>  数据源模型的类型
 */
class BannerItemBinder<V : View, M>(val context: Context) : BGABanner.Adapter<View, BannerItem> {

    override fun fillBannerItem(banner: BGABanner, item: View?, model: BannerItem?, position: Int) {
        // A null view or model leaves the page as it was.
        item?.let { view ->
            model?.let { imageFeed ->
                val itemView: ImageView = view.findViewById(R.id.banner_view)
                val itemTitle: TextView = view.findViewById(R.id.banner_title)

                Glide.with(context)
                    .load(imageFeed.imageUrl)
                    .into(itemView)
                itemTitle.text = imageFeed.title
            }

        }


    }
}
