/*
 * Binds the first item of an ItemGroup to a row with a picture, a name and a subtitle, using the
 * same view ids and steps as ImageTextCardHolder. The constructor resolves each child once and
 * throws if one is absent. bind loads the image URL, sets both texts and sends clicks on the whole
 * row to the caller's listener.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsaria.app.R;

import app.data.model.BannerItem;
import app.data.model.ItemGroup;
import kotlin.jvm.internal.Intrinsics;

public final class ImageTextRowHolder extends RecyclerView.ViewHolder {

    public final ImageView image;
    public final TextView name;
    public final TextView subtitle;
    public final LinearLayout rootLayout;

    public ImageTextRowHolder(View itemView) {
        super(itemView);

        this.image = itemView.findViewById(R.id.iv_image);
        Intrinsics.checkNotNullExpressionValue(this.image, "itemView.findViewById(R.id.iv_image)");

        this.name = itemView.findViewById(R.id.tv_name);
        Intrinsics.checkNotNullExpressionValue(this.name, "itemView.findViewById(R.id.tv_name)");

        this.subtitle = itemView.findViewById(R.id.tv_sub_text);
        Intrinsics.checkNotNullExpressionValue(this.subtitle, "itemView.findViewById(R.id.tv_sub_text)");

        this.rootLayout = itemView.findViewById(R.id.ll_root_view);
        Intrinsics.checkNotNullExpressionValue(this.rootLayout, "itemView.findViewById(R.id.ll_root_view)");
    }

    public final void bind(Context context, int position, ItemGroup model, View.OnClickListener listener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(listener, "listener");
        // Nothing is bound when the group's position is 0 or less or its item list is empty. Items
        // after index 0 are never shown.
        if (model.getPosition() > 0 && !model.getItems().isEmpty()) {

            BannerItem item = model.getItems().get(0);
            app.util.ImageUtilsKt.loadUrl(image, context,  item.getImageUrl());
            name.setText( item.getTitle());
            subtitle.setText( item.getSubTitle());
            // Tagging the root with the item makes the item reachable from the clicked view the
            // listener receives.
            rootLayout.setTag( item);
            rootLayout.setOnClickListener(listener);

        }

    }

}
