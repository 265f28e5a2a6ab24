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

/**
 * One banner row: cover image, title and subtitle from the group's first item, with the whole
 * cover as the click target.
 */
public final class BannerViewHolder extends RecyclerView.ViewHolder {

    public final ImageView image;
    public final TextView title;
    public final TextView subtitle;
    public final FrameLayout coverLayout;

    public BannerViewHolder(View itemView) {
        super(itemView);

        View findViewById = itemView.findViewById(R.id.ivImage);
        Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.ivImage)");
        this.image = (ImageView) findViewById;

        View findViewById2 = itemView.findViewById(R.id.tvText);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.tvText)");
        this.title = (TextView) findViewById2;

        View findViewById3 = itemView.findViewById(R.id.subText);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.subText)");
        this.subtitle = (TextView) findViewById3;

        View findViewById4 = itemView.findViewById(R.id.tvMark);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.findViewById(R.id.tvMark)");
        TextView tvMark = (TextView) findViewById4;

        View findViewById5 = itemView.findViewById(R.id.tvCorner);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "itemView.findViewById(R.id.tvCorner)");
        TextView tvCorner = (TextView) findViewById5;
        View findViewById6 = itemView.findViewById(R.id.cover_layout);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "itemView.findViewById(R.id.cover_layout)");
        this.coverLayout = (FrameLayout) findViewById6;
    }

    public final void bind(Context context, ItemGroup model, View.OnClickListener listener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(listener, "listener");

        // Groups at position zero or with no items are skipped, and nothing is reset, so a
        // recycled holder keeps whatever an earlier bind set.
        if (model.getPosition() > 0 && !model.getItems().isEmpty()) {
            BannerItem item = model.getItems().get(0);
            // Width -1 is MATCH_PARENT and the height comes from DisplayUtil. The params type
            // means the cover's parent must be a LinearLayout.
            this.coverLayout.setLayoutParams(new LinearLayout.LayoutParams(-1,  DisplayUtil.getBannerHeight(context)));
            app.util.ImageUtilsKt.loadUrl(image, context,  item.getImageUrl());
            title.setText( item.getTitle());
            subtitle.setText( item.getSubTitle());
            // The tag carries the bound item so the shared listener can read which banner was
            // tapped from the clicked view.
            coverLayout.setTag( item);
            coverLayout.setOnClickListener(listener);

        }
    }

}
