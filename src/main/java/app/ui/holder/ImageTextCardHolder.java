/*
 * Holds an image-and-text card and binds the first item of an ItemGroup to it. Views are looked up
 * once in the constructor, and each check throws if that id is missing from the layout. bind
 * copies the item's image URL, title and subtitle into the views and makes the whole root layout
 * clickable.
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

/** 图文项目 */
public final class ImageTextCardHolder extends RecyclerView.ViewHolder {

    public final ImageView image;
    public final TextView name;
    public final TextView subtitle;
    public final LinearLayout rootLayout;

    public ImageTextCardHolder(View itemView) {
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
        // A group at position 0 or with no items is skipped entirely, so the text, the image and
        // the listener all stay as they were.
        if (model.getPosition() > 0 && !model.getItems().isEmpty()) {
            // Only index 0 is read, so a group with several items still shows one.
            BannerItem item = model.getItems().get(0);
            app.util.ImageUtilsKt.loadUrl(image, context,  item.getImageUrl());
            name.setText( item.getTitle());
            subtitle.setText( item.getSubTitle());
            // The item is attached as the root's tag so that it can be read back from the view the
            // listener is given.
            rootLayout.setTag( item);
            rootLayout.setOnClickListener(listener);
        }

    }

}
