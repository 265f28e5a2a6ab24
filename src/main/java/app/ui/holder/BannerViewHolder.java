/*
 * Binds one banner entry from an ItemGroup into a card with an image, a title and a subtitle. The
 * constructor looks up the child views once, and each check throws if the layout lacks that id.
 * bind then fills the views from the group's first item, sizes the cover and sends clicks on it to
 * the caller's listener, with the item stored as the cover's tag.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsaria.app.R;

import app.data.model.BannerItem;
import app.data.model.ItemGroup;
import app.ui.util.DisplayUtil;
import kotlin.jvm.internal.Intrinsics;

public final class BannerViewHolder extends RecyclerView.ViewHolder {

    public final ImageView image;
    public final TextView title;
    public final TextView subtitle;
    public final FrameLayout coverLayout;

    public BannerViewHolder(View itemView) {
        super(itemView);

        this.image = itemView.findViewById(R.id.ivImage);
        Intrinsics.checkNotNullExpressionValue(this.image, "itemView.findViewById(R.id.ivImage)");

        this.title = itemView.findViewById(R.id.tvText);
        Intrinsics.checkNotNullExpressionValue(this.title, "itemView.findViewById(R.id.tvText)");

        this.subtitle = itemView.findViewById(R.id.subText);
        Intrinsics.checkNotNullExpressionValue(this.subtitle, "itemView.findViewById(R.id.subText)");

        TextView tvMark = itemView.findViewById(R.id.tvMark);
        Intrinsics.checkNotNullExpressionValue(tvMark, "itemView.findViewById(R.id.tvMark)");

        TextView tvCorner = itemView.findViewById(R.id.tvCorner);
        Intrinsics.checkNotNullExpressionValue(tvCorner, "itemView.findViewById(R.id.tvCorner)");
        this.coverLayout = itemView.findViewById(R.id.cover_layout);
        Intrinsics.checkNotNullExpressionValue(this.coverLayout, "itemView.findViewById(R.id.cover_layout)");
    }

    /**
     * The context is used twice, by the image loader and by DisplayUtil for the banner height.
     */
    public final void bind(Context context, ItemGroup model, View.OnClickListener listener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(listener, "listener");

        // Only groups with a position above zero and at least one item are bound. For a group at
        // position 0 or with an empty list, the views keep whatever they showed before.
        if (model.getPosition() > 0 && !model.getItems().isEmpty()) {
            // Only the first item is shown, so later items in the group never reach this card.
            BannerItem item = model.getItems().get(0);
            // The height comes from DisplayUtil. The params type means the cover's parent must be
            // a LinearLayout.
            this.coverLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  DisplayUtil.getBannerHeight(context)));
            app.util.ImageUtilsKt.loadUrl(image, context,  item.getImageUrl());
            title.setText( item.getTitle());
            subtitle.setText( item.getSubTitle());
            // Storing the item as the tag lets the listener, which receives the clicked view,
            // reach the item through getTag.
            coverLayout.setTag( item);
            coverLayout.setOnClickListener(listener);

        }
    }

}
